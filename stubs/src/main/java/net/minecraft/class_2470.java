/* Stand-in for Minecraft's BlockRotation (intermediary class_2470): quarter turns seen from above. */
package net.minecraft;

import java.util.List;

public enum class_2470 {
	field_11467,
	field_11463,
	field_11464,
	field_11465;

	/** The horizontal directions in clockwise order. */
	private static final List<class_2350> CLOCKWISE = List.of(
			class_2350.field_11043, class_2350.field_11034, class_2350.field_11035, class_2350.field_11039);

	public class_2350 method_10503(class_2350 direction) {
		final int index = CLOCKWISE.indexOf(direction);
		return index < 0 ? direction : CLOCKWISE.get((index + ordinal()) % 4);
	}
}
