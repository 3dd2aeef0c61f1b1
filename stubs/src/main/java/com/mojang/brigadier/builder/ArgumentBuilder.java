/* A small working replacement for brigadier's ArgumentBuilder. */
package com.mojang.brigadier.builder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {

	final List<LiteralCommandNode<S>> children = new ArrayList<>();
	Command<S> command;
	Predicate<S> requirement = source -> true;
	CommandNode<S> redirect;

	protected abstract T getThis();

	public abstract CommandNode<S> build();

	public T then(LiteralArgumentBuilder<S> child) {
		this.children.add(child.build());
		return getThis();
	}

	public T executes(Command<S> command) {
		this.command = command;
		return getThis();
	}

	public T requires(Predicate<S> requirement) {
		this.requirement = requirement;
		return getThis();
	}

	/** The rest of the input is matched against the target's children. */
	public T redirect(CommandNode<S> target) {
		// Unlike brigadier, which throws when a redirect is combined with children, this stub
		// accepts both.
		this.redirect = target;
		return getThis();
	}
}
