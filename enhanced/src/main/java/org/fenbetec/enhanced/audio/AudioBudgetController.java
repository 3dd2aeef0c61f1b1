package org.fenbetec.enhanced.audio;

import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4184;

import org.fenbetec.enhanced.config.EnhancedConfig;
import org.fenbetec.libraries.com.google.gson.JsonObject;
import org.fenbetec.libraries.it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;
import org.fenbetec.sound.VehicleLoopingSoundInstance;

/**
 * Central decision point for the moving-vehicle looping sound budget.
 *
 * <ul>
 *   <li>{@link #decideVehicleLoop} authorises which moving-vehicle loops may play, bounded
 *       by {@code audioMaxLoopingVehicleSounds}, a distance cull
 *       ({@code audioCullDistanceBlocks} + {@value #CULL_HYSTERESIS_BLOCKS} hysteresis),
 *       and a reserved near-listener share ({@code audioReservedNearLoopSlots} within
 *       {@code audioNearLoopDistanceBlocks}).</li>
 *   <li>{@link #recordScheduledSounds} records scheduled-sound counters.</li>
 * </ul>
 */
public final class AudioBudgetController {

	/** Extra stop band so a loop crossing the cull boundary does not start/stop on jitter. */
	private static final double CULL_HYSTERESIS_BLOCKS = 8.0;

	/** Identity set of loops currently admitted by the budget. */
	private static final ObjectOpenHashSet<VehicleLoopingSoundInstance> PLAYING = new ObjectOpenHashSet<>();

	/**
	 * Static-only controller with no instances.
	 */
	private AudioBudgetController() {
	}

	/**
	 * True when scheduled-sound same-tick dedupe is enabled and the budget is active.
	 */
	public static boolean scheduledDedupeActive() {
		// Safe mode or the master switch turns dedupe off even when both audio flags are set.
		final EnhancedConfig config = EnhancedConfig.get();
		return config.enabled && !config.safeMode
				&& config.audioBudgetEnabled && config.audioScheduledSoundDedupeEnabled;
	}

	/**
	 * Record scheduled-sound counters when debug counters are enabled.
	 */
	public static void recordScheduledSounds(final int distinctCount, final boolean deduped) {
		final EnhancedConfig config = EnhancedConfig.get();
		// Nothing is recorded with counters off or for an empty batch.
		if (!config.audioDebugCounters || distinctCount <= 0) {
			return;
		}
		final long requested = distinctCount;
		if (deduped) {
			// Worked numbers for 3 distinct sounds: deduped records 3 attempts, 3 played, 6
			// suppressed; otherwise 3 attempts, 9 played, 0 suppressed.
			AudioCounters.scheduledSounds(requested, requested, requested * (requested - 1));
		} else {
			AudioCounters.scheduledSounds(requested, requested * requested, 0);
		}
	}

