package org.fenbetec.enhanced;

import org.fenbetec.MTR;
import org.fenbetec.enhanced.command.EnhancedCommand;
import org.fenbetec.enhanced.diagnostics.ClientDiagnostics;
import org.fenbetec.enhanced.net.DisconnectSpamLogFilter;

/**
 * Identity and common lifecycle for MTR-NextGen.
 *
 * <p>The entrypoints call {@link #init()} (common) and
 * {@link #initClient()} (client only).</p>
 */
public final class MtrEnhanced {

	/** Display/log tag. */
	public static final String TAG = "MTR Enhanced";
	/** Product display name. */
	public static final String DISPLAY_NAME = "MTR-NextGen";
	/** Mod id, shared with MTR's {@code mtr:} namespace. */
	public static final String MOD_ID = "mtr";
	/** Upstream MTR version this is built against. */
	public static final String BASE_MTR_VERSION = "4.1.0-beta.1";
	/** NG build id. */
	public static final String NG_BUILD = "ng.dev1";
	/** Minecraft version target. */
	public static final String MINECRAFT_VERSION = "1.21.4";
	/** Whether London Underground content is bundled. */
	public static final boolean BUNDLED_LONDON_UNDERGROUND = true;
	/** Human-readable version string shown in the startup log. */
	public static final String VERSION =
			DISPLAY_NAME + " " + BASE_MTR_VERSION + "-" + NG_BUILD
					+ " (MC " + MINECRAFT_VERSION + "; bundled London Underground)";

	/**
	 * Static holder for constants and entrypoint hooks, so it is never instantiated.
	 */
	private MtrEnhanced() {
	}

	/** Common-side init. */
	public static void init() {
		// Register the diagnostic command.
		EnhancedCommand.register();
		// Install the filter for disconnect log spam.
		DisconnectSpamLogFilter.install();
		// Logged last, so this line appears only after command registration and filter install
		// returned without throwing.
		MTR.LOGGER.info("[{}] {} initialised", TAG, VERSION);
	}

	/** Client-only init, called from the client initializer. */
	public static void initClient() {
		// Kept out of init() so client-side diagnostics are registered only from the client
		// initializer.
		ClientDiagnostics.register();
	}
}
