package org.fenbetec.enhanced;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The start as a user makes it: the example host in its own process, fed console commands.
 */
class ExampleHostTest {

	@TempDir
	Path directory;

	@Test
	void startsTicksAndRunsConsoleCommandsAcrossARestart() throws Exception {
		Files.createDirectories(directory.resolve("config"));
		Files.writeString(directory.resolve("config/mtr-server.json"), "{\"webserverPort\": 25000}");

		final List<String> first = host(3000, "mtrng diagnostics status", "/mtrng diagnostics status", "/mtrng safemode on", "mtrng nope");
		assertTrue(first.stream().anyMatch(line -> line.contains("disconnect-spam log filter installed")), String.join("\n", first));
		assertTrue(first.stream().anyMatch(line -> line.contains("[MTR Enhanced] MTR-NextGen 4.1.0-beta.1-ng.dev1 (MC 1.21.4; bundled London Underground) initialised")));
		// The server settings file sets the port; its other keys keep their defaults.
		assertTrue(first.stream().anyMatch(line -> line.startsWith("[MTR Enhanced] server: webserverPort=25000 threadedSim=true threadedIO=false")));
		// The second status, some seconds after the first, averages the ticks between them.
		final Matcher tps = Pattern.compile("avgTpsWindow=(-?[0-9.]+)").matcher(String.join("\n", first));
		assertTrue(tps.find() && tps.find(), String.join("\n", first));
		final double averageTps = Double.parseDouble(tps.group(1));
		assertTrue(averageTps >= 15 && averageTps <= 20, "average TPS " + averageTps);
		assertTrue(first.contains("[MTR Enhanced] Safe Mode ON."));
		assertTrue(first.contains("Unknown or incomplete command: mtrng nope"));
		assertTrue(Files.readString(directory.resolve("config/mtr-ng.json")).contains("\"safeMode\": true"));

		final List<String> second = host(0, "mtrenhanced safemode status");
		assertTrue(second.stream().anyMatch(line -> line.startsWith("[MTR Enhanced] Safe Mode is ON")), String.join("\n", second));
	}

	/** Runs the host on the lines, waiting between the first and the rest, and returns its output. */
	private List<String> host(long pauseMillis, String... lines) throws Exception {
		final Path output = Files.createTempFile(directory, "host", ".log");
		final Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), "host.ExampleHost")
				.directory(directory.toFile()).redirectErrorStream(true).redirectOutput(output.toFile()).start();
		try (OutputStream in = process.getOutputStream()) {
			for (int i = 0; i < lines.length; i++) {
				in.write((lines[i] + "\n").getBytes(StandardCharsets.UTF_8));
				in.flush();
				if (i == 0) {
					Thread.sleep(pauseMillis);
				}
			}
		}
		assertTrue(process.waitFor(60, TimeUnit.SECONDS), "the host stops at the end of input");
		return Files.readAllLines(output);
	}
}
