/*
 * The example host: a stand-in for the game and the Fabric loader, doing the host's part and no more.
 * It starts the mods that fabric.mod.json names on the classpath (client and server in one process,
 * as in single-player), ticks 20 times a second and runs each line of standard input as a console
 * command on the tick thread, until the input ends.
 */
package host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_2168;
import net.minecraft.class_310;
import net.minecraft.server.MinecraftServer;

public final class ExampleHost {

	private static final long TICK_NANOS = 50_000_000L;
	private static final MinecraftServer SERVER = new MinecraftServer();

	private static volatile boolean inputEnded = false;

	private ExampleHost() {
	}

	public static void main(String[] args) throws Exception {
		final CommandDispatcher<class_2168> dispatcher = start();
		final class_2168 console = new class_2168(4, System.out::println);
		final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		final Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null; ) {
					lines.add(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			inputEnded = true;
		}, "console input");
		reader.setDaemon(true);
		reader.start();

		long nextTick = System.nanoTime();
		while (true) {
			tick();
			// Read before draining: once the input has ended, every line is already queued.
			final boolean ended = inputEnded;
			for (String line; (line = lines.poll()) != null; ) {
				execute(dispatcher, console, line);
			}
			if (ended) {
				return;
			}
			nextTick += TICK_NANOS;
			Thread.sleep(Math.max(0L, (nextTick - System.nanoTime()) / 1_000_000L));
		}
	}

	/** Calls every main entrypoint, then every client one, and builds the command dispatcher. */
	public static CommandDispatcher<class_2168> start() throws IOException, ReflectiveOperationException {
		final List<String> main = new ArrayList<>();
		final List<String> client = new ArrayList<>();
		for (URL url : Collections.list(ExampleHost.class.getClassLoader().getResources("fabric.mod.json"))) {
			try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
				final JsonObject entrypoints = JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("entrypoints");
				entrypoints.getAsJsonArray("main").forEach(name -> main.add(name.getAsString()));
				entrypoints.getAsJsonArray("client").forEach(name -> client.add(name.getAsString()));
			}
		}
		for (String name : main) {
			((ModInitializer) Class.forName(name).getConstructor().newInstance()).onInitialize();
		}
		for (String name : client) {
			((ClientModInitializer) Class.forName(name).getConstructor().newInstance()).onInitializeClient();
		}
		final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
		CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, null);
		return dispatcher;
	}

	/** One game tick: the end of the server tick, then the end of the client tick. */
	public static void tick() {
		ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(SERVER);
		ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(class_310.method_1551());
	}

	private static void execute(CommandDispatcher<class_2168> dispatcher, class_2168 source, String line) {
		final String trimmed = line.strip();
		final String command = trimmed.startsWith("/") ? trimmed.substring(1) : trimmed;
		if (command.isBlank()) {
			return;
		}
		try {
			dispatcher.execute(command, source);
		} catch (CommandSyntaxException e) {
			System.out.println(e.getMessage());
		}
	}
}
