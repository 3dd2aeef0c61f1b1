/* Stand-in for Minecraft's Item (intermediary class_1792). */
package net.minecraft;

public class class_1792 {

	public class_1792(class_1793 settings) {
	}

	/** Stand-in for Item.Settings. */
	public static class class_1793 {
	}
}