	/**
	 * Decide whether a moving-vehicle loop may play.
	 *
	 * @param instance  the looping sound instance
	 * @param volume    current target volume
	 * @param blockPos  loop source block position
	 * @param isPlaying whether the loop is currently playing (maintenance vs acquisition)
	 */
	public static LoopDecision decideVehicleLoop(
			final VehicleLoopingSoundInstance instance,
			final float volume, final class_2338 blockPos, final boolean isPlaying
	) {
		// Config is read once, so every check in this call sees the same settings.
		final EnhancedConfig config = EnhancedConfig.get();
		final boolean active = config.enabled && !config.safeMode && config.audioBudgetEnabled;
		final boolean counters = config.audioDebugCounters;
		if (counters) {
			AudioCounters.setStatus(active, config.safeMode);
		}
		if (!active) {
			// Budget inactive: never block playback; still drop the instance from the playing set
			// so re-enabling stays consistent.
			if (PLAYING.remove(instance) && counters) {
				AudioCounters.setLoopingSoundsPlaying(PLAYING.size());
			}
			if (isPlaying) {
				// While inactive, only volume decides: a non-positive volume stops a playing loop,
				// a positive one starts an idle loop, and distance and cap are ignored.
				return volume <= 0 ? LoopDecision.STOP : LoopDecision.KEEP;
			}
			return volume > 0 ? LoopDecision.PLAY : LoopDecision.KEEP;
		}

		if (counters && volume > 0) {
			AudioCounters.loopingCandidate();
		}

		final double dist = distanceToCamera(blockPos);
		// A negative cull distance is clamped to 0. With cull 64, a loop starts only within 64
		// blocks but keeps playing out to 72.
		final double cull = Math.max(0, config.audioCullDistanceBlocks);
		final double stopBand = cull + CULL_HYSTERESIS_BLOCKS;

		if (isPlaying) {
			final boolean keep = volume > 0 && dist <= stopBand;
			if (!keep) {
				PLAYING.remove(instance);
				if (counters) {
					AudioCounters.setLoopingSoundsPlaying(PLAYING.size());
					if (volume > 0 && dist > stopBand) {
						AudioCounters.loopingCulledDistance();
					}
				}
				return LoopDecision.STOP;
			}
			// Maintenance never checks the cap, so loops started while the budget was inactive are
			// adopted here and the set can exceed the cap. Re-adding an admitted loop does not
			// change the count.
			PLAYING.add(instance);
			if (counters) {
				AudioCounters.setLoopingSoundsPlaying(PLAYING.size());
			}
			return LoopDecision.KEEP;
		}

		// Acquisition: cull beyond the distance cull before touching the budget.
		final boolean wantStart = volume > 0 && dist <= cull;
		if (!wantStart) {
			if (counters && volume > 0 && dist > cull) {
				AudioCounters.loopingCulledDistance();
			}
			// KEEP on acquisition leaves the loop not started.
			return LoopDecision.KEEP;
		}

		// Priority-aware cap: reserve a share of the total budget for loops near the
		// listener. Far loops compete for only the general share. When priority is off
		// or reserved is 0 this is a single global cap.
		final int cap = (int) Math.max(0, config.audioMaxLoopingVehicleSounds);
		// Reserved is clamped to the cap, so the general share is never negative. With cap 16 and
		// reserved 4, near loops are admitted while fewer than 16 play, far loops only while fewer
		// than 12 play.
		final int reserved = config.audioPriorityEnabled
				? (int) Math.min(Math.max(0, config.audioReservedNearLoopSlots), cap)
				: 0;
		final boolean near = dist <= Math.max(0, config.audioNearLoopDistanceBlocks);
		final int generalCap = Math.max(0, cap - reserved);
		final int playing = PLAYING.size();
		final int effectiveCap = near ? cap : generalCap;
		if (playing < effectiveCap) {
			PLAYING.add(instance);
			if (counters) {
				AudioCounters.setLoopingSoundsPlaying(PLAYING.size());
				// Counted only when a near loop took a slot above the general share.
				if (near && reserved > 0 && playing >= generalCap) {
					AudioCounters.priorityNearPreserved();
				}
			}
			return LoopDecision.PLAY;
		}

		if (counters) {
			AudioCounters.loopingCulledBudget();
			AudioCounters.budgetOverflowEvent();
			// Fewer than cap playing means only the reserve blocked this far loop.
			if (!near && reserved > 0 && playing < cap) {
				// Far loop would have used a slot the reserve is holding back for near ones.
				AudioCounters.priorityFarReserved();
			}
			// Warnings are emitted only while debug counters are on.
			if (config.audioBudgetWarnOnOverflow) {
				AudioCounters.warn(near
						? "looping vehicle sound budget reached (" + cap + ")"
						: "looping vehicle sound budget reached for far loops (" + generalCap
						+ " of " + cap + "; " + reserved + " reserved for near)");
			}
		}
		return LoopDecision.KEEP;
	}

	/** Frees the budget slot of a disposed instance. */
	public static void onDispose(final VehicleLoopingSoundInstance instance) {
		// Removing an instance that was never admitted is a no-op and leaves the counter
		// untouched.
		if (PLAYING.remove(instance) && EnhancedConfig.get().audioDebugCounters) {
			AudioCounters.setLoopingSoundsPlaying(PLAYING.size());
		}
	}

	/**
	 * Refreshes status and the live count regardless of the counter flag, so the snapshot reflects
	 * current config.
	 */
	public static JsonObject snapshot() {
		final EnhancedConfig config = EnhancedConfig.get();
		final boolean active = config.enabled && !config.safeMode && config.audioBudgetEnabled;
		AudioCounters.setStatus(active, config.safeMode);
		AudioCounters.setLoopingSoundsPlaying(PLAYING.size());
		return AudioCounters.snapshot();
	}

	/** Block-center distance to the active camera, falling back to the player, else 0. */
	private static double distanceToCamera(final class_2338 blockPos) {
		final class_310 minecraftClient = class_310.method_1551();
		final class_4184 camera = minecraftClient.field_1773 == null
				? null : minecraftClient.field_1773.method_19418();
		final double px;
		final double py;
		final double pz;
		if (camera != null && camera.method_19326() != null) {
			final class_243 pos = camera.method_19326();
			px = pos.field_1352;
			py = pos.field_1351;
			pz = pos.field_1350;
		} else if (minecraftClient.field_1724 != null) {
			px = minecraftClient.field_1724.method_23317();
			py = minecraftClient.field_1724.method_23318();
			pz = minecraftClient.field_1724.method_23321();
		} else {
			return 0;
		}
		final double dx = blockPos.method_10263() + 0.5 - px;
		final double dy = blockPos.method_10264() + 0.5 - py;
		final double dz = blockPos.method_10260() + 0.5 - pz;
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}
}
