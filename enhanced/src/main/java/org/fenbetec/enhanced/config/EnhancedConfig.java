/*
 * Holds the tunable settings as public fields with built-in defaults, loaded once per process from
 * a JSON file under the config directory and saved back as pretty-printed JSON. get() builds the
 * single instance on first use through load(). load() picks config/mtr-ng.json if it exists, else
 * config/mtr-enhanced.json, else neither, and readFrom() overwrites only the fields whose keys
 * appear. When values came from the legacy file, or no file existed, load() calls save() so the
 * new path holds every key. Read and write errors are logged rather than thrown, so get() still
 * yields an instance when the file is bad.
 */
package org.fenbetec.enhanced.config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.fenbetec.MTR;
import org.fenbetec.libraries.com.google.gson.Gson;
import org.fenbetec.libraries.com.google.gson.GsonBuilder;
import org.fenbetec.libraries.com.google.gson.JsonObject;
import org.fenbetec.libraries.com.google.gson.JsonParser;

/**
 * Lightweight JSON-backed configuration for MTR NG enhancements.
 */
public final class EnhancedConfig {

	/**
	 * Each field's default applies whenever no file is read or the JSON lacks its key; readFrom()
	 * and save() both use the field name, spelled exactly, as the JSON key.
	 */
	public boolean enabled = true;
	public boolean safeMode = false;
	public boolean anonymizePlayers = true;
	public boolean prettyJson = true;
	public boolean includeDeepMetrics = true;

	/**
	 * Numeric settings are stored as read, with no range check, so a negative or zero value in the
	 * file reaches every reader of the field unchanged.
	 */
	public boolean riderSmoothingEnabled = true;
	public boolean liftSmoothingEnabled = false;
	public double riderSmoothingClampBlocks = 2.0;
	public boolean riderExtrapolationEnabled = false;
	public long riderExtrapolationMaxMs = 250L;
	public double riderSnapThresholdBlocks = 4.0;
	public long riderStaleSampleMaxMs = 2000L;
	public boolean riderSmoothingDebugCounters = true;

	public boolean textureChurnReductionEnabled = true;
	public long textureRefreshCoalesceMs = 150L;
	public long textureRefreshMaxDelayMs = 1000L;
	public boolean textureDebugCounters = true;
	public boolean textureSelectiveInvalidationEnabled = false;

	public boolean audioBudgetEnabled = true;
	public boolean audioScheduledSoundDedupeEnabled = true;
	public long audioMaxLoopingVehicleSounds = 96L;
	public double audioCullDistanceBlocks = 48.0;
	public boolean audioDebugCounters = true;
	public boolean audioBudgetWarnOnOverflow = true;
	/**
	 * These defaults of 0 and 0.0 are written to a new file like any other value; readFrom()
	 * accepts any number in their place.
	 */
	public long audioMaxLoopingSoundsPerVehicle = 0L;
	public long audioMaxLoopingSoundsPerCar = 0L;
	public double audioFadeDistanceBlocks = 0.0;
	public boolean audioPriorityEnabled = true;
	public double audioNearLoopDistanceBlocks = 16.0;
	public long audioReservedNearLoopSlots = 24L;

	public boolean renderHotpathCleanupEnabled = true;
	public boolean renderDebugCounters = true;
	public boolean renderLoopWarningEnabled = true;
	public boolean renderAllocationCountersEnabled = false;

	public boolean serverMetricsEnabled = true;

	/**
	 * Read with getAsInt rather than getAsLong, unlike the long-typed numeric fields above.
	 */
	public int liftDefaultHeight = 3;
	public int liftDefaultWidth = 4;
	public int liftDefaultDepth = 3;

	public int resourceCacheMaxEntries = 0;

	public boolean coreRendererStationLookupCacheEnabled = true;

	public boolean suppressHandshakeDisconnectSpam = true;

	/**
	 * Assigned inside load() before any file work, not after it returns, so a get() call made
	 * while loading sees the same partly filled object.
	 */
	private static EnhancedConfig instance;

	/**
	 * Private, so the only instance is the one load() creates.
	 */
	private EnhancedConfig() {
	}

	/**
	 * The first call does file I/O and may write a file; later calls return the same object, so
	 * field edits are seen by every holder but reach disk only through save().
	 */
	public static EnhancedConfig get() {
		if (instance == null) {
			instance = load();
		}
		return instance;
	}

	/**
	 * The NG-branded config path that is written and preferred at read time.
	 */
	private static Path path() {
		// Relative path, so it resolves against the process working directory.
		return Paths.get("config", "mtr-ng.json");
	}

