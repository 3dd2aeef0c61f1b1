/*
 * Checks the average-TPS window in ServerMetrics by setting MTR.serverTick by hand and sleeping
 * the real clock between snapshots.
 */
package org.fenbetec.enhanced.diagnostics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.fenbetec.MTR;
import org.fenbetec.libraries.com.google.gson.JsonObject;
import org.junit.jupiter.api.Test;

/**
 * The average-TPS window over MTR's server tick.
 */
class ServerMetricsTest {

	@Test
	void averageNeedsASecondIsCappedAtTwentyAndRebaselinesWhenTicksGoBack() throws Exception {
		MTR.serverTick = 5000;
		ServerMetrics.reset();
		MTR.serverTick += 10;
		JsonObject metrics = ServerMetrics.snapshot();
		assertEquals(10, metrics.get("ticksInWindow").getAsLong());
		// Less than a second has passed since the reset, so the average reads -1.0.
		assertEquals(-1.0, metrics.get("averageTpsInWindow").getAsDouble());

		Thread.sleep(1100);
		final double average = ServerMetrics.snapshot().get("averageTpsInWindow").getAsDouble();
		// 10 ticks over just over 1.1 s is about 9 TPS, inside the bounds of 5 to 10.
		assertTrue(average > 5 && average < 10, "10 ticks over a little more than a second: " + average);
		MTR.serverTick += 1000;
		// 1010 ticks in about 1.1 s would be over 900 TPS, and the report caps it at 20.
		assertEquals(20.0, ServerMetrics.snapshot().get("averageTpsInWindow").getAsDouble());

		// A tick below the 5000 baseline starts a new window at 4000, so ticksInWindow is 0.
		MTR.serverTick = 4000;
		metrics = ServerMetrics.snapshot();
		assertEquals(0, metrics.get("ticksInWindow").getAsLong());
		assertEquals(4000, metrics.get("serverTicks").getAsLong());
	}
}
