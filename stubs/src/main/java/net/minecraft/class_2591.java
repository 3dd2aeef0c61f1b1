/* Stand-in for Minecraft's BlockEntityType (intermediary class_2591): its factory and the blocks it is valid for. */
package net.minecraft;

import java.util.Set;

public final class class_2591<T extends class_2586> {

	final Set<class_2248> blocks;

	public class_2591(class_5559<? extends T> factory, Set<class_2248> blocks) {
		this.blocks = blocks;
	}

	/** Stand-in for BlockEntityType.BlockEntityFactory. */
	@FunctionalInterface
	public interface class_5559<T extends class_2586> {

		T method_20528(class_2338 pos, class_2680 state);
	}
}
