/*
 * Drives AudioBudgetController as the sound code would. Each start builds a new loop x blocks
 * along the x axis and asks for a decision with the last flag false, and the counters are read
 * back through snapshot. Each test begins with a fresh default config from TestHost, reset
 * counters and the camera at 0.5 0.5 0.5, so a loop at x lies about x blocks away. Loops made in a
 * test are disposed after it, so the next test starts with an empty playing set.
 */
package org.fenbetec.enhanced.audio;

import static org.fenbetec.enhanced.audio.LoopDecision.KEEP;
import static org.fenbetec.enhanced.audio.LoopDecision.PLAY;
import static org.fenbetec.enhanced.audio.LoopDecision.STOP;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_746;
import net.minecraft.class_757;

import org.fenbetec.enhanced.TestHost;
import org.fenbetec.enhanced.config.EnhancedConfig;
import org.fenbetec.libraries.com.google.gson.JsonObject;
import org.fenbetec.sound.VehicleLoopingSoundInstance;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The looping-sound budget as the sound code calls it, with the camera at the centre of block 0 0 0.
 */
class AudioBudgetControllerTest {

	/**
	 * Every loop a test creates, kept so that disposeLoops can release each one.
	 */
	private final List<VehicleLoopingSoundInstance> loops = new ArrayList<>();
	private EnhancedConfig config;

	@BeforeEach
	void setUp() throws Exception {
		// The returned config object is changed field by field in the tests, and the controller
		// sees the changes without a reload.
		config = TestHost.freshConfig();
		AudioCounters.reset();
		class_310.method_1551().field_1773 = new class_757(new class_4184(new class_243(0.5, 0.5, 0.5)));
	}

	@AfterEach
	void disposeLoops() {
		loops.forEach(AudioBudgetController::onDispose);
		class_310.method_1551().field_1773 = null;
		// Both the camera and the player are cleared, so that the no-camera case in one test
		// cannot leak into the next.
		class_310.method_1551().field_1724 = null;
	}

	/** A new loop's decision at x blocks from the camera. */
	private LoopDecision start(int x) {
		final VehicleLoopingSoundInstance loop = new VehicleLoopingSoundInstance();
		loops.add(loop);
		// The last argument is false for a new loop; the tests pass true when they ask again about
		// a loop already admitted.
		return AudioBudgetController.decideVehicleLoop(loop, 1, new class_2338(x, 0, 0), false);
	}

	private static long counter(String name) {
		return AudioBudgetController.snapshot().get(name).getAsLong();
	}

	@Test
	void loopsAreAdmittedUpToTheCapAndDisposingFreesASlot() {
		config.audioMaxLoopingVehicleSounds = 2;
		config.audioPriorityEnabled = false;
		// With a cap of 2 and priority off, the third loop gets KEEP and is counted once as culled
		// by budget and once as an overflow event.
		assertEquals(List.of(PLAY, PLAY, KEEP), List.of(start(1), start(1), start(1)));
		final JsonObject counters = AudioBudgetController.snapshot();
		assertEquals(2, counters.get("loopingSoundsPlaying").getAsInt());
		assertEquals(1, counters.get("loopingSoundsCulledBudget").getAsLong());
		assertEquals(1, counters.get("budgetOverflowEvents").getAsLong());
		assertEquals("looping vehicle sound budget reached (2)", counters.get("lastWarning").getAsString());
		AudioBudgetController.onDispose(loops.get(0));
		// Disposing one loop frees its slot, and the peak stays 2 because the set never held more.
		assertEquals(PLAY, start(1));
		assertEquals(2, counter("maxConcurrentLoopingSounds"));
	}

	@Test
	void nearLoopsUseTheReservedShare() {
		config.audioMaxLoopingVehicleSounds = 3;
		config.audioReservedNearLoopSlots = 1;
		// With 3 slots and 1 reserved, far loops at 30 blocks may use 3 - 1 = 2, so the third far
		// loop is refused.
		assertEquals(List.of(PLAY, PLAY, KEEP), List.of(start(30), start(30), start(30)));
		assertEquals(1, counter("loopingPriorityFarReserved"));
		assertEquals("looping vehicle sound budget reached for far loops (2 of 3; 1 reserved for near)",
				AudioBudgetController.snapshot().get("lastWarning").getAsString());
		// A near loop at 5 blocks takes the reserved slot and fills 3 of 3, so the next near loop
		// is refused and counted as near-preserved.
		assertEquals(List.of(PLAY, KEEP), List.of(start(5), start(5)));
		assertEquals(1, counter("loopingPriorityNearPreserved"));
		assertEquals(1, counter("loopingPriorityFarReserved"));
	}

