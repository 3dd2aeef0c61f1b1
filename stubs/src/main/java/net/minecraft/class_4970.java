/* Stand-in for Minecraft's AbstractBlock (intermediary class_4970): only what the mod's blocks use. */
package net.minecraft;

public abstract class class_4970 {

	/** Outline shape: a full cube unless a block says otherwise. */
	protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
		return class_259.method_1077();
	}

	/** Collision shape: the outline shape unless a block says otherwise. */
	protected class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
		return this.method_9530(state, world, pos, context);
	}

	protected class_2680 method_9598(class_2680 state, class_2470 rotation) {
		return state;
	}

	protected class_2680 method_9569(class_2680 state, class_2415 mirror) {
		return state;
	}

	protected class_2464 method_9604(class_2680 state) {
		return class_2464.field_11458;
	}

	/** Stand-in for AbstractBlock.Settings. */
	public static class class_2251 {

		public static class_2251 method_9637() {
			return new class_2251();
		}
	}
}
