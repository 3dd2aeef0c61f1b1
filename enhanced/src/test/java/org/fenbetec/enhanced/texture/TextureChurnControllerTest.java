/*
 * TextureChurnController turns refresh requests into fewer global refreshes. requestRefresh marks
 * a refresh as pending. onTick runs it once the coalesce quiet period has passed with no new
 * request, or once the max delay has passed since the burst began. Here onTick is called directly
 * or through ExampleHost.tick after the mod is started. With reduction off or in safe mode, each
 * request refreshes at once and is counted as a fallback.
 */
package org.fenbetec.enhanced.texture;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.ExampleHost;

import org.fenbetec.enhanced.TestHost;
import org.fenbetec.enhanced.config.EnhancedConfig;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Refresh requests as the renderer makes them, flushed by the client tick.
 */
class TextureChurnControllerTest {

	private EnhancedConfig config;

	@BeforeEach
	void setUp() throws Exception {
		TestHost.dispatcher();
		config = TestHost.freshConfig();
		// A 40 ms quiet period, so the 60 ms sleeps below are enough to pass it.
		config.textureRefreshCoalesceMs = 40;
		TextureChurnController.clearPending();
		TextureChurnCounters.reset();
	}

	private static long counter(String name) {
		return TextureChurnController.snapshot().get(name).getAsLong();
	}

	@Test
	void burstBecomesOneRefreshOnceTheQuietPeriodHasPassed() throws Exception {
		for (int i = 0; i < 3; i++) {
			TextureChurnController.requestRefresh();
		}
		// This tick comes before 40 ms have passed, so nothing runs yet.
		ExampleHost.tick();
		assertEquals(0, counter("globalRefreshesExecuted"));
		Thread.sleep(60);
		ExampleHost.tick();
		// The second tick finds nothing pending, so the three requests give exactly one refresh: 2
		// coalesced and 3 delayed.
		ExampleHost.tick();
		assertEquals(1, counter("globalRefreshesExecuted"));
		assertEquals(2, counter("refreshesCoalesced"));
		assertEquals(3, counter("refreshesDelayed"));
		assertEquals(0, counter("workerQueueSize"));
	}

	@Test
	void steadyRequestsFlushOnceTheMaxDelayHasPassed() throws Exception {
		config.textureRefreshMaxDelayMs = 100;
		final long start = System.currentTimeMillis();
		// A request about every 10 ms keeps the 40 ms quiet period from passing. Only the 100 ms
		// max delay ends the loop, so the wait is at least 100 ms.
		while (counter("globalRefreshesExecuted") == 0) {
			TextureChurnController.requestRefresh();
			TextureChurnController.onTick();
			Thread.sleep(10);
		}
		final long waited = System.currentTimeMillis() - start;
		assertTrue(waited >= 100 && waited < 1000, "flushed after " + waited + " ms");
	}

	@Test
	void requestsPassStraightThroughWhenReductionIsOff() {
		config.textureChurnReductionEnabled = false;
		TextureChurnController.requestRefresh();
		// Reduction is off, so the request refreshes at once with reason disabled.
		assertEquals(1, counter("globalRefreshesExecuted"));
		assertEquals("disabled", TextureChurnController.snapshot().get("lastFallbackReason").getAsString());
		config.safeMode = true;
		TextureChurnController.requestRefresh();
		// With both reduction off and safe mode on, the reason given is safeMode.
		assertEquals(2, counter("fallbackGlobalRefreshes"));
		assertEquals("safeMode", TextureChurnController.snapshot().get("lastFallbackReason").getAsString());
	}

	@Test
	void pendingRefreshIsFlushedOnTheNextTickOnceReductionIsOff() {
		// A refresh still pending when reduction is turned off is run on the next tick, without
		// waiting for the quiet period.
		TextureChurnController.requestRefresh();
		config.textureChurnReductionEnabled = false;
		TextureChurnController.onTick();
		assertEquals(1, counter("globalRefreshesExecuted"));
	}

	@Test
	void clearPendingDropsTheRefreshWithoutFlushing() throws Exception {
		TextureChurnController.requestRefresh();
		// clearPending discards the pending refresh, so even after the quiet period the tick runs
		// nothing.
		TextureChurnController.clearPending();
		Thread.sleep(60);
		TextureChurnController.onTick();
		assertEquals(0, counter("globalRefreshesExecuted"));
	}
}
