package org.fenbetec.enhanced.render;

import org.fenbetec.enhanced.config.EnhancedConfig;
import org.fenbetec.libraries.com.google.gson.JsonObject;

/**
 * Observation-only measurement for render-hotpath cleanup. Counts vehicle-render and car-render
 * passes per frame and warns when loop thresholds are exceeded.
 */
public final class RenderHotpathMonitor {

	private static final int VEHICLE_WARN_THRESHOLD = 96;
	/**
	 * 16 * 48 = 768 car passes in one frame.
	 */
	private static final int CAR_WARN_THRESHOLD = 16 * 48;

	private static volatile boolean recording = false;
	/**
	 * These hold the counts for the frame in progress. onFrame reads them and then zeroes them.
	 */
	private static int vehiclesThisFrame = 0;
	private static int carsThisFrame = 0;

	private RenderHotpathMonitor() {
	}

	/** Called once per frame; records the previous frame's counts and starts a new frame. */
	public static void onFrame() {
		final EnhancedConfig config = EnhancedConfig.get();
		final boolean active = config.enabled && !config.safeMode && config.renderHotpathCleanupEnabled;
		// Recording requires the active flags plus renderDebugCounters. Status is still refreshed
		// when not recording.
		final boolean record = active && config.renderDebugCounters;
		if (record) {
			RenderHotpathCounters.setStatus(active, config.safeMode);
			// The counts read here belong to the frame just finished, because they are zeroed only
			// at the end of this method.
			RenderHotpathCounters.observeFramePeaks(vehiclesThisFrame, carsThisFrame);
			RenderHotpathCounters.frame();
			if (config.renderLoopWarningEnabled) {
				// With else-if, at most one warning is issued per frame, and the vehicle warning
				// takes precedence.
				if (vehiclesThisFrame > VEHICLE_WARN_THRESHOLD) {
					RenderHotpathCounters.warn("high vehicle render count in one frame: " + vehiclesThisFrame);
				} else if (carsThisFrame > CAR_WARN_THRESHOLD) {
					RenderHotpathCounters.warn("high car render count in one frame: " + carsThisFrame);
				}
			}
		} else {
			RenderHotpathCounters.setStatus(active, config.safeMode);
		}
		// This flag gates onVehicle and onCar until the next onFrame, so a config change takes
		// effect one frame later.
		recording = record;
		vehiclesThisFrame = 0;
		carsThisFrame = 0;
	}

	/** Called once per vehicle render pass. */
	public static void onVehicle() {
		if (recording) {
			vehiclesThisFrame++;
			RenderHotpathCounters.vehiclePass();
		}
	}

	/** Called once per car render pass. */
	public static void onCar() {
		if (recording) {
			carsThisFrame++;
			RenderHotpathCounters.carPass();
		}
	}

	/** Diagnostics: counters and peaks. Refreshes status from the current config. */
	public static JsonObject snapshot() {
		final EnhancedConfig config = EnhancedConfig.get();
		final boolean active = config.enabled && !config.safeMode && config.renderHotpathCleanupEnabled;
		// Status is refreshed here so the snapshot matches current config even if onFrame hasn't
		// run since the change.
		RenderHotpathCounters.setStatus(active, config.safeMode);
		return RenderHotpathCounters.snapshot();
	}
}
