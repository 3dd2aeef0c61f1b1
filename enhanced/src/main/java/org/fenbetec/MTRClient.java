package org.fenbetec;

import java.util.function.Consumer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_2338;

import org.fenbetec.client.MinecraftClientData;
import org.fenbetec.core.data.Platform;
import org.fenbetec.core.data.Station;
import org.fenbetec.enhanced.MtrEnhanced;
import org.fenbetec.enhanced.texture.TextureChurnController;
import org.jspecify.annotations.Nullable;

/**
 * The mod's client entrypoint, and the lookups that the client's renderers make in its data.
 */
public final class MTRClient implements ClientModInitializer {

	@Override
	public void onInitializeClient() {
		MtrEnhanced.initClient();
		ClientTickEvents.END_CLIENT_TICK.register(client -> TextureChurnController.onTick());
	}

	/** The station whose area holds the position, or null. */
	public static @Nullable Station findStation(class_2338 blockPos) {
		for (final Station station : MinecraftClientData.getInstance().stations) {
			if (station.inArea(blockPos.method_10263(), blockPos.method_10260())) {
				return station;
			}
		}
		return null;
	}

	/** Hands the closest platform within the radius to the consumer; does not call it when there is none. */
	public static void findClosePlatform(class_2338 blockPos, int radius, Consumer<Platform> consumer) {
		Platform closest = null;
		double closestDistanceSquared = (double) radius * radius;
		for (final Platform platform : MinecraftClientData.getInstance().platforms) {
			final double distanceSquared = platform.distanceSquared(blockPos);
			if (distanceSquared <= closestDistanceSquared) {
				closest = platform;
				closestDistanceSquared = distanceSquared;
			}
		}
		if (closest != null) {
			consumer.accept(closest);
		}
	}
}
