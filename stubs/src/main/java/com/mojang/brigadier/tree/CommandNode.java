/* A small working replacement for brigadier's CommandNode: children by literal, a command, a requirement and a redirect. */
package com.mojang.brigadier.tree;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;

public class CommandNode<S> {

	private final Map<String, LiteralCommandNode<S>> children = new HashMap<>();
	private final Command<S> command;
	private final Predicate<S> requirement;
	private final CommandNode<S> redirect;

	public CommandNode(Command<S> command, Predicate<S> requirement, CommandNode<S> redirect) {
		this.command = command;
		this.requirement = requirement;
		this.redirect = redirect;
	}

	public void addChild(LiteralCommandNode<S> child) {
		// A second child with the same literal replaces the first here; brigadier instead merges
		// it into the existing node.
		this.children.put(child.getLiteral(), child);
	}

	public LiteralCommandNode<S> getChild(String literal) {
		return this.children.get(literal);
	}

	public Command<S> getCommand() {
		return this.command;
	}

	public CommandNode<S> getRedirect() {
		return this.redirect;
	}

	public boolean canUse(S source) {
		return this.requirement.test(source);
	}
}
