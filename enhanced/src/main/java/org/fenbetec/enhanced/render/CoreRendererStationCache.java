package org.fenbetec.enhanced.render;

import java.util.function.Consumer;

import net.minecraft.class_2338;

import org.fenbetec.MTRClient;
import org.fenbetec.cache.GenericLongCache;
import org.fenbetec.core.data.Platform;
import org.fenbetec.core.data.Station;
import org.fenbetec.enhanced.config.EnhancedConfig;
import org.fenbetec.libraries.it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

/**
 * Short-lived client-side cache wrapper around MTR's station / close-platform lookups.
 *
 * <p>Results are memoised for a short TTL (~1s, via {@link GenericLongCache}), keyed by the
 * block position, and for close platforms by the radius too. When the wrapper is disabled, calls
 * go straight to MTR's own lookups.
 */
public final class CoreRendererStationCache {

	private static final int TTL_MILLIS = 1000;

	/**
	 * Entries are keyed by the packed long from method_10063, not by the position object; close
	 * platforms have a cache for each radius.
	 */
	private static GenericLongCache<Station> stationCache = new GenericLongCache<>(TTL_MILLIS, true);
	private static Int2ObjectOpenHashMap<GenericLongCache<Platform>> platformCaches = new Int2ObjectOpenHashMap<>();

	private CoreRendererStationCache() {
	}

	private static boolean enabled() {
		final EnhancedConfig config = EnhancedConfig.get();
		// Safe mode forces direct MTR lookups even when the cache is enabled.
		return config.coreRendererStationLookupCacheEnabled && !config.safeMode;
	}

	/**
	 * Cached {@code MTRClient.findStation(blockPos)}. Defers to MTR when the wrapper is off.
	 */
	public static Station findStation(class_2338 blockPos) {
		if (!enabled()) {
			return MTRClient.findStation(blockPos);
		}
		// Only the cached path counts, so the counter includes both hits and misses but not direct
		// lookups.
		RenderHotpathCounters.coreStationCacheLookup();
		return stationCache.get(blockPos.method_10063(), () -> MTRClient.findStation(blockPos));
	}

	/**
	 * Cached {@code MTRClient.findClosePlatform(blockPos, radius, consumer)}. MTR returns the
	 * platform via a consumer, so the lookup is run once and the (possibly absent) platform is
	 * replayed to the consumer. Defers to MTR when the wrapper is off.
	 */
	public static void findClosePlatform(class_2338 blockPos, int radius, Consumer<Platform> consumer) {
		if (!enabled()) {
			MTRClient.findClosePlatform(blockPos, radius, consumer);
			return;
		}
		RenderHotpathCounters.coreStationCacheLookup();
		final Platform closePlatform = platformCaches.computeIfAbsent(radius, key -> new GenericLongCache<>(TTL_MILLIS, true)).get(blockPos.method_10063(), () -> {
			final Platform[] out = new Platform[1];
			// The lambda can't assign a local, so the result goes through a one-slot array. If MTR
			// never calls back, the slot stays null.
			MTRClient.findClosePlatform(blockPos, radius, platform -> out[0] = platform);
			return out[0];
		});
		// The consumer is not called at all when no platform was found.
		if (closePlatform != null) {
			consumer.accept(closePlatform);
		}
	}

	/** Clear the cached lookups. */
	public static void clear() {
		// New instances are created instead of clearing, so every entry from all the caches is
		// dropped at once.
		stationCache = new GenericLongCache<>(TTL_MILLIS, true);
		platformCaches = new Int2ObjectOpenHashMap<>();
	}
}
