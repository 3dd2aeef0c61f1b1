package org.fenbetec.enhanced.texture;

import java.util.concurrent.atomic.AtomicLong;

import org.fenbetec.libraries.com.google.gson.JsonObject;

/**
 * Debug counters for the dynamic-texture churn reduction driven by
 * {@link TextureChurnController}.
 */
public final class TextureChurnCounters {

	/** Whether churn reduction was active at the last status update. */
	private static volatile boolean active = false;
	/** Mirrors EnhancedConfig.safeMode at the last status update. */
	private static volatile boolean safeModeOverride = false;

	/** Every observed request to refresh the dynamic texture cache. */
	private static final AtomicLong REFRESH_REQUESTS_OBSERVED = new AtomicLong();
	/** Actual global {@code DynamicTextureCache.refresh()} calls executed. */
	private static final AtomicLong GLOBAL_REFRESHES_EXECUTED = new AtomicLong();
	/** Requests folded into an already-pending coalesced global refresh. */
	private static final AtomicLong REFRESHES_COALESCED = new AtomicLong();
	/** Requests held by {@link TextureChurnController} for a later flush (every request counts). */
	private static final AtomicLong REFRESHES_DELAYED = new AtomicLong();
	/**
	 * Reported in snapshot() as the selectiveInvalidations* properties.
	 */
	private static final AtomicLong SELECTIVE_ATTEMPTED = new AtomicLong();
	private static final AtomicLong SELECTIVE_EXECUTED = new AtomicLong();
	/** Requests passed straight through to an immediate global {@code refresh()} because reduction was off. */
	private static final AtomicLong FALLBACK_GLOBAL_REFRESHES = new AtomicLong();

	/** Last sampled worker-thread dynamic-texture queue size (-1 = never sampled). */
	private static volatile int workerQueueSize = -1;
	/**
	 * Holds the reason TextureChurnController passes: "safeMode" or "disabled".
	 */
	private static volatile String lastFallbackReason = "";
	private static volatile String lastWarning = "";

	private TextureChurnCounters() {
	}

	/**
	 * TextureChurnController calls this on each request while its counters are on, and on every
	 * snapshot.
	 */
	public static void setStatus(boolean enabled, boolean safeMode) {
		active = enabled;
		safeModeOverride = safeMode;
	}

	public static void refreshRequestObserved() {
		REFRESH_REQUESTS_OBSERVED.incrementAndGet();
	}

	public static void globalRefreshExecuted() {
		GLOBAL_REFRESHES_EXECUTED.incrementAndGet();
	}

	/**
	 * Non-positive counts are ignored. The controller passes pendingRequestCount - 1, floored at
	 * 0.
	 */
	public static void addCoalesced(long count) {
		if (count > 0) {
			REFRESHES_COALESCED.addAndGet(count);
		}
	}

	public static void refreshDelayed() {
		REFRESHES_DELAYED.incrementAndGet();
	}

	public static void fallbackGlobalRefresh(String reason) {
		FALLBACK_GLOBAL_REFRESHES.incrementAndGet();
		lastFallbackReason = reason;
	}

	public static void setWorkerQueueSize(int size) {
		workerQueueSize = size;
	}

	public static void warn(String warning) {
		lastWarning = warning;
	}

	/**
	 * active, safeModeOverride and workerQueueSize are not reset. The queue size keeps its last
	 * sample instead of returning to -1.
	 */
	public static void reset() {
		REFRESH_REQUESTS_OBSERVED.set(0);
		GLOBAL_REFRESHES_EXECUTED.set(0);
		REFRESHES_COALESCED.set(0);
		REFRESHES_DELAYED.set(0);
		SELECTIVE_ATTEMPTED.set(0);
		SELECTIVE_EXECUTED.set(0);
		FALLBACK_GLOBAL_REFRESHES.set(0);
		lastFallbackReason = "";
		lastWarning = "";
	}

	public static JsonObject snapshot() {
		final JsonObject object = new JsonObject();
		object.addProperty("active", active);
		object.addProperty("safeModeOverride", safeModeOverride);
		object.addProperty("refreshRequestsObserved", REFRESH_REQUESTS_OBSERVED.get());
		object.addProperty("globalRefreshesExecuted", GLOBAL_REFRESHES_EXECUTED.get());
		object.addProperty("refreshesCoalesced", REFRESHES_COALESCED.get());
		object.addProperty("refreshesDelayed", REFRESHES_DELAYED.get());
		object.addProperty("selectiveInvalidationsAttempted", SELECTIVE_ATTEMPTED.get());
		object.addProperty("selectiveInvalidationsExecuted", SELECTIVE_EXECUTED.get());
		object.addProperty("fallbackGlobalRefreshes", FALLBACK_GLOBAL_REFRESHES.get());
		// Reports -1 until the first sample is taken.
		object.addProperty("workerQueueSize", workerQueueSize);
		object.addProperty("lastFallbackReason", lastFallbackReason);
		object.addProperty("lastWarning", lastWarning);
		return object;
	}
}
