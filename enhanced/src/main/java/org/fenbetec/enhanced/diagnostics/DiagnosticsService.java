/*
 * Assembles a fresh JSON status object on each `collect` call. The top level holds identity values
 * and config flags. A "server" object holds server config, ports, counters, JVM memory and
 * optional metrics, and a "client" object is added when a provider has been registered. No state
 * is kept between calls except the provider reference.
 */
package org.fenbetec.enhanced.diagnostics;

import java.util.function.Supplier;

import org.fenbetec.MTR;
import org.fenbetec.config.Config;
import org.fenbetec.enhanced.MtrEnhanced;
import org.fenbetec.enhanced.config.EnhancedConfig;
import org.fenbetec.libraries.com.google.gson.JsonObject;

/**
 * Builds the diagnostics snapshot.
 *
 * <p>The server-side section is built here. The client-only section is supplied by a provider
 * registered through {@link #setClientSectionProvider}, e.g. {@link ClientDiagnostics}.
 */
public final class DiagnosticsService {

	/**
	 * Volatile, so a provider set on one thread is seen by `collect` on another; while it is still
	 * null, `collect` leaves out the client section entirely.
	 */
	private static volatile Supplier<JsonObject> clientSectionProvider = null;

	private DiagnosticsService() {
	}

	/** Register the client-side section provider (called from {@link ClientDiagnostics#register}). */
	public static void setClientSectionProvider(Supplier<JsonObject> provider) {
		clientSectionProvider = provider;
	}

	/** Build the full status snapshot. */
	public static JsonObject collect() {
		final EnhancedConfig config = EnhancedConfig.get();
		final JsonObject root = new JsonObject();
		root.addProperty("tag", "MTR-NG Enhanced diagnostics");
		root.addProperty("version", MtrEnhanced.VERSION);
		root.addProperty("displayName", MtrEnhanced.DISPLAY_NAME);
		root.addProperty("modId", MtrEnhanced.MOD_ID);
		root.addProperty("baseMtrVersion", MtrEnhanced.BASE_MTR_VERSION);
		root.addProperty("ngBuild", MtrEnhanced.NG_BUILD);
		root.addProperty("minecraftVersion", MtrEnhanced.MINECRAFT_VERSION);
		root.addProperty("bundledDrariLio", MtrEnhanced.BUNDLED_LONDON_UNDERGROUND);
		root.addProperty("enabled", config.enabled);
		root.addProperty("safeMode", config.safeMode);

		final JsonObject server = new JsonObject();
		// If a config getter throws, the properties added before it stay and the throwable's
		// string form is stored under configError.
		try {
			server.addProperty("webserverPort", Config.getServer().getWebserverPort());
			server.addProperty("useThreadedSimulation", Config.getServer().getUseThreadedSimulation());
			server.addProperty("useThreadedFileLoading", Config.getServer().getUseThreadedFileLoading());
			server.addProperty("forceShutDownStrayThreads", Config.getServer().forceShutDownStrayThreads());
		} catch (Throwable t) {
			server.addProperty("configError", String.valueOf(t));
		}
		server.addProperty("autosaveIntervalMs", 30000);
		server.addProperty("backendWebserverPort", MTR.getServerPort());
		server.addProperty("suppressedHandshakeDisconnects", NetworkCounters.getSuppressedHandshakeDisconnects());
		final Runtime rt = Runtime.getRuntime();
		// Converts bytes to mebibytes by integer division, e.g. 4294967296 / 1048576 = 4096; used
		// memory is the allocated heap minus its free part.
		server.addProperty("jvmMaxMemoryMB", rt.maxMemory() / 1048576L);
		server.addProperty("jvmUsedMemoryMB", (rt.totalMemory() - rt.freeMemory()) / 1048576L);
		if (config.serverMetricsEnabled) {
			try {
				server.add("serverMetrics", ServerMetrics.snapshot());
			} catch (Throwable t) {
				server.addProperty("serverMetricsError", String.valueOf(t));
			}
		}
		root.add("server", server);

		// Read into a local once, so the null check and the call use the same provider even if
		// another thread replaces it in between.
		final Supplier<JsonObject> provider = clientSectionProvider;
		if (provider != null) {
			try {
				root.add("client", provider.get());
			} catch (Throwable t) {
				root.addProperty("clientError", String.valueOf(t));
			}
		}
		return root;
	}
}
