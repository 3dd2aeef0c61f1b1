package org.fenbetec.enhanced.audio;

import java.util.concurrent.atomic.AtomicLong;

import org.fenbetec.libraries.com.google.gson.JsonObject;

/**
 * Aggregate-only counters for the audio budget.
 */
public final class AudioCounters {

	/** Whether the audio budget is active. */
	private static volatile boolean active = false;
	/** True when safe mode is on. */
	private static volatile boolean safeModeOverride = false;

	// Scheduled sounds.
	private static final AtomicLong SCHEDULED_ATTEMPTS = new AtomicLong();
	/**
	 * Each counter is updated on its own, so a snapshot may mix values from different moments.
	 */
	private static final AtomicLong SCHEDULED_PLAYED = new AtomicLong();
	private static final AtomicLong SCHEDULED_DUPLICATES_SUPPRESSED = new AtomicLong();

	// Moving-vehicle looping sounds.
	private static final AtomicLong LOOPING_CANDIDATES = new AtomicLong();
	private static final AtomicLong LOOPING_CULLED_DISTANCE = new AtomicLong();
	private static final AtomicLong LOOPING_CULLED_BUDGET = new AtomicLong();
	private static final AtomicLong BUDGET_OVERFLOW_EVENTS = new AtomicLong();
	// Priority-aware allocation: near loops kept because of the reserved near-listener
	// share vs far loops held back by it.
	private static final AtomicLong LOOPING_PRIORITY_NEAR_PRESERVED = new AtomicLong();
	private static final AtomicLong LOOPING_PRIORITY_FAR_RESERVED = new AtomicLong();

	// Current / peak concurrent looping vehicle sounds.
	private static volatile int loopingSoundsPlaying = 0;
	private static volatile int maxConcurrentLoopingSounds = 0;

	private static volatile String lastWarning = "";

	private AudioCounters() {
	}

	/**
	 * Only mirrored into the snapshot; decisions never read these fields.
	 */
	public static void setStatus(final boolean activeNow, final boolean safeModeNow) {
		active = activeNow;
		safeModeOverride = safeModeNow;
	}

	// --- Scheduled sounds ---------------------------------------------------

	/** Account scheduled-sound attempts, plays and suppressed duplicates. */
	public static void scheduledSounds(
			final long distinctCount, final long played, final long duplicatesSuppressed
	) {
		// Non-positive amounts are ignored, so these totals only rise until reset.
		if (distinctCount > 0) SCHEDULED_ATTEMPTS.addAndGet(distinctCount);
		if (played > 0) SCHEDULED_PLAYED.addAndGet(played);
		if (duplicatesSuppressed > 0) SCHEDULED_DUPLICATES_SUPPRESSED.addAndGet(duplicatesSuppressed);
	}

	// --- Looping vehicle sounds ---------------------------------------------

	/** A loop whose (non-zero) volume reached the budget decision point. */
	public static void loopingCandidate() {
		LOOPING_CANDIDATES.incrementAndGet();
	}

	/** A loop culled by distance. */
	public static void loopingCulledDistance() {
		LOOPING_CULLED_DISTANCE.incrementAndGet();
	}

	/** An acquisition denied by the concurrent-loop cap. */
	public static void loopingCulledBudget() {
		LOOPING_CULLED_BUDGET.incrementAndGet();
	}

	/** A loop was denied because the budget is currently full. */
	public static void budgetOverflowEvent() {
		BUDGET_OVERFLOW_EVENTS.incrementAndGet();
	}

	/**
	 * A near loop was kept only because of the reserved priority share (it would have
	 * overflowed the general share).
	 */
	public static void priorityNearPreserved() {
		LOOPING_PRIORITY_NEAR_PRESERVED.incrementAndGet();
	}

	/** A far loop was held back by the reserved share rather than only by the total cap. */
	public static void priorityFarReserved() {
		LOOPING_PRIORITY_FAR_RESERVED.incrementAndGet();
	}

	/** Records the current playing-loop count and tracks the high-water mark. */
	public static void setLoopingSoundsPlaying(final int count) {
		loopingSoundsPlaying = count;
		// The peak only rises here; only reset() can lower it.
		if (count > maxConcurrentLoopingSounds) {
			maxConcurrentLoopingSounds = count;
		}
	}

	public static void warn(final String message) {
		// Only the most recent warning is kept; each overflow message replaces the last.
		lastWarning = message;
	}

	/** Resets all counters; the peak restarts from the current playing count. */
	public static void reset() {
		SCHEDULED_ATTEMPTS.set(0);
		SCHEDULED_PLAYED.set(0);
		SCHEDULED_DUPLICATES_SUPPRESSED.set(0);
		LOOPING_CANDIDATES.set(0);
		LOOPING_CULLED_DISTANCE.set(0);
		LOOPING_CULLED_BUDGET.set(0);
		BUDGET_OVERFLOW_EVENTS.set(0);
		LOOPING_PRIORITY_NEAR_PRESERVED.set(0);
		LOOPING_PRIORITY_FAR_RESERVED.set(0);
		// The live playing count is left alone because it mirrors the controller's set size.
		maxConcurrentLoopingSounds = loopingSoundsPlaying;
		lastWarning = "";
	}

	/**
	 * Builds a fresh object on every call with a fixed key set.
	 */
	public static JsonObject snapshot() {
		final JsonObject object = new JsonObject();
		object.addProperty("active", active);
		object.addProperty("safeModeOverride", safeModeOverride);
		object.addProperty("scheduledSoundAttempts", SCHEDULED_ATTEMPTS.get());
		object.addProperty("scheduledSoundPlayed", SCHEDULED_PLAYED.get());
		object.addProperty("scheduledSoundDuplicatesSuppressed", SCHEDULED_DUPLICATES_SUPPRESSED.get());
		object.addProperty("loopingSoundCandidates", LOOPING_CANDIDATES.get());
		object.addProperty("loopingSoundsPlaying", loopingSoundsPlaying);
		object.addProperty("loopingSoundsCulledDistance", LOOPING_CULLED_DISTANCE.get());
		object.addProperty("loopingSoundsCulledBudget", LOOPING_CULLED_BUDGET.get());
		object.addProperty("budgetOverflowEvents", BUDGET_OVERFLOW_EVENTS.get());
		object.addProperty("loopingPriorityNearPreserved", LOOPING_PRIORITY_NEAR_PRESERVED.get());
		object.addProperty("loopingPriorityFarReserved", LOOPING_PRIORITY_FAR_RESERVED.get());
		object.addProperty("maxConcurrentLoopingSounds", maxConcurrentLoopingSounds);
		object.addProperty("lastWarning", lastWarning);
		return object;
	}
}
