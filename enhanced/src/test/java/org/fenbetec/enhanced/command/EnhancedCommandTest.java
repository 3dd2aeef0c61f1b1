/*
 * Drives the mtrng command tree, and its mtrenhanced alias, through the dispatcher that the mod's
 * init sets up. TestHost.run takes a source level and a command line and returns the reply lines,
 * and expectRefused asserts that the command fails. Each test starts from TestHost.freshConfig, so
 * safe mode and the feature flags begin at their defaults. Status commands work from level 0 or 1.
 * Export, reset and safe-mode switching need level 2.
 */
package org.fenbetec.enhanced.command;

import static org.fenbetec.enhanced.TestHost.expectRefused;
import static org.fenbetec.enhanced.TestHost.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.fenbetec.MTR;
import org.fenbetec.client.MinecraftClientData;
import org.fenbetec.enhanced.TestHost;
import org.fenbetec.enhanced.audio.AudioCounters;
import org.fenbetec.enhanced.diagnostics.ServerMetrics;
import org.fenbetec.enhanced.render.RenderHotpathCounters;
import org.fenbetec.enhanced.texture.TextureChurnCounters;
import org.fenbetec.libraries.com.google.gson.JsonParser;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The mtrng commands, through the dispatcher that the mod's init registers with the host.
 */
class EnhancedCommandTest {

	@BeforeEach
	void freshConfig() throws Exception {
		TestHost.freshConfig();
	}

	@Test
	void diagnosticsStatusReportsServerAndClientSections() throws Exception {
		// One entry in the client vehicle list makes the client section report visibleVehicles=1.
		// The list lives on the shared client data instance, so the finally block empties it for
		// the other tests.
		MinecraftClientData.getInstance().vehicles.add(new Object());
		try {
			// The four lines come in a fixed order: the header with the enabled and safe-mode
			// flags, the server settings, the server metrics, then the client section as JSON.
			final List<String> lines = run(0, "mtrng diagnostics status");
			assertTrue(lines.get(0).endsWith("enabled=true safeMode=false"));
			assertTrue(lines.get(1).startsWith("[MTR Enhanced] server: webserverPort=8888 threadedSim=true threadedIO=false autosaveMs=30000"));
			assertTrue(lines.get(2).startsWith("[MTR Enhanced] serverMetrics: serverTicks="));
			assertTrue(lines.get(3).startsWith("[MTR Enhanced] client: {\"available\":true,\"visibleVehicles\":1,\"visibleLifts\":0"));
		} finally {
			MinecraftClientData.getInstance().vehicles.clear();
		}
	}

	@Test
	void diagnosticsExportWritesTheReportAndSaysWhere() throws Exception {
		// Export needs level 2, and its reply line ends with the path of the written file.
		final String line = run(2, "mtrng diagnostics export").get(0);
		final String prefix = "[MTR Enhanced] exported diagnostics report: ";
		assertTrue(line.startsWith(prefix), line);
		// The reported path is relative: mtr-ng/reports/diagnostics-<digits>.json.
		final Path file = Path.of(line.substring(prefix.length()));
		assertTrue(file.getFileName().toString().matches("diagnostics-\\d+\\.json"));
		assertEquals(Path.of("mtr-ng", "reports"), file.getParent());
		// The report's server.backendWebserverPort is the same 8888 that the status line shows.
		assertEquals(8888, JsonParser.parseString(Files.readString(file)).getAsJsonObject()
				.getAsJsonObject("server").get("backendWebserverPort").getAsInt());
	}

	@Test
	void diagnosticsResetRebaselinesTheTpsWindow() throws Exception {
		// The snapshot is taken and the tick raised by 100 before the reset, so the window holds
		// ticks. The 0 read afterwards therefore shows the reset's effect, not an empty window.
		ServerMetrics.snapshot();
		MTR.serverTick += 100;
		assertEquals(List.of("[MTR Enhanced] server-metrics average-TPS window re-baselined (other diagnostics are read-only)."),
				run(2, "mtrng diagnostics reset"));
		assertEquals(0, ServerMetrics.snapshot().get("ticksInWindow").getAsLong());
	}

