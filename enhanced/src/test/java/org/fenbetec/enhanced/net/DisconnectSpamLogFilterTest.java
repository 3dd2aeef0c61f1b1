/*
 * Checks the log filter that the mod's init puts on the root logger. A capture appender added to
 * that logger records each formatted message that gets through. While the filter is active, a
 * record is dropped and counted in NetworkCounters when clientbound/minecraft:disconnect appears
 * in its message or in its exception's cause. Other records pass. When the mod is disabled, safe
 * mode is on or suppression is off, matching records pass and are not counted.
 */
package org.fenbetec.enhanced.net;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.fenbetec.enhanced.TestHost;
import org.fenbetec.enhanced.config.EnhancedConfig;
import org.fenbetec.enhanced.diagnostics.NetworkCounters;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The filter as the mod's init installs it on the root logger.
 */
class DisconnectSpamLogFilterTest {

	private static final Logger LOGGER = LogManager.getLogger("network");
	private static final List<String> APPENDED = new CopyOnWriteArrayList<>();

	@BeforeAll
	static void startAndCapture() throws Exception {
		// Starting the mod installs the filter before the capture appender is attached.
		TestHost.dispatcher();
		final LoggerContext context = (LoggerContext) LogManager.getContext(false);
		final AbstractAppender capture = new AbstractAppender("capture", null, null, true, Property.EMPTY_ARRAY) {
			@Override
			public void append(LogEvent event) {
				APPENDED.add(event.getMessage().getFormattedMessage());
			}
		};
		capture.start();
		// The appender is added with no level and no filter of its own, so anything it misses was
		// stopped by the mod's filter. updateLoggers applies the change to loggers that already
		// exist.
		context.getConfiguration().getRootLogger().addAppender(capture, null, null);
		context.updateLoggers();
	}

	@Test
	void disconnectRecordsAreDroppedAndCounted() throws Exception {
		TestHost.freshConfig();
		APPENDED.clear();
		final long before = NetworkCounters.getSuppressedHandshakeDisconnects();
		LOGGER.error("Error sending packet clientbound/minecraft:disconnect");
		// This record matches only through the message of the nested IOException cause.
		LOGGER.warn("Connection failed", new RuntimeException("encode", new IOException("clientbound/minecraft:disconnect")));
		LOGGER.info("player joined");
		assertEquals(List.of("player joined"), APPENDED);
		assertEquals(before + 2, NetworkCounters.getSuppressedHandshakeDisconnects());
	}

	@Test
	void recordsPassUncountedWhenTheFilterIsOff() throws Exception {
		// Each case turns off one switch: case 0 sets enabled false, case 1 sets safeMode true,
		// case 2 sets suppressHandshakeDisconnectSpam false.
		for (int off = 0; off < 3; off++) {
			final EnhancedConfig config = TestHost.freshConfig();
			config.enabled = off != 0;
			config.safeMode = off == 1;
			config.suppressHandshakeDisconnectSpam = off != 2;
			APPENDED.clear();
			final long before = NetworkCounters.getSuppressedHandshakeDisconnects();
			LOGGER.error("Error sending packet clientbound/minecraft:disconnect");
			assertEquals(1, APPENDED.size(), "case " + off);
			assertEquals(before, NetworkCounters.getSuppressedHandshakeDisconnects());
		}
	}
}
