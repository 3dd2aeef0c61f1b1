/* Stand-in for Minecraft's ItemPlacementContext (intermediary class_1750): the player's facing and the clicked face. */
package net.minecraft;

public final class class_1750 {

	private final class_2350 playerFacing;
	private final class_2350 side;

	public class_1750(class_2350 playerFacing, class_2350 side) {
		this.playerFacing = playerFacing;
		this.side = side;
	}

	public class_2350 method_8042() {
		return this.playerFacing;
	}

	public class_2350 method_8038() {
		return this.side;
	}
}
