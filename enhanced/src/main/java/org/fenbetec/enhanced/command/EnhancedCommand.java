/*
 * Registers a Brigadier command tree under the literal mtrng, and registers mtrenhanced as a
 * redirect to the same root node. Its branches cover diagnostics, safemode, smoothing, texture,
 * audio and render. Status subcommands read EnhancedConfig and a freshly collected
 * DiagnosticsService report, then print selected fields. Reset subcommands call the matching
 * counter or metrics reset, while safemode on and off write the config flag and save it. Export,
 * each reset, and safemode on and off carry a requires check with argument 2, and the status
 * subcommands carry none. Every executes lambda returns 1, even when the export fails.
 */
package org.fenbetec.enhanced.command;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.nio.file.Path;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;

import org.fenbetec.enhanced.audio.AudioCounters;
import org.fenbetec.enhanced.config.EnhancedConfig;
import org.fenbetec.enhanced.diagnostics.DiagnosticsService;
import org.fenbetec.enhanced.diagnostics.ServerMetrics;
import org.fenbetec.enhanced.render.RenderHotpathCounters;
import org.fenbetec.enhanced.report.ReportExporter;
import org.fenbetec.enhanced.texture.TextureChurnCounters;
import org.fenbetec.libraries.com.google.gson.JsonObject;
import org.fenbetec.registry.Registry;

/**
 * Holds only static members, so register is the sole entry point.
 */
public final class EnhancedCommand {

	/**
	 * Private so the class is never instantiated.
	 */
	private EnhancedCommand() {
	}

	/**
	 * Registration is deferred: the lambda runs whenever Registry invokes it with a dispatcher,
	 * not when register itself is called.
	 */
	public static void register() {
		Registry.registerCommands(dispatcher -> {
			// The root must be registered first because redirect needs the node that register
			// returns. Through it, mtrenhanced resolves every child of mtrng, so mtrenhanced
			// safemode on reaches the same executes lambda as mtrng safemode on.
			final LiteralCommandNode<class_2168> rootNode = dispatcher.register(buildRoot("mtrng"));
			dispatcher.register(class_2170.method_9247("mtrenhanced").redirect(rootNode));
		});
	}

