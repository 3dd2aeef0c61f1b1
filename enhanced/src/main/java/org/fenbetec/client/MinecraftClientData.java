package org.fenbetec.client;

import java.util.ArrayList;
import java.util.List;

import org.fenbetec.core.data.Platform;
import org.fenbetec.core.data.Station;

/**
 * What the client knows of the transport network. The server's sync fills it; that sync, like the
 * vehicles and lifts themselves, is not part of this build.
 */
public final class MinecraftClientData {

	private static final MinecraftClientData INSTANCE = new MinecraftClientData();

	public final List<Object> vehicles = new ArrayList<>();
	public final List<Object> lifts = new ArrayList<>();
	public final List<Station> stations = new ArrayList<>();
	public final List<Platform> platforms = new ArrayList<>();

	private MinecraftClientData() {
	}

	public static MinecraftClientData getInstance() {
		return INSTANCE;
	}
}
