/* Stand-in for Minecraft's BlockState (intermediary class_2680): a block with one value for each of its properties. */
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_2680 {

	private final class_2248 block;
	private final Map<class_2769<?>, Object> values;
	private final class_2689 stateManager;

	class_2680(class_2248 block, Map<class_2769<?>, Object> values, class_2689 stateManager) {
		this.block = block;
		this.values = values;
		this.stateManager = stateManager;
	}

	public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
		if (!this.values.containsKey(property)) {
			throw new IllegalArgumentException("Cannot get property " + property.name + " as it does not exist in " + this.block);
		}
		return property.type.cast(this.values.get(property));
	}

	public <T extends Comparable<T>, V extends T> class_2680 method_11657(class_2769<T> property, V value) {
		if (!this.values.containsKey(property)) {
			throw new IllegalArgumentException("Cannot set property " + property.name + " as it does not exist in " + this.block);
		}
		// A value outside the property's list finds no state, so the state manager throws
		// IllegalArgumentException; the game also throws for it, but from its own check and with
		// another message.
		final Map<class_2769<?>, Object> changed = new HashMap<>(this.values);
		changed.put(property, value);
		return this.stateManager.state(changed);
	}

	public class_2248 method_26204() {
		return this.block;
	}

	public class_265 method_26172(class_1922 world, class_2338 pos, class_3726 context) {
		return this.block.method_9530(this, world, pos, context);
	}

	public class_265 method_26194(class_1922 world, class_2338 pos, class_3726 context) {
		return this.block.method_9549(this, world, pos, context);
	}

	public class_2680 method_26186(class_2470 rotation) {
		return this.block.method_9598(this, rotation);
	}

	public class_2680 method_26185(class_2415 mirror) {
		return this.block.method_9569(this, mirror);
	}

	public class_2464 method_26217() {
		return this.block.method_9604(this);
	}
}
