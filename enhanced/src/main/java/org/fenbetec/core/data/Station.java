package org.fenbetec.core.data;

/**
 * A station, with its area: the blocks between two corners, at any height.
 */
public final class Station {

	private final long minX;
	private final long minZ;
	private final long maxX;
	private final long maxZ;

	public Station(long x1, long z1, long x2, long z2) {
		minX = Math.min(x1, x2);
		minZ = Math.min(z1, z2);
		maxX = Math.max(x1, x2);
		maxZ = Math.max(z1, z2);
	}

	public boolean inArea(long x, long z) {
		return x >= minX && x <= maxX && z >= minZ && z <= maxZ;
	}
}
