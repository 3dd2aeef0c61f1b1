/*
 * A platform's block position and the squared straight-line distance to another block, which
 * MTRClient compares with a squared radius, so no square root is taken.
 */
package org.fenbetec.core.data;

import net.minecraft.class_2338;

/**
 * A platform, at its position.
 */
public final class Platform {

	private final class_2338 position;

	public Platform(class_2338 position) {
		this.position = position;
	}

	public double distanceSquared(class_2338 blockPos) {
		final double dx = blockPos.method_10263() - position.method_10263();
		final double dy = blockPos.method_10264() - position.method_10264();
		final double dz = blockPos.method_10260() - position.method_10260();
		return dx * dx + dy * dy + dz * dz;
	}
}
