package org.fenbetec.enhanced.report;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.jspecify.annotations.Nullable;
import org.fenbetec.MTR;
import org.fenbetec.enhanced.config.EnhancedConfig;
import org.fenbetec.libraries.com.google.gson.Gson;
import org.fenbetec.libraries.com.google.gson.GsonBuilder;
import org.fenbetec.libraries.com.google.gson.JsonObject;

/**
 * Writes a completed diagnostics report to a timestamped JSON file under
 * {@code mtr-ng/reports/}.
 */
public final class ReportExporter {

	private ReportExporter() {
	}

	/**
	 * Exports {@code report} to a new JSON file.
	 *
	 * @return the written file path, or {@code null} if writing failed (the
	 *         failure is logged but never thrown — exporting a report must not be
	 *         able to break the caller).
	 */
	public static @Nullable Path export(JsonObject report) {
		try {
			// This is a relative path, so it resolves against the process working directory.
			final Path directory = Paths.get("mtr-ng", "reports");
			Files.createDirectories(directory);
			// The millisecond timestamp keeps names distinct only for exports made at least a
			// millisecond apart. Two exports in the same millisecond resolve to the same file, and
			// Files.write replaces its contents.
			final Path file = directory.resolve("diagnostics-" + System.currentTimeMillis() + ".json");
			final Gson reportGson = EnhancedConfig.get().prettyJson ? new GsonBuilder().setPrettyPrinting().create() : new Gson();
			Files.write(file, reportGson.toJson(report).getBytes(StandardCharsets.UTF_8));
			return file;
		} catch (Exception e) {
			// Catches any Exception, including failures from the config lookup and serialization,
			// so the caller only ever sees a null return.
			MTR.LOGGER.error("[MTR Enhanced] diagnostics report export failed", e);
			return null;
		}
	}
}
