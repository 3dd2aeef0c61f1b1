/* Stand-in for Minecraft's BlockPos (intermediary class_2338). */
package net.minecraft;

public final class class_2338 {

	private final int x;
	private final int y;
	private final int z;

	public class_2338(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public int method_10263() {
		return this.x;
	}

	public int method_10264() {
		return this.y;
	}

	public int method_10260() {
		return this.z;
	}

	/** Packs the position into one long: 26 bits of x, 26 of z and 12 of y. */
	public long method_10063() {
		return ((long) (this.x & 0x3FFFFFF) << 38) | ((long) (this.z & 0x3FFFFFF) << 12) | (this.y & 0xFFF);
	}
}
