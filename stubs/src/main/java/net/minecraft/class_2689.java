/* Stand-in for Minecraft's StateManager (intermediary class_2689): one state for each combination of property values. */
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class class_2689 {

	private final Map<Map<class_2769<?>, Object>, class_2680> states = new HashMap<>();
	private final class_2680 first;

	class_2689(class_2248 block, List<class_2769<?>> properties) {
		List<Map<class_2769<?>, Object>> combinations = List.of(Map.of());
		for (class_2769<?> property : properties) {
			final List<Map<class_2769<?>, Object>> next = new ArrayList<>();
			for (Map<class_2769<?>, Object> combination : combinations) {
				for (Object value : property.values) {
					final Map<class_2769<?>, Object> values = new HashMap<>(combination);
					values.put(property, value);
					next.add(values);
				}
			}
			combinations = next;
		}
		for (Map<class_2769<?>, Object> values : combinations) {
			this.states.put(values, new class_2680(block, values, this));
		}
		this.first = this.states.get(combinations.get(0));
	}

	class_2680 first() {
		return this.first;
	}

	class_2680 state(Map<class_2769<?>, Object> values) {
		final class_2680 state = this.states.get(values);
		if (state == null) {
			throw new IllegalArgumentException("No state has the values " + values);
		}
		return state;
	}

	/** Stand-in for StateManager.Builder: collects the block's properties. */
	public static final class class_2690<O, S> {

		final List<class_2769<?>> properties = new ArrayList<>();

		/**
		 * Adds properties unchecked; the game's builder throws on a duplicate property name or a
		 * property with fewer than two values.
		 */
		public class_2690<O, S> method_11667(class_2769<?>... properties) {
			Collections.addAll(this.properties, properties);
			return this;
		}
	}
}