	/**
	 * Legacy config path, only read for migration
	 * (never written — the file is preserved, never deleted).
	 */
	private static Path legacyPath() {
		return Paths.get("config", "mtr-enhanced.json");
	}

	private static EnhancedConfig load() {
		final EnhancedConfig config = new EnhancedConfig();
		// Set at once, so a log line written while loading (which the disconnect-spam filter checks
		// against the config) reads this instance instead of loading again.
		instance = config;
		try {
			final Path primary = path();
			final Path legacy = legacyPath();
			// True only when the new file is missing and the legacy one exists; e.g. with only
			// mtr-enhanced.json present, source is the legacy path and the save below creates
			// mtr-ng.json. With both present, the new file wins and the legacy one is ignored.
			final boolean usingLegacy = !Files.exists(primary) && Files.exists(legacy);
			final Path source = Files.exists(primary) ? primary : (Files.exists(legacy) ? legacy : null);
			if (source != null) {
				// A top-level value that is not a JSON object makes getAsJsonObject throw; the
				// catch below then keeps all defaults and nothing is saved, so the bad file is
				// left as it is.
				final JsonObject object = JsonParser.parseString(
						new String(Files.readAllBytes(source), StandardCharsets.UTF_8)).getAsJsonObject();
				// If a key holds a value of the wrong kind, the getter throws partway through:
				// fields read before it keep the file's values, later ones keep defaults, and in
				// the legacy case the migration save is skipped.
				config.readFrom(object);
				if (usingLegacy) {
					// Migrate: write the values read from the legacy file to the new path,
					// and leave the legacy file untouched (no deletion).
					config.save();
					MTR.LOGGER.info("[MTR Enhanced] migrated legacy config/mtr-enhanced.json -> config/mtr-ng.json (legacy file kept)");
				}
			} else {
				// First run: write the default config.
				config.save();
			}
		} catch (Exception e) {
			// Catches parse and I/O errors alike; the instance is still returned and stays cached
			// in instance.
			MTR.LOGGER.error("[MTR Enhanced] failed to read the config; settings not read keep their defaults", e);
		}
		return config;
	}

