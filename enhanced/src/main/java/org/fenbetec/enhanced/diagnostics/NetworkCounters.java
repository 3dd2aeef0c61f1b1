package org.fenbetec.enhanced.diagnostics;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Server-side counters for network observations.
 */
public final class NetworkCounters {

	/**
	 * The counter is atomic because increments come from whichever thread logs. It is never reset,
	 * so it counts from class load.
	 */
	private static final AtomicLong SUPPRESSED_HANDSHAKE_DISCONNECTS = new AtomicLong();

	private NetworkCounters() {
	}

	/** Increment when a handshake disconnect log record is suppressed. */
	public static void incrementSuppressedHandshakeDisconnect() {
		SUPPRESSED_HANDSHAKE_DISCONNECTS.incrementAndGet();
	}

	public static long getSuppressedHandshakeDisconnects() {
		return SUPPRESSED_HANDSHAKE_DISCONNECTS.get();
	}
}