	/**
	 * Builds a new builder tree for the given literal. Here it is only called with mtrng, and the
	 * alias reuses the built node rather than getting a second tree.
	 */
	private static LiteralArgumentBuilder<class_2168> buildRoot(String literal) {
		return class_2170.method_9247(literal)
				// diagnostics: status and export are read-only; reset re-baselines only the server-metrics TPS window
				.then(class_2170.method_9247("diagnostics")
						.then(class_2170.method_9247("status")
								.executes(context -> {
									sendDiagnostics(context.getSource());
									return 1;
								}))
						.then(class_2170.method_9247("export")
								.requires(s -> s.method_9259(2))
								.executes(context -> {
									// A null path is the only case that switches the reply to the
									// failure text. Either way the command returns 1, so callers
									// cannot tell success from failure by the result.
									final Path out = ReportExporter.export(DiagnosticsService.collect());
									// Replies that follow a change or export pass true as the
									// second argument, while every status reply passes false.
									context.getSource().method_9226(
											() -> class_2561.method_43470(out == null ? "[MTR Enhanced] diagnostics export failed (see log)." : "[MTR Enhanced] exported diagnostics report: " + out),
											true
									);
									return 1;
								}))
						.then(class_2170.method_9247("reset")
								.requires(s -> s.method_9259(2))
								.executes(context -> {
									// Only the server-metrics window is reset here; the texture,
									// audio and render counters have their own reset subcommands.
									ServerMetrics.reset();
									context.getSource().method_9226(() -> class_2561.method_43470("[MTR Enhanced] server-metrics average-TPS window re-baselined (other diagnostics are read-only)."), true);
									return 1;
								})))
				// safemode: runtime kill-switch
				.then(class_2170.method_9247("safemode")
						.then(class_2170.method_9247("status")
								.executes(context -> {
									// safeMode is read when the command runs, not when the tree is
									// built, so it reflects on or off calls made since
									// registration.
									context.getSource().method_9226(() -> class_2561.method_43470("[MTR Enhanced] Safe Mode is " + (EnhancedConfig.get().safeMode ? "ON" : "OFF") + " (disables Enhanced additive/experimental behaviour, incl. rider smoothing; read-only diagnostics remain available)."), false);
									return 1;
								}))
						.then(class_2170.method_9247("on")
								.requires(s -> s.method_9259(2))
								.executes(context -> {
									// On and off share setSafeMode, differing only in the boolean
									// passed.
									setSafeMode(context.getSource(), true);
									return 1;
								}))
						.then(class_2170.method_9247("off")
								.requires(s -> s.method_9259(2))
								.executes(context -> {
									setSafeMode(context.getSource(), false);
									return 1;
								})))
				// smoothing: read-only rider (vehicle)-smoothing status (the live counters are client-side)
				.then(class_2170.method_9247("smoothing")
						.then(class_2170.method_9247("status")
								.executes(context -> {
									sendSmoothing(context.getSource());
									return 1;
								})))
				// texture: texture-churn reduction status and counter reset (the live counters are client-side)
				.then(class_2170.method_9247("texture")
						.then(class_2170.method_9247("status")
								.executes(context -> {
									sendTexture(context.getSource());
									return 1;
								}))
						.then(class_2170.method_9247("reset")
								.requires(s -> s.method_9259(2))
								.executes(context -> {
									TextureChurnCounters.reset();
									context.getSource().method_9226(() -> class_2561.method_43470("[MTR Enhanced] texture churn counters reset (local JVM; on a dedicated server the client's counters are separate)."), true);
									return 1;
								})))
				// audio: audio-budget status and counter reset (the live counters are client-side)
				.then(class_2170.method_9247("audio")
						.then(class_2170.method_9247("status")
								.executes(context -> {
									sendAudio(context.getSource());
									return 1;
								}))
						.then(class_2170.method_9247("reset")
								.requires(s -> s.method_9259(2))
								.executes(context -> {
									AudioCounters.reset();
									context.getSource().method_9226(() -> class_2561.method_43470("[MTR Enhanced] audio counters reset (local JVM; on a dedicated server the client's counters are separate)."), true);
									return 1;
								})))
				// render: render hot-path status and counter reset (the live counters are client-side)
				.then(class_2170.method_9247("render")
						.then(class_2170.method_9247("status")
								.executes(context -> {
									sendRender(context.getSource());
									return 1;
								}))
						.then(class_2170.method_9247("reset")
								.requires(s -> s.method_9259(2))
								.executes(context -> {
									RenderHotpathCounters.reset();
									context.getSource().method_9226(() -> class_2561.method_43470("[MTR Enhanced] render counters reset (local JVM; on a dedicated server the client's counters are separate)."), true);
									return 1;
								})));
	}

	/**
	 * Collects one report and prints up to four lines: the header, the server block if present,
	 * its serverMetrics sub-block if present, then either the client block or a hint. Each
	 * JsonObject.get result is concatenated through its JSON string form, so string values appear
	 * quoted and absent keys print as null.
	 */
	private static void sendDiagnostics(class_2168 source) {
		final JsonObject report = DiagnosticsService.collect();
		// The supplier captures report, which is effectively final. Its message text is built when
		// the supplier is invoked, not on this line.
		source.method_9226(() -> class_2561.method_43470("[MTR Enhanced] diagnostics: version=" + report.get("version") + " enabled=" + report.get("enabled") + " safeMode=" + report.get("safeMode")), false);

		// Both has checks guard getAsJsonObject, which would otherwise be called on a missing key.
		if (report.has("server")) {
			final JsonObject server = report.getAsJsonObject("server");
			source.method_9226(() -> class_2561.method_43470("[MTR Enhanced] server: webserverPort=" + server.get("webserverPort") + " threadedSim=" + server.get("useThreadedSimulation") + " threadedIO=" + server.get("useThreadedFileLoading") + " autosaveMs=" + server.get("autosaveIntervalMs") + " memMB=" + server.get("jvmUsedMemoryMB") + "/" + server.get("jvmMaxMemoryMB")), false);
			if (server.has("serverMetrics")) {
				final JsonObject metrics = server.getAsJsonObject("serverMetrics");
				source.method_9226(() -> class_2561.method_43470("[MTR Enhanced] serverMetrics: serverTicks=" + metrics.get("serverTicks") + " avgTpsWindow=" + metrics.get("averageTpsInWindow") + " windowSec=" + metrics.get("observationWindowSeconds") + " (run diagnostics twice ~10s apart for a TPS reading)"), false);
			}
		}

		if (report.has("client")) {
			source.method_9226(() -> class_2561.method_43470("[MTR Enhanced] client: " + report.get("client")), false);
		} else {
			source.method_9226(() -> class_2561.method_43470("[MTR Enhanced] client metrics are client-side (run this on a client to see them)."), false);
		}
	}