	/**
	 * Each key is checked with has() before reading, so absent keys leave the current value alone
	 * and keys the JSON has but this method does not name are ignored. A new field must be added
	 * here, in save() and as a field default, or its value is lost on the next load or never
	 * written.
	 */
	private void readFrom(JsonObject object) {
		if (object.has("enabled")) {
			enabled = object.get("enabled").getAsBoolean();
		}
		if (object.has("safeMode")) {
			safeMode = object.get("safeMode").getAsBoolean();
		}
		if (object.has("anonymizePlayers")) {
			anonymizePlayers = object.get("anonymizePlayers").getAsBoolean();
		}
		if (object.has("prettyJson")) {
			prettyJson = object.get("prettyJson").getAsBoolean();
		}
		if (object.has("includeDeepMetrics")) {
			includeDeepMetrics = object.get("includeDeepMetrics").getAsBoolean();
		}
		// Rider and lift keys; doubles use getAsDouble and the time fields getAsLong, matching
		// their field types.
		if (object.has("riderSmoothingEnabled")) {
			riderSmoothingEnabled = object.get("riderSmoothingEnabled").getAsBoolean();
		}
		if (object.has("liftSmoothingEnabled")) {
			liftSmoothingEnabled = object.get("liftSmoothingEnabled").getAsBoolean();
		}
		if (object.has("riderSmoothingClampBlocks")) {
			riderSmoothingClampBlocks = object.get("riderSmoothingClampBlocks").getAsDouble();
		}
		if (object.has("riderExtrapolationEnabled")) {
			riderExtrapolationEnabled = object.get("riderExtrapolationEnabled").getAsBoolean();
		}
		if (object.has("riderExtrapolationMaxMs")) {
			riderExtrapolationMaxMs = object.get("riderExtrapolationMaxMs").getAsLong();
		}
		if (object.has("riderSnapThresholdBlocks")) {
			riderSnapThresholdBlocks = object.get("riderSnapThresholdBlocks").getAsDouble();
		}
		if (object.has("riderStaleSampleMaxMs")) {
			riderStaleSampleMaxMs = object.get("riderStaleSampleMaxMs").getAsLong();
		}
		if (object.has("riderSmoothingDebugCounters")) {
			riderSmoothingDebugCounters = object.get("riderSmoothingDebugCounters").getAsBoolean();
		}
		if (object.has("textureChurnReductionEnabled")) {
			textureChurnReductionEnabled = object.get("textureChurnReductionEnabled").getAsBoolean();
		}
		if (object.has("textureRefreshCoalesceMs")) {
			textureRefreshCoalesceMs = object.get("textureRefreshCoalesceMs").getAsLong();
		}
		if (object.has("textureRefreshMaxDelayMs")) {
			textureRefreshMaxDelayMs = object.get("textureRefreshMaxDelayMs").getAsLong();
		}
		if (object.has("textureDebugCounters")) {
			textureDebugCounters = object.get("textureDebugCounters").getAsBoolean();
		}
		if (object.has("textureSelectiveInvalidationEnabled")) {
			textureSelectiveInvalidationEnabled = object.get("textureSelectiveInvalidationEnabled").getAsBoolean();
		}
		// Audio keys, read in the same order that save() writes them.
		if (object.has("audioBudgetEnabled")) {
			audioBudgetEnabled = object.get("audioBudgetEnabled").getAsBoolean();
		}
		if (object.has("audioScheduledSoundDedupeEnabled")) {
			audioScheduledSoundDedupeEnabled = object.get("audioScheduledSoundDedupeEnabled").getAsBoolean();
		}
		if (object.has("audioMaxLoopingVehicleSounds")) {
			audioMaxLoopingVehicleSounds = object.get("audioMaxLoopingVehicleSounds").getAsLong();
		}
		if (object.has("audioCullDistanceBlocks")) {
			audioCullDistanceBlocks = object.get("audioCullDistanceBlocks").getAsDouble();
		}
		if (object.has("audioDebugCounters")) {
			audioDebugCounters = object.get("audioDebugCounters").getAsBoolean();
		}
		if (object.has("audioBudgetWarnOnOverflow")) {
			audioBudgetWarnOnOverflow = object.get("audioBudgetWarnOnOverflow").getAsBoolean();
		}
		if (object.has("audioMaxLoopingSoundsPerVehicle")) {
			audioMaxLoopingSoundsPerVehicle = object.get("audioMaxLoopingSoundsPerVehicle").getAsLong();
		}
		if (object.has("audioMaxLoopingSoundsPerCar")) {
			audioMaxLoopingSoundsPerCar = object.get("audioMaxLoopingSoundsPerCar").getAsLong();
		}
		if (object.has("audioFadeDistanceBlocks")) {
			audioFadeDistanceBlocks = object.get("audioFadeDistanceBlocks").getAsDouble();
		}
		if (object.has("audioPriorityEnabled")) {
			audioPriorityEnabled = object.get("audioPriorityEnabled").getAsBoolean();
		}
		if (object.has("audioNearLoopDistanceBlocks")) {
			audioNearLoopDistanceBlocks = object.get("audioNearLoopDistanceBlocks").getAsDouble();
		}
		if (object.has("audioReservedNearLoopSlots")) {
			audioReservedNearLoopSlots = object.get("audioReservedNearLoopSlots").getAsLong();
		}
		// Render, server, lift, cache and log-filter keys follow; order here has no effect since
		// each key is looked up by name.
		if (object.has("renderHotpathCleanupEnabled")) {
			renderHotpathCleanupEnabled = object.get("renderHotpathCleanupEnabled").getAsBoolean();
		}
		if (object.has("renderDebugCounters")) {
			renderDebugCounters = object.get("renderDebugCounters").getAsBoolean();
		}
		if (object.has("renderLoopWarningEnabled")) {
			renderLoopWarningEnabled = object.get("renderLoopWarningEnabled").getAsBoolean();
		}
		if (object.has("renderAllocationCountersEnabled")) {
			renderAllocationCountersEnabled = object.get("renderAllocationCountersEnabled").getAsBoolean();
		}
		if (object.has("serverMetricsEnabled")) {
			serverMetricsEnabled = object.get("serverMetricsEnabled").getAsBoolean();
		}
		if (object.has("liftDefaultHeight")) {
			liftDefaultHeight = object.get("liftDefaultHeight").getAsInt();
		}
		if (object.has("liftDefaultWidth")) {
			liftDefaultWidth = object.get("liftDefaultWidth").getAsInt();
		}
		if (object.has("liftDefaultDepth")) {
			liftDefaultDepth = object.get("liftDefaultDepth").getAsInt();
		}
		if (object.has("resourceCacheMaxEntries")) {
			resourceCacheMaxEntries = object.get("resourceCacheMaxEntries").getAsInt();
		}
		if (object.has("coreRendererStationLookupCacheEnabled")) {
			coreRendererStationLookupCacheEnabled = object.get("coreRendererStationLookupCacheEnabled").getAsBoolean();
		}
		if (object.has("suppressHandshakeDisconnectSpam")) {
			suppressHandshakeDisconnectSpam = object.get("suppressHandshakeDisconnectSpam").getAsBoolean();
		}
	}

