/*
 * Maps an identifier to resource text; implementations supply only the text lookup, and the byte
 * form derives from it.
 */
package org.fenbetec.mod.resource;

import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;

import org.fenbetec.mapping.holder.Identifier;

@FunctionalInterface
public interface ResourceProvider {

	/**
	 * Implementations must return non-null text, since getBytes calls a method on the result
	 * directly.
	 */
	@Nonnull
	String get(Identifier id);

	default byte[] getBytes(Identifier id) {
		// Encodes as UTF-8 regardless of platform default, so "é" becomes two bytes.
		return get(id).getBytes(StandardCharsets.UTF_8);
	}
}
