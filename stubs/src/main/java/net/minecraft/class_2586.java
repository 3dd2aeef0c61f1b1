/* Stand-in for Minecraft's BlockEntity (intermediary class_2586). */
package net.minecraft;

public class class_2586 {

	private final class_2591<?> type;

	/** Like the game, refuses a type that is not valid for the state's block. */
	public class_2586(class_2591<?> type, class_2338 pos, class_2680 state) {
		if (!type.blocks.contains(state.method_26204())) {
			throw new IllegalStateException("Block entity type is not valid for " + state.method_26204());
		}
		this.type = type;
	}

	public class_2591<?> method_11017() {
		return this.type;
	}
}
