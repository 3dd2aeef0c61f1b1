/*
 * Runs the config loader through TestHost.reloadConfig against config/mtr-ng.json and the older
 * config/mtr-enhanced.json. Each test deletes the new file first, so a reload sees a first start
 * unless the test writes one. A load writes the new file only when that file is missing. An
 * existing new file is read as it is and the legacy file is then ignored.
 */
package org.fenbetec.enhanced.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.fenbetec.enhanced.TestHost;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EnhancedConfigTest {

	private static final Path CONFIG = Path.of("config", "mtr-ng.json");
	private static final Path LEGACY = Path.of("config", "mtr-enhanced.json");

	@BeforeEach
	void noConfigFiles() throws Exception {
		TestHost.freshConfig();
		// Files.delete throws if the file is absent, so this relies on freshConfig having written
		// config/mtr-ng.json.
		Files.delete(CONFIG);
	}

	@Test
	void firstStartWritesEveryKeyWithItsDefault() throws Exception {
		final EnhancedConfig config = TestHost.reloadConfig();
		assertFalse(config.safeMode);
		final String written = Files.readString(CONFIG);
		assertTrue(written.contains("\"safeMode\": false") && written.contains("\"audioCullDistanceBlocks\": 48.0")
				&& written.contains("\"suppressHandshakeDisconnectSpam\": true"), written);
	}

	@Test
	void legacyFileAloneIsMigratedAndKept() throws Exception {
		// The legacy file holds two keys. Those values are taken, the missing keys get their
		// defaults (96 looping sounds), the result is written to the new file, and the legacy file
		// is left byte for byte.
		final String legacy = "{\"safeMode\": true, \"audioCullDistanceBlocks\": 12.5}";
		Files.writeString(LEGACY, legacy);
		final EnhancedConfig config = TestHost.reloadConfig();
		assertTrue(config.safeMode);
		assertEquals(12.5, config.audioCullDistanceBlocks);
		assertEquals(96L, config.audioMaxLoopingVehicleSounds);
		assertTrue(Files.readString(CONFIG).contains("\"audioCullDistanceBlocks\": 12.5"));
		assertEquals(legacy, Files.readString(LEGACY));
	}

	@Test
	void newFileWinsOverLegacy() throws Exception {
		Files.writeString(LEGACY, "{\"safeMode\": true}");
		Files.writeString(CONFIG, "{\"riderSmoothingEnabled\": false}");
		final EnhancedConfig config = TestHost.reloadConfig();
		assertFalse(config.safeMode);
		assertFalse(config.riderSmoothingEnabled);
		// The new file is not rewritten, even though it lacks most keys.
		assertEquals("{\"riderSmoothingEnabled\": false}", Files.readString(CONFIG));
	}

	@Test
	void badJsonKeepsTheDefaultsAndTheFile() throws Exception {
		// The JSON is cut off, so the load falls back to the defaults and leaves the broken file
		// as written.
		Files.writeString(CONFIG, "{\"safeMode\": tru");
		assertFalse(TestHost.reloadConfig().safeMode);
		assertEquals("{\"safeMode\": tru", Files.readString(CONFIG));
	}

	@Test
	void aConfigFolderThatCannotBeMadeKeepsTheDefaultsAfterTheStart() throws Exception {
		// The mod is started first. The config folder is then replaced by a plain file, so it
		// cannot be created, and the reload must still give defaults. The finally block restores
		// the folder for later tests.
		TestHost.dispatcher();
		Files.delete(CONFIG.getParent());
		Files.writeString(CONFIG.getParent(), "");
		try {
			assertFalse(TestHost.reloadConfig().safeMode);
		} finally {
			Files.delete(CONFIG.getParent());
			Files.createDirectories(CONFIG.getParent());
		}
	}
}