	@Test
	void distanceCullStartsWithinTheCullAndStopsPastTheHysteresisBand() {
		assertEquals(KEEP, start(50));
		assertEquals(1, counter("loopingSoundsCulledDistance"));
		// A new loop at 50 blocks is culled and one at 40 is admitted, so the start limit lies
		// between 40 and 50.
		assertEquals(PLAY, start(40));
		final VehicleLoopingSoundInstance loop = loops.get(1);
		assertEquals(KEEP, AudioBudgetController.decideVehicleLoop(loop, 1, new class_2338(55, 0, 0), true));
		// A loop that is already playing stays at 55 blocks and stops only at 57, past the start
		// limit.
		assertEquals(STOP, AudioBudgetController.decideVehicleLoop(loop, 1, new class_2338(57, 0, 0), true));
		assertEquals(2, counter("loopingSoundsCulledDistance"));
		assertEquals(0, counter("loopingSoundsPlaying"));
		assertEquals(STOP, AudioBudgetController.decideVehicleLoop(loop, 0, new class_2338(1, 0, 0), true));

		// Without a camera the player's position counts, and without either the distance is 0.
		class_310.method_1551().field_1773 = null;
		class_310.method_1551().field_1724 = new class_746(100.5, 0.5, 0.5);
		// The player stands at the loop's own block centre, so the distance is 0 and a loop at 100
		// plays.
		assertEquals(PLAY, start(100));
		class_310.method_1551().field_1724 = null;
		// 1000 blocks would be culled with a camera; here it plays, because the distance counts as
		// 0.
		assertEquals(PLAY, start(1000));
	}

	@Test
	void budgetPassesThroughWhenOffOrInSafeMode() {
		assertEquals(PLAY, start(1));
		config.safeMode = true;
		final VehicleLoopingSoundInstance loop = loops.get(0);
		// In safe mode, even at 1000 blocks a playing loop gets KEEP rather than a cull, and it
		// leaves the playing set.
		assertEquals(KEEP, AudioBudgetController.decideVehicleLoop(loop, 1, new class_2338(1000, 0, 0), true));
		assertEquals(0, counter("loopingSoundsPlaying"), "the admitted loop leaves the set");
		assertEquals(STOP, AudioBudgetController.decideVehicleLoop(loop, 0, new class_2338(1, 0, 0), true));
		// In safe mode two calls about the same loop at 1 block differ only in the last flag: STOP
		// for true, KEEP for false.
		assertEquals(KEEP, AudioBudgetController.decideVehicleLoop(loop, 0, new class_2338(1, 0, 0), false));
		assertEquals(PLAY, start(1000));
		config.safeMode = false;
		config.audioBudgetEnabled = false;
		config.audioMaxLoopingVehicleSounds = 0;
		// With the budget switched off, even a cap of 0 admits the loop, and snapshot reports the
		// controller as not active.
		assertEquals(PLAY, start(1));
		assertFalse(AudioBudgetController.snapshot().get("active").getAsBoolean());
	}

	@Test
	void scheduledSoundsAreCountedAndDedupeFollowsTheSwitches() {
		AudioBudgetController.recordScheduledSounds(3, true);
		AudioBudgetController.recordScheduledSounds(3, false);
		AudioBudgetController.recordScheduledSounds(0, true);
		config.audioDebugCounters = false;
		AudioBudgetController.recordScheduledSounds(5, true);
		assertEquals(6, counter("scheduledSoundAttempts"));
		assertEquals(12, counter("scheduledSoundPlayed"));
		assertEquals(6, counter("scheduledSoundDuplicatesSuppressed"));

		assertTrue(AudioBudgetController.scheduledDedupeActive());
		config.safeMode = true;
		assertFalse(AudioBudgetController.scheduledDedupeActive());
		config.safeMode = false;
		config.audioScheduledSoundDedupeEnabled = false;
		// Dedupe goes off when safe mode is on or when its own switch is off; each is checked
		// alone here.
		assertFalse(AudioBudgetController.scheduledDedupeActive());
	}
}
