package org.fenbetec.enhanced.smoothing;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.fenbetec.core.tool.Vector;
import org.fenbetec.enhanced.config.EnhancedConfig;

/**
 * Visual smoothing for the local-rider position.
 *
 * <p>This class adds a visual layer in front of the upstream position: it
 * renders toward the target through an exponential spring and extrapolates
 * briefly with the last known sample velocity when a fresh sample has not yet
 * arrived, so frames between samples no longer hitch.</p>
 *
 * <p>Safety model:</p>
 * <ul>
 *     <li>The correction (|displayed - target|) is recorded in the debug counters.</li>
 *     <li>Snap/clamp safeguards keep it bounded: a correction above
 *     {@code riderSnapThresholdBlocks}, a sample older than
 *     {@code riderStaleSampleMaxMs}, or a change of vehicle snaps to the target.</li>
 *     <li>Disabled in Safe Mode, in which case the upstream position is returned unchanged.</li>
 * </ul>
 */
public final class RiderSmoothing {

	/** Exponential "render toward target" time constant (ms). */
	private static final double RESPONSE_TIME_CONSTANT_MS = 150;
	/** Frame dt clamp so a stutter doesn't over-extrapolate. */
	private static final long MAX_FRAME_DT_MS = 100;
	/**
	 * Drop displayed-state entries untouched this long (ms) on the prune path, so
	 * {@link #refine}'s {@code states} map can't accumulate entries forever.
	 */
	private static final long STATE_TTL_MS = 30_000;
	/** Only run the O(n) prune pass once the map has grown past this many entries. */
	private static final int PRUNE_THRESHOLD = 128;

	/** Per-player displayed state, keyed by player UUID. */
	private static final Map<UUID, State> states = new HashMap<>();

	private RiderSmoothing() {
	}

	/**
	 * Returns the refined local-rider position. When smoothing is off this is the
	 * raw {@code upstream} (no-op). Otherwise it advances the per-player spring
	 * toward {@code target} for this frame.
	 */
	public static Vector refine(
			UUID uuid, int ridingCar,
			double targetX, double targetY, double targetZ,
			double upstreamX, double upstreamY, double upstreamZ
	) {
		final EnhancedConfig config = EnhancedConfig.get();
		// Re-read on every call, so config changes take effect on the next frame. Stored states
		// are left in the map while inactive.
		final boolean active = config.enabled && !config.safeMode && config.riderSmoothingEnabled;
		if (config.riderSmoothingDebugCounters) {
			SmoothingCounters.setStatus(active, config.safeMode);
		}
		if (!active) {
			return new Vector(upstreamX, upstreamY, upstreamZ);
		}

		final long now = System.currentTimeMillis();
		final boolean counters = config.riderSmoothingDebugCounters;
		State state = states.get(uuid);
		if (state == null) {
			// First observation: no history to blend from, so start exactly on target.
			state = new State(targetX, targetY, targetZ, ridingCar, now);
			states.put(uuid, state);
			// Pruning only runs on this insert path, so the map is only ever walked when a new
			// UUID is added.
			maybePrune(now); // amortized: only walks the map when it's grown large
			if (counters) SmoothingCounters.riderSample();
			return new Vector(targetX, targetY, targetZ);
		}

		// Vehicle changed -> discontinuous; snap rather than spring across boards.
		if (state.ridingCar != ridingCar) {
			state.snapTo(targetX, targetY, targetZ, ridingCar, now);
			if (counters) SmoothingCounters.snap();
			return new Vector(targetX, targetY, targetZ);
		}

		// Record a fresh sample. Any difference from the last target counts as a
		// new sample; while the same point repeats, no sample is recorded.
		final boolean newSample = (targetX != state.lastTargetX) || (targetY != state.lastTargetY) || (targetZ != state.lastTargetZ);
		if (newSample) {
			// Floored at 1 ms to avoid dividing by zero when two samples land in the same
			// millisecond. Velocity is in blocks per ms, e.g. 0.5 blocks over 50 ms gives 0.01.
			final long sampleDt = Math.max(1, now - state.lastSampleMillis);
			// Over 2 s, the displacement would be averaged across a pause and give a misleading
			// velocity.
			if (sampleDt <= 2_000) {
				state.velX = (targetX - state.lastTargetX) / sampleDt;
				state.velY = (targetY - state.lastTargetY) / sampleDt;
				state.velZ = (targetZ - state.lastTargetZ) / sampleDt;
			} else {
				// Too long since the last sample — no stale velocity.
				state.velX = state.velY = state.velZ = 0;
			}
			state.lastTargetX = targetX;
			state.lastTargetY = targetY;
			state.lastTargetZ = targetZ;
			state.lastSampleMillis = now;
			if (counters) SmoothingCounters.riderSample();
		}

		// Correction = how far the displayed point is from the true target.
		final double cx = targetX - state.displayedX;
		final double cy = targetY - state.displayedY;
		final double cz = targetZ - state.displayedZ;
		final double correction = Math.sqrt(cx * cx + cy * cy + cz * cz);
		if (counters) SmoothingCounters.recordCorrection(correction);
		// This is 0 on a frame that just recorded a new sample. It only grows while the target
		// repeats.
		final long sampleAge = now - state.lastSampleMillis;

		// Safety: discontinuity / stale sample -> hard snap, never blend through it.
		if (correction > config.riderSnapThresholdBlocks) {
			state.snapTo(targetX, targetY, targetZ, ridingCar, now);
			if (counters) SmoothingCounters.snap();
			return new Vector(targetX, targetY, targetZ);
		}
		// Staleness counts from the last changed target, so a rider whose target stays identical
		// longer than the limit is snapped. The snap resets the clock.
		if (sampleAge > config.riderStaleSampleMaxMs) {
			state.snapTo(targetX, targetY, targetZ, ridingCar, now);
			if (counters) SmoothingCounters.staleIgnored();
			return new Vector(targetX, targetY, targetZ);
		}

		// Exponential ease toward the target (framerate-independent).
		final long frameDt = clampLong(now - state.lastFrameMillis, 1, MAX_FRAME_DT_MS);
		state.lastFrameMillis = now;
		final double alpha = 1.0 - Math.exp(-frameDt / RESPONSE_TIME_CONSTANT_MS);
		double nx = state.displayedX + cx * alpha;
		double ny = state.displayedY + cy * alpha;
		double nz = state.displayedZ + cz * alpha;

		// Extrapolate through the gap between samples using the last known
		// velocity, so motion stays smooth at frames that land between samples.
		if (config.riderExtrapolationEnabled && !newSample && sampleAge <= config.riderExtrapolationMaxMs) {
			nx += state.velX * frameDt;
			ny += state.velY * frameDt;
			nz += state.velZ * frameDt;
			if (counters) SmoothingCounters.extrapolation();
		}

		// Trailing clamp: never let the displayed point drift further than the cap
		// from the live target. This bounds render-ahead, so a stale/bad velocity
		// estimate can only over-shoot by the cap and then the ease corrects it.
		double dx = nx - targetX;
		double dy = ny - targetY;
		double dz = nz - targetZ;
		final double trailing = Math.sqrt(dx * dx + dy * dy + dz * dz);
		// A negative config value is treated as 0, which pins the result exactly to the target
		// whenever it would drift.
		final double clampBlocks = Math.max(0, config.riderSmoothingClampBlocks);
		if (trailing > clampBlocks && trailing > 0) {
			// Scales the offset back onto the cap radius, e.g. trailing 2.0 with a cap of 0.5
			// gives k = 0.25.
			final double k = clampBlocks / trailing;
			nx = targetX + dx * k;
			ny = targetY + dy * k;
			nz = targetZ + dz * k;
			if (counters) SmoothingCounters.clamp();
		}

		state.displayedX = nx;
		state.displayedY = ny;
		state.displayedZ = nz;
		return new Vector(nx, ny, nz);
	}

