package org.fenbetec.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The client's dynamic textures (signs, displays), kept by key. The renderer, which makes them, is
 * not part of this build.
 */
public final class DynamicTextureCache {

	public static final DynamicTextureCache instance = new DynamicTextureCache();

	private final Map<String, Object> textures = new ConcurrentHashMap<>();

	private DynamicTextureCache() {
	}

	/** Drops every cached texture, so that each is made again when next drawn. */
	public void refresh() {
		textures.clear();
	}
}
