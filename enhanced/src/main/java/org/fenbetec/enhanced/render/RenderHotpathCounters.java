/*
 * Holds process-wide render-pass counters that `RenderHotpathMonitor` feeds and that `snapshot`
 * reports. Pass counts are AtomicLongs, so increments from several threads are not lost; peaks and
 * the last warning are volatile fields. `reset` sets counters, peaks and the warning back to zero
 * or empty, while `active` and `safeModeOverride` keep whatever the last `setStatus` call gave
 * them.
 */
package org.fenbetec.enhanced.render;

import java.util.concurrent.atomic.AtomicLong;

import org.fenbetec.libraries.com.google.gson.JsonObject;

/**
 * Reporting-only counters for the render-hotpath measurement pass.
 */
public final class RenderHotpathCounters {

	private static volatile boolean active = false;
	private static volatile boolean safeModeOverride = false;

	private static final AtomicLong FRAMES = new AtomicLong();
	private static final AtomicLong VEHICLE_PASSES = new AtomicLong();
	private static final AtomicLong CAR_PASSES = new AtomicLong();
	private static final AtomicLong CORE_STATION_CACHE_LOOKUPS = new AtomicLong();

	/**
	 * Peaks only rise until reset, because `observeFramePeaks` replaces a value only when the new
	 * frame count is strictly larger; e.g. 40 then 30 leaves 40.
	 */
	private static volatile int maxVehiclesObserved = 0;
	private static volatile int maxCarsObserved = 0;
	/**
	 * An empty string means no warning since the last reset; `warn` overwrites it, so only the
	 * most recent message is kept.
	 */
	private static volatile String lastWarning = "";

	private RenderHotpathCounters() {
	}

	/**
	 * Both flags are replaced on every call, so the reported status is whatever the latest caller
	 * passed.
	 */
	public static void setStatus(boolean active, boolean safeModeOverride) {
		RenderHotpathCounters.active = active;
		RenderHotpathCounters.safeModeOverride = safeModeOverride;
	}

	public static void frame() {
		FRAMES.incrementAndGet();
	}

	public static void vehiclePass() {
		VEHICLE_PASSES.incrementAndGet();
	}

	public static void carPass() {
		CAR_PASSES.incrementAndGet();
	}

	public static void coreStationCacheLookup() {
		CORE_STATION_CACHE_LOOKUPS.incrementAndGet();
	}

	public static void observeFramePeaks(int vehiclesThisFrame, int carsThisFrame) {
		if (vehiclesThisFrame > maxVehiclesObserved) {
			maxVehiclesObserved = vehiclesThisFrame;
		}
		if (carsThisFrame > maxCarsObserved) {
			maxCarsObserved = carsThisFrame;
		}
	}

	public static void warn(String message) {
		lastWarning = message;
	}

	/** Reset the counters, peaks and last warning. */
	public static void reset() {
		FRAMES.set(0L);
		VEHICLE_PASSES.set(0L);
		CAR_PASSES.set(0L);
		CORE_STATION_CACHE_LOOKUPS.set(0L);
		maxVehiclesObserved = 0;
		maxCarsObserved = 0;
		lastWarning = "";
	}

	public static JsonObject snapshot() {
		final JsonObject o = new JsonObject();
		o.addProperty("active", active);
		o.addProperty("safeModeOverride", safeModeOverride);
		o.addProperty("renderFramesObserved", FRAMES.get());
		o.addProperty("vehicleRenderPassesObserved", VEHICLE_PASSES.get());
		o.addProperty("carRenderPassesObserved", CAR_PASSES.get());
		o.addProperty("coreRendererStationCacheLookupsObserved", CORE_STATION_CACHE_LOOKUPS.get());
		o.addProperty("maxVehiclesObserved", maxVehiclesObserved);
		o.addProperty("maxCarsObserved", maxCarsObserved);
		o.addProperty("avoidedStringFormatsPerCall", -1);
		o.addProperty("avoidedCollectionAllocationsPerCall", -1);
		o.addProperty("lastWarning", lastWarning);
		return o;
	}
}
