/* Stand-in for Minecraft's Registry (intermediary class_2378): entries by identifier. */
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_2378<T> {

	private final Map<class_2960, T> entries = new HashMap<>();

	class_2378() {
	}

	/** Registers the entry and returns it; an identifier is registered once. */
	public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
		if (registry.entries.putIfAbsent(id, entry) != null) {
			throw new IllegalStateException("Duplicate registration for " + id);
		}
		return entry;
	}

	public T method_10223(class_2960 id) {
		return this.entries.get(id);
	}
}
