/* A small working replacement for brigadier's CommandSyntaxException. */
package com.mojang.brigadier.exceptions;

public final class CommandSyntaxException extends Exception {

	public CommandSyntaxException(String message) {
		super(message);
	}
}
