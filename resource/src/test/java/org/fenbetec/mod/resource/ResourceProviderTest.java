/*
 * A ResourceProvider written as a lambda returns text, and getBytes encodes it as UTF-8 whatever
 * the platform charset, so é becomes the two bytes 0xC3 0xA9.
 */
package org.fenbetec.mod.resource;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.fenbetec.mapping.holder.Identifier;
import org.junit.jupiter.api.Test;

class ResourceProviderTest {

	@Test
	void encodesTextAsUtf8WhateverThePlatformCharset() {
		final ResourceProvider provider = id -> "Caf\u00e9";
		assertArrayEquals(new byte[]{'C', 'a', 'f', (byte) 0xC3, (byte) 0xA9}, provider.getBytes(new Identifier("mtr", "menu.txt")));
	}
}
