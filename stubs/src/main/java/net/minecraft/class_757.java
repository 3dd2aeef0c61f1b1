/* Stand-in for Minecraft's GameRenderer (intermediary class_757): only its camera. */
package net.minecraft;

public final class class_757 {

	private final class_4184 camera;

	public class_757(class_4184 camera) {
		this.camera = camera;
	}

	public class_4184 method_19418() {
		return this.camera;
	}
}
