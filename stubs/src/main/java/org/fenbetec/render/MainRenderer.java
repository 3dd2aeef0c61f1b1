/* Stand-in for the mod's renderer, which this build does not hold: only its worker thread's queue of dynamic-texture tasks. */
package org.fenbetec.render;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class MainRenderer {

	public static final WorkerThread WORKER_THREAD = new WorkerThread();

	private MainRenderer() {
	}

	public static final class WorkerThread {

		/** Filled by the renderer, which is not part of this build. */
		private final Queue<Runnable> dynamicTextureTasks = new ConcurrentLinkedQueue<>();

		public int getDynamicTextureQueueSize() {
			return this.dynamicTextureTasks.size();
		}
	}
}
