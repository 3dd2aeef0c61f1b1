/*
 * RenderHotpathMonitor adds onVehicle and onCar calls to the current frame. onFrame closes the
 * frame, adding its counts to the totals and peaks and setting a warning when a count goes past
 * its threshold.
 */
package org.fenbetec.enhanced.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.fenbetec.enhanced.TestHost;
import org.fenbetec.enhanced.config.EnhancedConfig;
import org.fenbetec.libraries.com.google.gson.JsonObject;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Frames, vehicle and car passes as the renderer reports them.
 */
class RenderHotpathMonitorTest {

	private EnhancedConfig config;

	@BeforeEach
	void setUp() throws Exception {
		config = TestHost.freshConfig();
		// Closing any frame left open by an earlier test before resetting keeps its passes out of
		// these counts.
		RenderHotpathMonitor.onFrame();
		RenderHotpathCounters.reset();
	}

	private static void frame(int vehicles, int cars) {
		for (int i = 0; i < vehicles; i++) {
			RenderHotpathMonitor.onVehicle();
		}
		for (int i = 0; i < cars; i++) {
			RenderHotpathMonitor.onCar();
		}
		RenderHotpathMonitor.onFrame();
	}

	@Test
	void passesArePerFrameWithPeaks() {
		// The totals are 3+1=4 vehicle passes and 5+9=14 car passes. The peaks are the largest
		// single frame: 3 vehicles and 9 cars.
		frame(3, 5);
		frame(1, 9);
		final JsonObject counters = RenderHotpathMonitor.snapshot();
		assertEquals(2, counters.get("renderFramesObserved").getAsLong());
		assertEquals(4, counters.get("vehicleRenderPassesObserved").getAsLong());
		assertEquals(14, counters.get("carRenderPassesObserved").getAsLong());
		assertEquals(3, counters.get("maxVehiclesObserved").getAsInt());
		assertEquals(9, counters.get("maxCarsObserved").getAsInt());
	}

	@Test
	void loopWarningsNameTheFirstThresholdPassed() {
		// 96 vehicles and 768 cars sit at the thresholds without a warning, and 769 cars goes past
		// one. With both counts past their thresholds, the vehicle warning is the one reported.
		frame(96, 768);
		assertEquals("", RenderHotpathMonitor.snapshot().get("lastWarning").getAsString());
		frame(0, 769);
		assertEquals("high car render count in one frame: 769", RenderHotpathMonitor.snapshot().get("lastWarning").getAsString());
		frame(97, 769);
		assertEquals("high vehicle render count in one frame: 97", RenderHotpathMonitor.snapshot().get("lastWarning").getAsString());
	}

	@Test
	void nothingIsRecordedFromTheFrameAfterSafeModeIsOn() {
		// The first frame's two vehicle passes are counted before its onFrame sees safe mode. That
		// onFrame and everything after it records nothing, hence 2 passes and 0 frames.
		config.safeMode = true;
		frame(2, 2);
		frame(2, 2);
		final JsonObject counters = RenderHotpathMonitor.snapshot();
		assertEquals(2, counters.get("vehicleRenderPassesObserved").getAsLong());
		assertEquals(0, counters.get("renderFramesObserved").getAsLong());
		assertTrue(counters.get("safeModeOverride").getAsBoolean());
	}
}