	/**
	 * Drops states untouched for more than {@link #STATE_TTL_MS}, but only once the
	 * map has grown past {@link #PRUNE_THRESHOLD}. This bounds the map without
	 * walking it on every sample — small/normal maps just fall through immediately,
	 * and an active entry's {@code lastFrameMillis} is refreshed every frame, so it
	 * is never evicted while its rider is still moving.
	 */
	private static void maybePrune(long now) {
		// Maps at or below 128 entries are never walked.
		if (states.size() <= PRUNE_THRESHOLD) {
			return;
		}
		final Iterator<Map.Entry<UUID, State>> iterator = states.entrySet().iterator();
		while (iterator.hasNext()) {
			// lastFrameMillis is refreshed on every eased frame and on every snap. Only entries
			// with no frame for over 30 s are removed.
			if (now - iterator.next().getValue().lastFrameMillis > STATE_TTL_MS) {
				iterator.remove();
			}
		}
	}

	/**
	 * Assumes min <= max. Values below min return min, and all others are capped at max.
	 */
	private static long clampLong(long value, long min, long max) {
		return value < min ? min : Math.min(value, max);
	}

	/** Clears per-player smoothing state. */
	public static void clear() {
		states.clear();
	}

	/** Mutable per-player displayed state. */
	private static final class State {
		private double displayedX, displayedY, displayedZ;
		private double lastTargetX, lastTargetY, lastTargetZ;
		private double velX, velY, velZ;
		private int ridingCar;
		private long lastSampleMillis;
		private long lastFrameMillis;

		private State(double x, double y, double z, int ridingCar, long now) {
			snapTo(x, y, z, ridingCar, now);
		}

		/**
		 * Displayed and last-target positions become identical. The next frame's dt and sample age
		 * are then measured from this moment.
		 */
		private void snapTo(double x, double y, double z, int ridingCar, long now) {
			displayedX = lastTargetX = x;
			displayedY = lastTargetY = y;
			displayedZ = lastTargetZ = z;
			velX = velY = velZ = 0;
			this.ridingCar = ridingCar;
			lastSampleMillis = now;
			lastFrameMillis = now;
		}
	}
}
