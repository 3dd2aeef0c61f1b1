package org.fenbetec.registry;

import java.util.function.Consumer;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2168;

/**
 * The mod's registrations with the host.
 */
public final class Registry {

	private Registry() {
	}

	/** The consumer registers its commands on each dispatcher that the host builds. */
	public static void registerCommands(Consumer<CommandDispatcher<class_2168>> consumer) {
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> consumer.accept(dispatcher));
	}
}
