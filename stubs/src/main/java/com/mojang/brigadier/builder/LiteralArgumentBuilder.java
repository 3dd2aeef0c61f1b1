/* A small working replacement for brigadier's LiteralArgumentBuilder. */
package com.mojang.brigadier.builder;

import com.mojang.brigadier.tree.LiteralCommandNode;

public final class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {

	private final String literal;

	private LiteralArgumentBuilder(String literal) {
		this.literal = literal;
	}

	public static <S> LiteralArgumentBuilder<S> literal(String literal) {
		return new LiteralArgumentBuilder<>(literal);
	}

	@Override
	protected LiteralArgumentBuilder<S> getThis() {
		return this;
	}

	@Override
	public LiteralCommandNode<S> build() {
		// Unlike brigadier's, the built node gets no redirect modifier or fork flag.
		final LiteralCommandNode<S> node = new LiteralCommandNode<>(this.literal, this.command, this.requirement, this.redirect);
		this.children.forEach(node::addChild);
		return node;
	}
}