	/**
	 * effective needs all three of enabled, not safeMode, and riderSmoothingEnabled. For example,
	 * enabled=true, safeMode=true and riderSmoothingEnabled=true prints effective=OFF.
	 * liftSmoothingEnabled and the extrapolation settings are printed but do not enter the result.
	 */
	private static void sendSmoothing(class_2168 source) {
		final EnhancedConfig config = EnhancedConfig.get();
		final boolean effective = config.enabled && !config.safeMode && config.riderSmoothingEnabled;
		source.method_9226(() -> class_2561.method_43470(
				"[MTR Enhanced] smoothing: riderEnabled=" + config.riderSmoothingEnabled
						+ " liftEnabled=" + config.liftSmoothingEnabled + " (lift reserved: remote lift riders are vanilla-rendered)"
						+ " clampBlocks=" + config.riderSmoothingClampBlocks
						+ " snapBlocks=" + config.riderSnapThresholdBlocks
						+ " staleMs=" + config.riderStaleSampleMaxMs
						+ " extrapolation=" + config.riderExtrapolationEnabled + "/" + config.riderExtrapolationMaxMs + "ms"
						+ " effective=" + (effective ? "ON" : "OFF")
		), false);
		// A whole report is collected only to look up client.smoothing. The early return inside
		// keeps the client-side hint from also printing once counters were found.
		final JsonObject report = DiagnosticsService.collect();
		if (report.has("client")) {
			final JsonObject client = report.getAsJsonObject("client");
			if (client.has("smoothing")) {
				source.method_9226(() -> class_2561.method_43470("[MTR Enhanced] smoothing counters: " + client.get("smoothing")), false);
				return;
			}
		}
		// Reached when the report has no client object, or has one without a smoothing entry.
		source.method_9226(() -> class_2561.method_43470("[MTR Enhanced] smoothing counters are client-side (run on a client to see them)."), false);
	}

	/**
	 * Same pattern as sendSmoothing: a config line with an effective flag, then client counters or
	 * a hint.
	 */
	private static void sendTexture(class_2168 source) {
		final EnhancedConfig config = EnhancedConfig.get();
		// selectiveInvalidation, coalesceMs and maxDelayMs are shown but play no part in
		// effective; only textureChurnReductionEnabled, enabled and safeMode decide it.
		final boolean effective = config.enabled && !config.safeMode && config.textureChurnReductionEnabled;
		source.method_9226(() -> class_2561.method_43470(
				"[MTR Enhanced] texture churn: reductionEnabled=" + config.textureChurnReductionEnabled
						+ " coalesceMs=" + config.textureRefreshCoalesceMs
						+ " maxDelayMs=" + config.textureRefreshMaxDelayMs
						+ " selectiveInvalidation=" + config.textureSelectiveInvalidationEnabled + " (reserved/deferred)"
						+ " effective=" + (effective ? "ON" : "OFF")
		), false);
		// Looks up client.textureChurn; if either the client object or that key is absent, control
		// falls through to the hint.
		final JsonObject report = DiagnosticsService.collect();
		if (report.has("client")) {
			final JsonObject client = report.getAsJsonObject("client");
			if (client.has("textureChurn")) {
				source.method_9226(() -> class_2561.method_43470("[MTR Enhanced] texture churn counters: " + client.get("textureChurn")), false);
				return;
			}
		}
		source.method_9226(() -> class_2561.method_43470("[MTR Enhanced] texture churn counters are client-side (run on a client to see them)."), false);
	}

