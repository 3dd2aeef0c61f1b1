/*
 * Builds the client section of the diagnostics snapshot. `register` hands `collect` to
 * `DiagnosticsService` as a supplier, and `DiagnosticsService.collect` calls it and nests the
 * result under "client". Each reading is taken in its own try block, so one failing source leaves
 * the other readings in the object.
 */
package org.fenbetec.enhanced.diagnostics;

import org.fenbetec.client.MinecraftClientData;
import org.fenbetec.enhanced.audio.AudioBudgetController;
import org.fenbetec.enhanced.render.RenderHotpathMonitor;
import org.fenbetec.enhanced.smoothing.SmoothingCounters;
import org.fenbetec.enhanced.texture.TextureChurnController;
import org.fenbetec.libraries.com.google.gson.JsonObject;

/**
 * Client-only diagnostics section (visible vehicles, smoothing/churn/audio/render counters).
 */
public final class ClientDiagnostics {

	private ClientDiagnostics() {
	}

	/** Register with {@link DiagnosticsService}. */
	public static void register() {
		DiagnosticsService.setClientSectionProvider(ClientDiagnostics::collect);
	}

	public static JsonObject collect() {
		final JsonObject object = new JsonObject();
		object.addProperty("available", true);
		try {
			// Only the vehicle count records its failure, as the string form of the throwable
			// under vehiclesError; the later sections are simply left out when they throw.
			object.addProperty("visibleVehicles", MinecraftClientData.getInstance().vehicles.size());
		} catch (Throwable t) {
			object.addProperty("vehiclesError", String.valueOf(t));
		}
		try {
			object.addProperty("visibleLifts", MinecraftClientData.getInstance().lifts.size());
		} catch (Throwable ignored) {
		}
		try {
			object.add("smoothing", SmoothingCounters.snapshot());
		} catch (Throwable ignored) {
		}
		try {
			object.add("textureChurn", TextureChurnController.snapshot());
		} catch (Throwable ignored) {
		}
		try {
			object.add("audio", AudioBudgetController.snapshot());
		} catch (Throwable ignored) {
		}
		try {
			object.add("renderHotpath", RenderHotpathMonitor.snapshot());
		} catch (Throwable ignored) {
		}
		return object;
	}
}
