package org.fenbetec.cache;

import java.util.function.Supplier;

import org.fenbetec.libraries.it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

/**
 * Values keyed by a long, each kept for a lifespan after it is computed.
 */
public final class GenericLongCache<T> {

	private final Long2ObjectOpenHashMap<Entry<T>> entries = new Long2ObjectOpenHashMap<>();
	private final int lifespanMillis;
	private final boolean cacheNull;
	private long lastSweepMillis = System.currentTimeMillis();

	/**
	 * @param cacheNull whether a null result is kept like any other, so a lookup that found nothing
	 *                  is not run again within the lifespan
	 */
	public GenericLongCache(int lifespanMillis, boolean cacheNull) {
		this.lifespanMillis = lifespanMillis;
		this.cacheNull = cacheNull;
	}

	/** The value computed for the key within the lifespan, else a new one from the supplier. */
	public T get(long key, Supplier<T> supplier) {
		final long now = System.currentTimeMillis();
		// Expired entries are dropped at most once a lifespan, so keys seen once do not pile up.
		if (now - lastSweepMillis >= lifespanMillis) {
			entries.values().removeIf(entry -> now - entry.createdMillis >= lifespanMillis);
			lastSweepMillis = now;
		}
		final Entry<T> entry = entries.get(key);
		if (entry != null && now - entry.createdMillis < lifespanMillis) {
			return entry.value;
		}
		final T value = supplier.get();
		if (value != null || cacheNull) {
			entries.put(key, new Entry<>(value, now));
		}
		return value;
	}

	private static final class Entry<T> {
		private final T value;
		private final long createdMillis;

		private Entry(T value, long createdMillis) {
			this.value = value;
			this.createdMillis = createdMillis;
		}
	}
}
