/* Stand-in for Minecraft's Block (intermediary class_2248): builds and keeps the block's states. */
package net.minecraft;

public class class_2248 extends class_4970 {

	private final class_2689 stateManager;
	private class_2680 defaultState;

	public class_2248(class_4970.class_2251 settings) {
		final class_2689.class_2690<class_2248, class_2680> builder = new class_2689.class_2690<>();
		this.method_9515(builder);
		this.stateManager = new class_2689(this, builder.properties);
		this.defaultState = this.stateManager.first();
	}

	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
	}

	public final class_2680 method_9564() {
		return this.defaultState;
	}

	protected final void method_9590(class_2680 state) {
		this.defaultState = state;
	}

	/** The state placed from the context; null means nothing is placed. */
	public class_2680 method_9605(class_1750 context) {
		return this.method_9564();
	}

	/** A cuboid given in 0..16 voxel units. */
	public static class_265 method_9541(double x1, double y1, double z1, double x2, double y2, double z2) {
		return class_259.method_1081(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16);
	}
}
