/*
 * Holds the server settings, read on the first getServer call from config/mtr-server.json,
 * resolved against the working directory, and kept for the rest of the run. Each of the four known
 * keys overrides its default only when present, and any other key is ignored.
 */
package org.fenbetec.config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.fenbetec.libraries.com.google.gson.JsonObject;
import org.fenbetec.libraries.com.google.gson.JsonParser;

/**
 * The mod's settings.
 */
public final class Config {

	private static Server server;

	private Config() {
	}

	/** The server settings, read once from {@code config/mtr-server.json}. */
	public static Server getServer() {
		// Once set, the object is kept, so later edits to the file are not seen until the JVM
		// restarts.
		if (server == null) {
			server = Server.load();
		}
		return server;
	}

	/**
	 * A missing file, a missing key or a file that does not parse keeps the defaults.
	 */
	public static final class Server {

		private int webserverPort = 8888;
		private boolean useThreadedSimulation = true;
		private boolean useThreadedFileLoading = false;
		private boolean forceShutDownStrayThreads = true;

		private Server() {
		}

		public int getWebserverPort() {
			return webserverPort;
		}

		public boolean getUseThreadedSimulation() {
			return useThreadedSimulation;
		}

		public boolean getUseThreadedFileLoading() {
			return useThreadedFileLoading;
		}

		public boolean forceShutDownStrayThreads() {
			return forceShutDownStrayThreads;
		}

		private static Server load() {
			final Server server = new Server();
			try {
				final Path path = Paths.get("config", "mtr-server.json");
				// An absent file is not an error: the defaults are returned untouched.
				if (Files.exists(path)) {
					// A file that is not a JSON object, or a value of the wrong type, throws here.
					// The catch then returns whatever keys were set before the failure, e.g. a
					// valid port followed by a string for useThreadedSimulation keeps the new
					// port.
					final JsonObject object = JsonParser.parseString(
							new String(Files.readAllBytes(path), StandardCharsets.UTF_8)).getAsJsonObject();
					if (object.has("webserverPort")) {
						server.webserverPort = object.get("webserverPort").getAsInt();
					}
					if (object.has("useThreadedSimulation")) {
						server.useThreadedSimulation = object.get("useThreadedSimulation").getAsBoolean();
					}
					if (object.has("useThreadedFileLoading")) {
						server.useThreadedFileLoading = object.get("useThreadedFileLoading").getAsBoolean();
					}
					if (object.has("forceShutDownStrayThreads")) {
						server.forceShutDownStrayThreads = object.get("forceShutDownStrayThreads").getAsBoolean();
					}
				}
			} catch (Exception e) {
				// intentionally ignored: the defaults stay
			}
			return server;
		}
	}
}
