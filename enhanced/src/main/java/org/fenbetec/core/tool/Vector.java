package org.fenbetec.core.tool;

/**
 * A point or offset in world coordinates.
 */
public final class Vector {

	public final double x;
	public final double y;
	public final double z;

	public Vector(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
