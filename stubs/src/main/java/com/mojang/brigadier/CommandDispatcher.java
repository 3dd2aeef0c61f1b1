/* A small working replacement for brigadier's CommandDispatcher: literal commands split on spaces. */
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

public final class CommandDispatcher<S> {

	private final CommandNode<S> root = new CommandNode<>(null, source -> true, null);

	public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
		final LiteralCommandNode<S> node = command.build();
		this.root.addChild(node);
		return node;
	}

	/**
	 * Runs the command that the input names. A word that matches no child, or one whose
	 * requirement refuses the source, and input that stops on a node with no command, are errors.
	 */
	public int execute(String input, S source) throws CommandSyntaxException {
		CommandNode<S> node = this.root;
		for (String word : input.trim().split(" +")) {
			final CommandNode<S> parent = node.getRedirect() == null ? node : node.getRedirect();
			final CommandNode<S> child = parent.getChild(word);
			if (child == null || !child.canUse(source)) {
				throw new CommandSyntaxException("Unknown or incomplete command: " + input);
			}
			node = child;
		}
		if (node.getCommand() == null) {
			throw new CommandSyntaxException("Unknown or incomplete command: " + input);
		}
		return node.getCommand().run(new CommandContext<>(source));
	}
}
