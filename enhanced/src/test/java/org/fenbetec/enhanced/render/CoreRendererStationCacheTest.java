/*
 * Checks CoreRendererStationCache, which makes the renderer's station and platform lookups over
 * the shared MinecraftClientData. A result is kept per position and replayed until clear(), even
 * after the client data changes. That includes a lookup that found nothing. With the cache off, or
 * in safe mode, lookups go straight to the data and add nothing to the render counter. Each test
 * adds one station, and the data is emptied after it.
 */
package org.fenbetec.enhanced.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2338;

import org.fenbetec.client.MinecraftClientData;
import org.fenbetec.core.data.Platform;
import org.fenbetec.core.data.Station;
import org.fenbetec.enhanced.TestHost;
import org.fenbetec.enhanced.config.EnhancedConfig;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Station and platform lookups as the renderer makes them, over the client's data.
 */
class CoreRendererStationCacheTest {

	private final MinecraftClientData data = MinecraftClientData.getInstance();
	private final Station station = new Station(0, 0, 10, 10);
	private EnhancedConfig config;

	@BeforeEach
	void setUp() throws Exception {
		config = TestHost.freshConfig();
		CoreRendererStationCache.clear();
		RenderHotpathCounters.reset();
		data.stations.add(station);
	}

	@AfterEach
	void clearData() {
		data.stations.clear();
		data.platforms.clear();
	}

	/**
	 * Collects whatever findClosePlatform hands to its consumer. An empty list means the consumer
	 * was never called.
	 */
	private static List<Platform> closePlatform(int x, int radius) {
		final List<Platform> found = new ArrayList<>();
		CoreRendererStationCache.findClosePlatform(new class_2338(x, 64, 0), radius, found::add);
		return found;
	}

	@Test
	void stationLookupIsMadeOncePerPositionWithinItsLifespan() {
		final class_2338 inside = new class_2338(5, 64, 10);
		assertSame(station, CoreRendererStationCache.findStation(inside));
		data.stations.clear();
		// The station list is empty now, yet the same station comes back from the cache.
		assertSame(station, CoreRendererStationCache.findStation(inside));
		// This position is new to the cache and there are no stations, so the lookup gives null.
		assertNull(CoreRendererStationCache.findStation(new class_2338(5, 64, 9)));
		// All three lookups through the cache are counted, the replayed one and the one that found
		// nothing included.
		assertEquals(3, RenderHotpathCounters.snapshot().get("coreRendererStationCacheLookupsObserved").getAsLong());
		CoreRendererStationCache.clear();
		// After clear(), the lookup reaches the emptied data again.
		assertNull(CoreRendererStationCache.findStation(inside));
	}

	@Test
	void lookupsAreDirectWhenTheCacheIsOffOrInSafeMode() {
		final class_2338 inside = new class_2338(0, 0, 0);
		config.coreRendererStationLookupCacheEnabled = false;
		// The cache is off, so both lookups go to the data: (0,0,0) finds the station and (11,0,0)
		// finds none.
		assertSame(station, CoreRendererStationCache.findStation(inside));
		assertNull(CoreRendererStationCache.findStation(new class_2338(11, 0, 0)));
		config.coreRendererStationLookupCacheEnabled = true;
		config.safeMode = true;
		data.stations.clear();
		// In safe mode, the null from the emptied list shows a direct lookup. The counter stays 0
		// because no lookup in this test went through the cache.
		assertNull(CoreRendererStationCache.findStation(inside));
		assertEquals(0, RenderHotpathCounters.snapshot().get("coreRendererStationCacheLookupsObserved").getAsLong());
	}

	@Test
	void closestPlatformWithinTheRadiusIsReplayedAndNoneIsNotHandedOn() {
		// The three platforms lie 4, 3 and 6 blocks from (0,64,0), each along one axis. With
		// radius 5 the closest is the one at 3, and the one at 6 is outside the radius.
		final Platform near = new Platform(new class_2338(3, 64, 0));
		data.platforms.add(new Platform(new class_2338(0, 64, 4)));
		data.platforms.add(near);
		data.platforms.add(new Platform(new class_2338(0, 64, -6)));
		assertEquals(List.of(near), closePlatform(0, 5));
		data.platforms.clear();
		assertEquals(List.of(near), closePlatform(0, 5));

		data.platforms.add(new Platform(new class_2338(30, 64, 5)));
		// The platform at (30,64,5) is 5 blocks from (30,64,0), outside radius 4, so nothing is
		// handed on.
		assertEquals(List.of(), closePlatform(30, 4));
		data.platforms.add(new Platform(new class_2338(30, 64, 1)));
		assertEquals(List.of(), closePlatform(30, 4), "a lookup that found nothing is replayed too");
		config.coreRendererStationLookupCacheEnabled = false;
		// With the cache off, the platform 1 block away is found.
		assertEquals(1, closePlatform(30, 4).size());
	}
}
