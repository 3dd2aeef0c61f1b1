package org.fenbetec.enhanced.diagnostics;

import java.lang.reflect.Field;

import org.fenbetec.libraries.com.google.gson.JsonObject;

/**
 * Server metrics for diagnostics.
 *
 * <p>Reads the server tick (an int field in {@code org.fenbetec.MTR}, accessed via cached reflection)
 * and derives an average TPS as {@code min(20, Δticks / Δwall-clock-seconds)} over a baseline
 * captured on the first call, re-baselined on {@link #reset()} or when the tick count goes backwards.
 */
public final class ServerMetrics {

	/**
	 * A baselineMillis of 0 and a baselineTick of -1 both mean "no baseline yet".
	 */
	private static volatile long baselineMillis = 0L;
	private static volatile long baselineTick = -1L;
	private static volatile Field serverTickField = null;

	private ServerMetrics() {
	}

	/** Returns the server tick as an unsigned value, or -1 if it cannot be read. */
	private static long readServerTick() {
		try {
			Field f = serverTickField;
			if (f == null) {
				f = Class.forName("org.fenbetec.MTR").getDeclaredField("serverTick");
				f.setAccessible(true);
				serverTickField = f;
			}
			// getInt returns a signed int. Masking keeps the result non-negative, so int -1
			// becomes 4294967295 and -1 stays reserved for a failed read.
			return f.getInt(null) & 0xFFFFFFFFL;
		} catch (Throwable t) {
			return -1L;
		}
	}

	/** Reset the TPS baseline. */
	public static void reset() {
		baselineMillis = System.currentTimeMillis();
		baselineTick = readServerTick();
	}

	public static JsonObject snapshot() {
		final JsonObject o = new JsonObject();
		final long now = System.currentTimeMillis();
		final long tick = readServerTick();
		// A new baseline is taken when none exists or when the tick went backwards. If the tick
		// can't be read, baselineTick stays -1 and every call re-baselines.
		if (baselineTick < 0 || baselineMillis == 0L || (tick >= 0 && tick < baselineTick)) {
			baselineMillis = now;
			baselineTick = tick;
		}
		o.addProperty("available", tick >= 0);
		o.addProperty("serverTicks", tick);
		o.addProperty("baselineEpochMillis", baselineMillis);
		final long dtMs = Math.max(0L, now - baselineMillis);
		final long dTicks = (tick < 0 || baselineTick < 0) ? 0L : Math.max(0L, tick - baselineTick);
		o.addProperty("observationWindowSeconds", dtMs / 1000.0);
		o.addProperty("ticksInWindow", dTicks);
		// For example, 200 ticks over 10000 ms gives 20.0. The result is capped at 20, and a
		// window under 1 s reports -1.
		o.addProperty("averageTpsInWindow", dtMs >= 1000L ? Math.min(20.0, dTicks * 1000.0 / dtMs) : -1.0);
		o.addProperty("note", "average TPS over the window since the first diagnostics call or last `diagnostics reset`; run diagnostics twice ~10s+ apart for a reading. Instantaneous MSPT + per-packet counts are deferred (need MTR-core instrumentation).");
		return o;
	}
}
