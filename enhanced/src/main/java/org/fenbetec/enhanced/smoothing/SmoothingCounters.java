/*
 * Gathers process-wide tallies from the rider and lift smoothing code. Callers bump atomic
 * counters or pass a correction distance, and snapshot() copies the current values into a JSON
 * object for reports. setStatus stores the latest active and safe-mode flags, which snapshot
 * reports next to the counts. reset() zeroes every tally and the warning text but leaves those two
 * status flags as they were.
 */
package org.fenbetec.enhanced.smoothing;

import java.util.concurrent.atomic.AtomicLong;

import org.fenbetec.libraries.com.google.gson.JsonObject;

/**
 * Debug counters for the rider/lift visual smoothing layers.
 *
 * <p>This is strictly read-only observability: it never influences smoothing.</p>
 */
public final class SmoothingCounters {

	/** Set by {@link #setStatus}. */
	private static volatile boolean active = false;
	/**
	 * Mirrors the safeMode argument of the most recent setStatus call.
	 */
	private static volatile boolean safeModeOverride = false;

	private static final AtomicLong RIDER_SAMPLES = new AtomicLong();
	private static final AtomicLong LIFT_SAMPLES = new AtomicLong();
	private static final AtomicLong EXTRAPOLATIONS = new AtomicLong();
	private static final AtomicLong CLAMPS = new AtomicLong();
	private static final AtomicLong SNAPS = new AtomicLong();
	private static final AtomicLong STALE_IGNORED = new AtomicLong();
	/**
	 * Counts recordCorrection calls; snapshot divides sumCorrection by this to get the average
	 * correction.
	 */
	private static final AtomicLong CORRECTION_SAMPLES = new AtomicLong();

	/** Largest |displayed - target| correction seen, in blocks. */
	private static volatile double maxCorrection = 0;
	/**
	 * Running total of recorded corrections in blocks, paired with CORRECTION_SAMPLES for the
	 * average.
	 */
	private static volatile double sumCorrection = 0;
	private static volatile String lastWarning = "";

	private SmoothingCounters() {
	}

	public static void setStatus(boolean enabled, boolean safeMode) {
		active = enabled;
		safeModeOverride = safeMode;
	}

	public static void riderSample() {
		RIDER_SAMPLES.incrementAndGet();
	}

	public static void liftSample() {
		LIFT_SAMPLES.incrementAndGet();
	}

	public static void extrapolation() {
		EXTRAPOLATIONS.incrementAndGet();
	}

	public static void clamp() {
		CLAMPS.incrementAndGet();
	}

	public static void snap() {
		SNAPS.incrementAndGet();
	}

	public static void staleIgnored() {
		STALE_IGNORED.incrementAndGet();
	}

	/**
	 * Tracks both the maximum and a running sum; corrections of 0.2 and 0.6 give a max of 0.6 and
	 * an average of 0.4 in snapshot.
	 */
	public static void recordCorrection(double blocks) {
		if (blocks > maxCorrection) {
			maxCorrection = blocks;
		}
		sumCorrection += blocks;
		CORRECTION_SAMPLES.incrementAndGet();
	}

	public static void warn(String warning) {
		lastWarning = warning;
	}

	public static void reset() {
		RIDER_SAMPLES.set(0);
		LIFT_SAMPLES.set(0);
		EXTRAPOLATIONS.set(0);
		CLAMPS.set(0);
		SNAPS.set(0);
		STALE_IGNORED.set(0);
		CORRECTION_SAMPLES.set(0);
		maxCorrection = 0;
		sumCorrection = 0;
		lastWarning = "";
	}

	public static JsonObject snapshot() {
		final JsonObject object = new JsonObject();
		object.addProperty("active", active);
		object.addProperty("safeModeOverride", safeModeOverride);
		object.addProperty("riderSamples", RIDER_SAMPLES.get());
		object.addProperty("liftSamples", LIFT_SAMPLES.get());
		object.addProperty("extrapolations", EXTRAPOLATIONS.get());
		object.addProperty("clamps", CLAMPS.get());
		object.addProperty("snaps", SNAPS.get());
		object.addProperty("staleIgnored", STALE_IGNORED.get());
		object.addProperty("maxCorrectionBlocks", round3(maxCorrection));
		final long samples = CORRECTION_SAMPLES.get();
		// With no samples recorded this reports 0 instead of dividing by zero.
		object.addProperty("avgCorrectionBlocks", round3(samples == 0 ? 0 : sumCorrection / samples));
		object.addProperty("lastWarning", lastWarning);
		return object;
	}

	/**
	 * Rounds to three decimals: 0.12345 becomes 123.45, rounds to 123, then divides back to 0.123.
	 */
	private static double round3(double value) {
		return Math.round(value * 1000d) / 1000d;
	}
}
