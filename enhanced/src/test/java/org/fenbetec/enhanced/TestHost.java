package org.fenbetec.enhanced;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import host.ExampleHost;
import net.minecraft.class_2168;

import org.fenbetec.enhanced.config.EnhancedConfig;

/**
 * The mod started once in this JVM by the example host, and a fresh default config for each test.
 */
public final class TestHost {

	private static CommandDispatcher<class_2168> dispatcher;

	private TestHost() {
	}

	public static synchronized CommandDispatcher<class_2168> dispatcher() throws Exception {
		if (dispatcher == null) {
			dispatcher = ExampleHost.start();
		}
		return dispatcher;
	}

	/** Runs the command as a source of the given permission level and returns its feedback lines. */
	public static List<String> run(int permissionLevel, String command) throws Exception {
		final List<String> feedback = new ArrayList<>();
		dispatcher().execute(command, new class_2168(permissionLevel, feedback::add));
		return feedback;
	}

	/** Forgets the loaded config, as a restart would. */
	public static EnhancedConfig reloadConfig() throws ReflectiveOperationException {
		final Field instance = EnhancedConfig.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		return EnhancedConfig.get();
	}

	/** Deletes both config files and loads the defaults. */
	public static EnhancedConfig freshConfig() throws Exception {
		Files.deleteIfExists(Paths.get("config", "mtr-ng.json"));
		Files.deleteIfExists(Paths.get("config", "mtr-enhanced.json"));
		return reloadConfig();
	}

	public static void expectRefused(int permissionLevel, String command) {
		assertThrows(CommandSyntaxException.class, () -> run(permissionLevel, command), command);
	}
}
