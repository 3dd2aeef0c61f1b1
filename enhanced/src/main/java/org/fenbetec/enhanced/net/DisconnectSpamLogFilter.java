package org.fenbetec.enhanced.net;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Filter;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.filter.AbstractFilter;
import org.apache.logging.log4j.message.Message;
import org.fenbetec.MTR;
import org.fenbetec.enhanced.config.EnhancedConfig;
import org.fenbetec.enhanced.diagnostics.NetworkCounters;

/**
 * Log4j root-logger filter that drops log records mentioning
 * {@code clientbound/minecraft:disconnect} (in the message or any cause's message) and counts them.
 * Every other log line passes through. Respects {@code enabled}, {@code safeMode} and the
 * {@code suppressHandshakeDisconnectSpam} toggle.
 */
public final class DisconnectSpamLogFilter extends AbstractFilter {

	private static final String SIGNATURE = "clientbound/minecraft:disconnect";
	private static volatile boolean installed = false;

	private DisconnectSpamLogFilter() {
		// Both results are NEUTRAL, so every other record is left for the remaining filters and
		// appenders. Only matching records get DENY.
		super(Filter.Result.NEUTRAL, Filter.Result.NEUTRAL);
	}

	/** Idempotent install on the root logger. */
	public static synchronized void install() {
		// The synchronized method and this flag stop a second filter being added. The flag is set
		// only after a successful install, so a failed install can be retried.
		if (installed) {
			return;
		}

		try {
			final LoggerContext ctx = (LoggerContext) LogManager.getContext(false);
			final Configuration cfg = ctx.getConfiguration();
			// Logged before the filter is added: the line names the signature, so the filter would
			// drop it and count it as a suppressed disconnect.
			MTR.LOGGER.info("[MTR Enhanced] MC-271325 disconnect-spam log filter installed (server-safe; suppresses only the cosmetic '{}' encode error)", SIGNATURE);
			cfg.getRootLogger().addFilter(new DisconnectSpamLogFilter());
			// Without updateLoggers, existing loggers keep the old configuration and never consult
			// the new root filter.
			ctx.updateLoggers();
			installed = true;
		} catch (Throwable t) {
			// Never fail mod init over it.
		}
	}

	@Override
	public Filter.Result filter(LogEvent event) {
		// Config is read per event, so toggling takes effect without reinstalling. When the filter
		// is off, records pass and are not counted.
		final EnhancedConfig config = EnhancedConfig.get();
		if (!config.enabled || config.safeMode || !config.suppressHandshakeDisconnectSpam) {
			return Filter.Result.NEUTRAL;
		}

		if (matches(event)) {
			NetworkCounters.incrementSuppressedHandshakeDisconnect();
			return Filter.Result.DENY;
		}

		return Filter.Result.NEUTRAL;
	}

	private static boolean matches(LogEvent event) {
		final Message message = event.getMessage();
		if (message != null) {
			final String formatted = message.getFormattedMessage();
			if (formatted != null && formatted.contains(SIGNATURE)) {
				return true;
			}
		}
		// The thrown exception and each cause in its chain are checked. Null messages are skipped.
		for (Throwable thrown = event.getThrown(); thrown != null; thrown = thrown.getCause()) {
			final String msg = thrown.getMessage();
			if (msg != null && msg.contains(SIGNATURE)) {
				return true;
			}
		}
		return false;
	}
}
