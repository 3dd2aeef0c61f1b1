/* Stand-in for Minecraft's MinecraftClient (intermediary class_310): the camera and the player, either of which may be absent. */
package net.minecraft;

public final class class_310 {

	private static final class_310 INSTANCE = new class_310();

	/** Null when there is no camera. */
	public class_757 field_1773;
	/** Null when there is no player. */
	public class_746 field_1724;

	private class_310() {
	}

	public static class_310 method_1551() {
		return INSTANCE;
	}
}
