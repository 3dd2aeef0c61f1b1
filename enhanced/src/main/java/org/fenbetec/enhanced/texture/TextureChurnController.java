package org.fenbetec.enhanced.texture;

import org.fenbetec.client.DynamicTextureCache;
import org.fenbetec.enhanced.config.EnhancedConfig;
import org.fenbetec.libraries.com.google.gson.JsonObject;
import org.fenbetec.render.MainRenderer;

/**
 * Delayed/coalesced control over MTR's global dynamic-texture refresh
 * ({@link DynamicTextureCache#refresh()}).
 *
 * <p><strong>What this does.</strong> With reduction active this controller
 * collapses bursts of refresh requests into a single refresh:</p>
 * <ul>
 *     <li>{@link #requestRefresh()} records the request and never calls MTR
 *     directly while reduction is on.</li>
 *     <li>{@link #onTick()} flushes one coalesced {@code refresh()} once the
 *     quiet period elapses OR {@code maxDelayMs} has passed since the first
 *     request; this also bounds correctness risk — a mapping change is at most
 *     {@code maxDelayMs} stale.</li>
 * </ul>
 * <p>Reduction requires {@code enabled} and {@code textureChurnReductionEnabled}
 * with {@code safeMode} off; anything else turns {@link #requestRefresh()} into a
 * plain pass-through to MTR's own immediate refresh (plus counters).</p>
 */
public final class TextureChurnController {

	private static final Object LOCK = new Object();

	/** Is a coalesced refresh currently waiting to be flushed? */
	private static boolean pending = false;
	/** Epoch ms of the first refresh in the current pending window (max-delay anchor). */
	private static long firstRequestMillis = 0;
	/** Epoch ms of the most recent refresh in the current pending window (quiet-period anchor). */
	private static long lastRequestMillis = 0;
	/** Number of refresh requests collapsed into the current pending window. */
	private static long pendingRequestCount = 0;

	private TextureChurnController() {
	}

	/**
	 * Used in place of a direct {@link DynamicTextureCache#refresh()}.
	 * See class doc for the safety split.
	 */
	public static void requestRefresh() {
		final EnhancedConfig config = EnhancedConfig.get();
		final boolean counters = config.textureDebugCounters;
		final boolean reductionActive = config.enabled && !config.safeMode && config.textureChurnReductionEnabled;

		if (counters) {
			TextureChurnCounters.setStatus(reductionActive, config.safeMode);
			TextureChurnCounters.refreshRequestObserved();
		}

		if (!reductionActive) {
			// Reduction turned off: behave exactly like the original MTR call.
			DynamicTextureCache.instance.refresh();
			if (counters) {
				TextureChurnCounters.fallbackGlobalRefresh(config.safeMode ? "safeMode" : "disabled");
				TextureChurnCounters.globalRefreshExecuted();
			}
			return;
		}

		final long now = System.currentTimeMillis();
		// All four pending fields are read and written only under LOCK.
		synchronized (LOCK) {
			if (!pending) {
				pending = true;
				firstRequestMillis = now;
				// A new window restarts both the max-delay anchor and the count.
				// firstRequestMillis stays fixed until the flush.
				pendingRequestCount = 0;
			}
			pendingRequestCount += 1;
			lastRequestMillis = now;
		}
		if (counters) {
			TextureChurnCounters.refreshDelayed();
		}
	}

	/**
	 * Called once per client tick. Flushes a coalesced refresh when the quiet
	 * period or the max delay elapses (or unconditionally when reduction is off),
	 * and polls the worker thread's dynamic-texture queue size for the counters.
	 */
	public static void onTick() {
		final EnhancedConfig config = EnhancedConfig.get();
		if (config.textureDebugCounters) {
			try {
				// Catches Throwable, not just Exception, so even errors from the queue query are
				// swallowed here.
				TextureChurnCounters.setWorkerQueueSize(MainRenderer.WORKER_THREAD.getDynamicTextureQueueSize());
			} catch (Throwable ignored) {
				// Defensive: never let counter polling affect the render worker path.
			}
		}

		final boolean reductionActive = config.enabled && !config.safeMode && config.textureChurnReductionEnabled;
		final long coalesceMs = Math.max(0, config.textureRefreshCoalesceMs);
		// Max delay is never below the quiet period, e.g. coalesce 50 ms with max delay 20 ms
		// behaves as 50 ms.
		final long maxDelayMs = Math.max(coalesceMs, config.textureRefreshMaxDelayMs);

		boolean flush = false;
		long coalescedSinceFlush = 0;
		synchronized (LOCK) {
			if (pending) {
				final long now = System.currentTimeMillis();
				// With requests at 0, 40 and 80 ms and a 50 ms quiet period, the first tick at or
				// after 130 ms flushes. Continuous requests still flush once the max delay passes.
				final boolean quietElapsed = now - lastRequestMillis >= coalesceMs;
				final boolean maxDelayElapsed = now - firstRequestMillis >= maxDelayMs;
				// Reduction off => flush every pending request on the very first tick
				// (acts like an immediate passthrough rather than a wrong coalesce).
				if (!reductionActive || quietElapsed || maxDelayElapsed) {
					flush = true;
					// The flush serves one request itself, so three pending requests count as two
					// coalesced.
					coalescedSinceFlush = Math.max(0, pendingRequestCount - 1);
					pending = false;
					pendingRequestCount = 0;
				}
			}
		}

		// The refresh runs after LOCK is released, so MTR's refresh is never called while holding
		// it.
		if (flush) {
			DynamicTextureCache.instance.refresh();
			if (config.textureDebugCounters) {
				TextureChurnCounters.globalRefreshExecuted();
				TextureChurnCounters.addCoalesced(coalescedSinceFlush);
			}
		}
	}

	/**
	 * Snapshot of the texture-churn counters plus the current live
	 * worker-queue size.
	 */
	public static JsonObject snapshot() {
		final EnhancedConfig config = EnhancedConfig.get();
		final boolean reductionActive = config.enabled && !config.safeMode && config.textureChurnReductionEnabled;
		TextureChurnCounters.setStatus(reductionActive, config.safeMode);
		try {
			TextureChurnCounters.setWorkerQueueSize(MainRenderer.WORKER_THREAD.getDynamicTextureQueueSize());
		} catch (Throwable ignored) {
			// Defensive.
		}
		return TextureChurnCounters.snapshot();
	}

	/** Drops any pending coalesced refresh without flushing. */
	public static void clearPending() {
		// The timestamps are left as they are. The next request overwrites them when it opens a
		// new window.
		synchronized (LOCK) {
			pending = false;
			pendingRequestCount = 0;
		}
	}
}