	/**
	 * Rewrites the whole file from the current fields, so any hand-added key not listed below is
	 * dropped on save.
	 */
	public void save() {
		try {
			final JsonObject object = new JsonObject();
			// Keys are added in a fixed order, which sets their order in the written file; each
			// string must match the one readFrom() looks for.
			object.addProperty("enabled", enabled);
			object.addProperty("safeMode", safeMode);
			object.addProperty("anonymizePlayers", anonymizePlayers);
			object.addProperty("prettyJson", prettyJson);
			object.addProperty("includeDeepMetrics", includeDeepMetrics);
			object.addProperty("riderSmoothingEnabled", riderSmoothingEnabled);
			object.addProperty("liftSmoothingEnabled", liftSmoothingEnabled);
			object.addProperty("riderSmoothingClampBlocks", riderSmoothingClampBlocks);
			object.addProperty("riderExtrapolationEnabled", riderExtrapolationEnabled);
			object.addProperty("riderExtrapolationMaxMs", riderExtrapolationMaxMs);
			object.addProperty("riderSnapThresholdBlocks", riderSnapThresholdBlocks);
			object.addProperty("riderStaleSampleMaxMs", riderStaleSampleMaxMs);
			object.addProperty("riderSmoothingDebugCounters", riderSmoothingDebugCounters);
			object.addProperty("textureChurnReductionEnabled", textureChurnReductionEnabled);
			object.addProperty("textureRefreshCoalesceMs", textureRefreshCoalesceMs);
			object.addProperty("textureRefreshMaxDelayMs", textureRefreshMaxDelayMs);
			object.addProperty("textureDebugCounters", textureDebugCounters);
			object.addProperty("textureSelectiveInvalidationEnabled", textureSelectiveInvalidationEnabled);
			object.addProperty("audioBudgetEnabled", audioBudgetEnabled);
			object.addProperty("audioScheduledSoundDedupeEnabled", audioScheduledSoundDedupeEnabled);
			object.addProperty("audioMaxLoopingVehicleSounds", audioMaxLoopingVehicleSounds);
			object.addProperty("audioCullDistanceBlocks", audioCullDistanceBlocks);
			object.addProperty("audioDebugCounters", audioDebugCounters);
			object.addProperty("audioBudgetWarnOnOverflow", audioBudgetWarnOnOverflow);
			object.addProperty("audioMaxLoopingSoundsPerVehicle", audioMaxLoopingSoundsPerVehicle);
			object.addProperty("audioMaxLoopingSoundsPerCar", audioMaxLoopingSoundsPerCar);
			object.addProperty("audioFadeDistanceBlocks", audioFadeDistanceBlocks);
			object.addProperty("audioPriorityEnabled", audioPriorityEnabled);
			object.addProperty("audioNearLoopDistanceBlocks", audioNearLoopDistanceBlocks);
			object.addProperty("audioReservedNearLoopSlots", audioReservedNearLoopSlots);
			object.addProperty("renderHotpathCleanupEnabled", renderHotpathCleanupEnabled);
			object.addProperty("renderDebugCounters", renderDebugCounters);
			object.addProperty("renderLoopWarningEnabled", renderLoopWarningEnabled);
			object.addProperty("renderAllocationCountersEnabled", renderAllocationCountersEnabled);
			object.addProperty("serverMetricsEnabled", serverMetricsEnabled);
			object.addProperty("liftDefaultHeight", liftDefaultHeight);
			object.addProperty("liftDefaultWidth", liftDefaultWidth);
			object.addProperty("liftDefaultDepth", liftDefaultDepth);
			object.addProperty("resourceCacheMaxEntries", resourceCacheMaxEntries);
			object.addProperty("coreRendererStationLookupCacheEnabled", coreRendererStationLookupCacheEnabled);
			object.addProperty("suppressHandshakeDisconnectSpam", suppressHandshakeDisconnectSpam);
			// Pretty printing is set here for every save; the prettyJson field is written as a
			// value and plays no part in this formatting.
			final Gson gson = new GsonBuilder().setPrettyPrinting().create();
			final Path path = path();
			// For config/mtr-ng.json the parent is the config directory; createDirectories does
			// nothing if it already exists.
			if (path.getParent() != null) {
				Files.createDirectories(path.getParent());
			}
			// Files.write with no options creates the file or truncates and replaces an existing
			// one.
			Files.write(path, gson.toJson(object).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			// Failures are only logged; callers of save() get no signal, and the in-memory values
			// stay in effect either way.
			MTR.LOGGER.error("[MTR Enhanced] failed to save config/mtr-ng.json", e);
		}
	}
}
