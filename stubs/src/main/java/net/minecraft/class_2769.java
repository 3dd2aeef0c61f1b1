/* Stand-in for Minecraft's Property (intermediary class_2769): a name and the values a state may hold. */
package net.minecraft;

import java.util.List;

public abstract class class_2769<T extends Comparable<T>> {

	final String name;
	final Class<T> type;
	final List<T> values;

	class_2769(String name, Class<T> type, List<T> values) {
		this.name = name;
		this.type = type;
		this.values = values;
	}
}