	@Test
	void safeModeIsSwitchedAndKeptAcrossARestart() throws Exception {
		assertEquals(List.of("[MTR Enhanced] Safe Mode ON."), run(2, "mtrng safemode on"));
		// reloadConfig reads the config back from disk, so the status after it proves that on and
		// off were saved, not just held in memory.
		TestHost.reloadConfig();
		assertTrue(run(0, "mtrng safemode status").get(0).startsWith("[MTR Enhanced] Safe Mode is ON "));
		assertEquals(List.of("[MTR Enhanced] Safe Mode OFF."), run(2, "mtrng safemode off"));
		TestHost.reloadConfig();
		assertTrue(run(0, "mtrng safemode status").get(0).startsWith("[MTR Enhanced] Safe Mode is OFF "));
	}

	@Test
	void featureStatusShowsSettingsAndClientCounters() throws Exception {
		assertStatus("smoothing", "[MTR Enhanced] smoothing: riderEnabled=true", "[MTR Enhanced] smoothing counters: {");
		assertStatus("texture", "[MTR Enhanced] texture churn: reductionEnabled=true", "[MTR Enhanced] texture churn counters: {");
		assertStatus("audio", "[MTR Enhanced] audio: budgetEnabled=true", "[MTR Enhanced] audio counters: {");
		assertStatus("render", "[MTR Enhanced] render hot-path: observationEnabled=true", "[MTR Enhanced] render counters: {");
		// freshConfig returns the live config object. Setting safeMode on it turns audio to
		// effective=OFF, while budgetEnabled stays true.
		TestHost.freshConfig().safeMode = true;
		assertTrue(run(0, "mtrng audio status").get(0).endsWith("effective=OFF"));
	}

	private static void assertStatus(String feature, String settings, String counters) throws Exception {
		final List<String> lines = run(0, "mtrng " + feature + " status");
		assertTrue(lines.get(0).startsWith(settings) && lines.get(0).endsWith("effective=ON"), lines.get(0));
		assertTrue(lines.get(1).startsWith(counters), lines.get(1));
	}

	@Test
	void resetClearsEachFeaturesCounters() throws Exception {
		// Each feature gets one counter raised first, so that a reset back to 0 can be seen.
		TextureChurnCounters.refreshRequestObserved();
		AudioCounters.loopingCandidate();
		RenderHotpathCounters.frame();
		run(2, "mtrng texture reset");
		run(2, "mtrng audio reset");
		assertTrue(run(2, "mtrng render reset").get(0).startsWith("[MTR Enhanced] render counters reset"));
		assertEquals(0, TextureChurnCounters.snapshot().get("refreshRequestsObserved").getAsLong());
		assertEquals(0, AudioCounters.snapshot().get("loopingSoundCandidates").getAsLong());
		assertEquals(0, RenderHotpathCounters.snapshot().get("renderFramesObserved").getAsLong());
	}

	@Test
	void aliasRunsTheSameCommands() throws Exception {
		assertEquals(run(0, "mtrng safemode status"), run(0, "mtrenhanced safemode status"));
		assertEquals(List.of("[MTR Enhanced] Safe Mode ON."), run(2, "mtrenhanced safemode on"));
	}

	@Test
	void unknownOrIncompleteCommandsAreErrors() {
		// Level 4 is high enough for any command, so these refusals come from parsing. The word
		// nope matches no child. Input that stops on diagnostics, or on bare mtrenhanced, ends on
		// a node with no command. The word extra matches no child of status.
		expectRefused(4, "mtrng nope");
		expectRefused(4, "mtrng diagnostics");
		expectRefused(4, "mtrenhanced");
		expectRefused(4, "mtrng safemode status extra");
	}

	@Test
	void sourcesBelowLevelTwoAreRefusedTheStateChangingCommands() throws Exception {
		for (String command : List.of("diagnostics export", "diagnostics reset", "safemode on", "safemode off",
				"texture reset", "audio reset", "render reset")) {
			// Each state-changing command is refused at level 1.
			expectRefused(1, "mtrng " + command);
		}
		// Status still answers at level 1, and its OFF shows that the refused safemode on changed
		// nothing.
		assertTrue(run(1, "mtrng safemode status").get(0).startsWith("[MTR Enhanced] Safe Mode is OFF"));
	}
}
