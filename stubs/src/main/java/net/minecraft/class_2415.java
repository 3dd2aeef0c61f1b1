/* Stand-in for Minecraft's BlockMirror (intermediary class_2415). */
package net.minecraft;

public enum class_2415 {
	field_11302(null),
	field_11300(class_2350.class_2351.field_11051),
	field_11301(class_2350.class_2351.field_11048);

	/** The axis whose two directions swap; null for none. */
	private final class_2350.class_2351 flipped;

	class_2415(class_2350.class_2351 flipped) {
		this.flipped = flipped;
	}

	public class_2350 method_10343(class_2350 direction) {
		return direction.method_10166() == this.flipped ? direction.method_10153() : direction;
	}
}
