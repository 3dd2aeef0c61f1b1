/*
 * RiderSmoothing.refine takes the rider, the car index, a target position and the upstream
 * position, and returns the position to display. These tests move only x and read the smoothing
 * counters. They cover the first sample, easing, snapping on a car change or a large jump, stale
 * samples, the clamp, extrapolation and safe mode. Each test clears the per-rider state and the
 * counters.
 */
package org.fenbetec.enhanced.smoothing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.fenbetec.core.tool.Vector;
import org.fenbetec.enhanced.TestHost;
import org.fenbetec.enhanced.config.EnhancedConfig;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The local rider's displayed position, frame by frame, as the vehicle code asks for it.
 */
class RiderSmoothingTest {

	private final UUID rider = UUID.randomUUID();
	private EnhancedConfig config;

	@BeforeEach
	void setUp() throws Exception {
		config = TestHost.freshConfig();
		RiderSmoothing.clear();
		SmoothingCounters.reset();
	}

	/** The displayed x for a target at x on car 1; the upstream position is 100 100 100. */
	private double frame(double x) {
		return frame(x, 1);
	}

	private double frame(double x, int car) {
		// The target y and z are 0 and the upstream position is 100 100 100. A y of 0 shows that
		// the target is followed, not the upstream position.
		final Vector vector = RiderSmoothing.refine(rider, car, x, 0, 0, 100, 100, 100);
		assertEquals(0, vector.y);
		return vector.x;
	}

	private static long counter(String name) {
		return SmoothingCounters.snapshot().get(name).getAsLong();
	}

	@Test
	void firstSampleIsOnTargetAndLaterOnesEaseTowardIt() throws Exception {
		// With no earlier sample the first one is displayed on target. After 20 ms, a new target
		// of 11 is eased toward and not reached.
		assertEquals(10, frame(10));
		Thread.sleep(20);
		final double eased = frame(11);
		assertTrue(eased > 10 && eased < 11, "eased " + eased);
		assertEquals(2, counter("riderSamples"));
		assertTrue(SmoothingCounters.snapshot().get("active").getAsBoolean());
	}

	@Test
	void changeOfCarAndLargeCorrectionsSnap() {
		frame(10);
		// A change from car 1 to car 2 snaps to 10.5. Then a jump from 10.5 to 20 counts as a
		// large correction and snaps too, making 2 snaps.
		assertEquals(10.5, frame(10.5, 2));
		assertEquals(20, frame(20, 2));
		assertEquals(2, counter("snaps"));
	}

	@Test
	void staleSampleSnaps() throws Exception {
		// With a 5 ms limit, the earlier sample is 20 ms old, so it is ignored and the target 11
		// is shown as it is.
		config.riderStaleSampleMaxMs = 5;
		frame(10);
		frame(11);
		Thread.sleep(20);
		assertEquals(11, frame(11));
		assertEquals(1, counter("staleIgnored"));
	}

	@Test
	void displayedPointStaysWithinTheClampOfTheTarget() throws Exception {
		// With a clamp of 0.25, easing from 10 toward 12 would stay more than 0.25 short. The
		// result is held at 12 - 0.25 = 11.75, and one clamp is counted.
		config.riderSmoothingClampBlocks = 0.25;
		frame(10);
		Thread.sleep(5);
		assertEquals(11.75, frame(12), 1e-9);
		assertEquals(1, counter("clamps"));
	}

	@Test
	void extrapolationOnlyWhenEnabledAndBetweenSamples() throws Exception {
		// Extrapolation is off by default, so frames that repeat 10.2 count none. Once it is
		// enabled, one such frame counts one extrapolation.
		frame(10);
		Thread.sleep(20);
		frame(10.2);
		Thread.sleep(10);
		frame(10.2);
		assertEquals(0, counter("extrapolations"));
		config.riderExtrapolationEnabled = true;
		Thread.sleep(10);
		frame(10.2);
		assertEquals(1, counter("extrapolations"));
	}

	@Test
	void safeModeReturnsTheUpstreamPosition() {
		config.safeMode = true;
		// In safe mode the upstream 100,101,102 comes back untouched.
		final Vector vector = RiderSmoothing.refine(rider, 1, 10, 0, 0, 100, 101, 102);
		assertEquals(100, vector.x);
		assertEquals(101, vector.y);
		assertEquals(102, vector.z);
	}
}