	/**
	 * Same pattern as sendSmoothing, applied to the audio budget settings and the client audio
	 * counters.
	 */
	private static void sendAudio(class_2168 source) {
		final EnhancedConfig config = EnhancedConfig.get();
		// scheduledDedupe, maxLoopingVehicleSounds and cullDistance are printed but not checked.
		// For example, audioBudgetEnabled=false gives OFF even with dedupe enabled.
		final boolean effective = config.enabled && !config.safeMode && config.audioBudgetEnabled;
		source.method_9226(() -> class_2561.method_43470(
				"[MTR Enhanced] audio: budgetEnabled=" + config.audioBudgetEnabled
						+ " scheduledDedupe=" + config.audioScheduledSoundDedupeEnabled
						+ " maxLoopingVehicleSounds=" + config.audioMaxLoopingVehicleSounds
						+ " cullDistance=" + config.audioCullDistanceBlocks
						+ " effective=" + (effective ? "ON" : "OFF")
		), false);
		// Looks up client.audio; a report without it, or without a client object, falls through to
		// the hint.
		final JsonObject report = DiagnosticsService.collect();
		if (report.has("client")) {
			final JsonObject client = report.getAsJsonObject("client");
			if (client.has("audio")) {
				source.method_9226(() -> class_2561.method_43470("[MTR Enhanced] audio counters: " + client.get("audio")), false);
				return;
			}
		}
		source.method_9226(() -> class_2561.method_43470("[MTR Enhanced] audio counters are client-side (run on a client to see them)."), false);
	}

	/**
	 * Same pattern as sendSmoothing, applied to the render hot-path settings and the client
	 * renderHotpath counters.
	 */
	private static void sendRender(class_2168 source) {
		final EnhancedConfig config = EnhancedConfig.get();
		// The observationEnabled label prints renderHotpathCleanupEnabled, the same flag that
		// gates effective. debugCounters and loopWarning do not affect the result.
		final boolean effective = config.enabled && !config.safeMode && config.renderHotpathCleanupEnabled;
		source.method_9226(() -> class_2561.method_43470(
				"[MTR Enhanced] render hot-path: observationEnabled=" + config.renderHotpathCleanupEnabled
						+ " debugCounters=" + config.renderDebugCounters
						+ " loopWarning=" + config.renderLoopWarningEnabled
						+ " (micro-opts: DynamicTextureCache key concat + doorways stream->loop are always-on, output-identical)"
						+ " effective=" + (effective ? "ON" : "OFF")
		), false);
		// Looks up client.renderHotpath; if it is missing, control falls through to the hint.
		final JsonObject report = DiagnosticsService.collect();
		if (report.has("client")) {
			final JsonObject client = report.getAsJsonObject("client");
			if (client.has("renderHotpath")) {
				source.method_9226(() -> class_2561.method_43470("[MTR Enhanced] render counters: " + client.get("renderHotpath")), false);
				return;
			}
		}
		source.method_9226(() -> class_2561.method_43470("[MTR Enhanced] render counters are client-side (run on a client to see them)."), false);
	}

	/**
	 * Sets safeMode on the object from EnhancedConfig.get() and saves before replying. An
	 * exception from save would skip the reply. There is no check for an unchanged value, so
	 * turning on an already-on flag still saves and replies.
	 */
	private static void setSafeMode(class_2168 source, boolean on) {
		final EnhancedConfig config = EnhancedConfig.get();
		config.safeMode = on;
		// Persisting here is what lets the new value outlive the current session rather than only
		// the in-memory object.
		config.save();
		source.method_9226(() -> class_2561.method_43470("[MTR Enhanced] Safe Mode " + (on ? "ON" : "OFF") + "."), true);
	}
}
