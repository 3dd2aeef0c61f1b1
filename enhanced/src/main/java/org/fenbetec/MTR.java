package org.fenbetec;

import net.drarilio.DrariLioBlocks;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.fenbetec.config.Config;
import org.fenbetec.enhanced.MtrEnhanced;

/**
 * The mod's common entrypoint.
 */
public final class MTR implements ModInitializer {

	public static final Logger LOGGER = LogManager.getLogger("MTR");

	/** Server ticks since start, one more at the end of each; ServerMetrics reads it by reflection. */
	public static int serverTick = 0;

	@Override
	public void onInitialize() {
		DrariLioBlocks.register();
		ServerTickEvents.END_SERVER_TICK.register(server -> serverTick++);
		MtrEnhanced.init();
	}

	/** The port of the backend webserver, as the server settings configure it. */
	public static int getServerPort() {
		return Config.getServer().getWebserverPort();
	}
}
