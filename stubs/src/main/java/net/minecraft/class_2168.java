/* Stand-in for Minecraft's ServerCommandSource (intermediary class_2168): a permission level and where feedback goes. */
package net.minecraft;

import java.util.function.Consumer;
import java.util.function.Supplier;

public final class class_2168 {

	private final int permissionLevel;
	private final Consumer<String> feedback;

	public class_2168(int permissionLevel, Consumer<String> feedback) {
		this.permissionLevel = permissionLevel;
		this.feedback = feedback;
	}

	public boolean method_9259(int level) {
		return this.permissionLevel >= level;
	}

	public void method_9226(Supplier<class_2561> message, boolean broadcastToOps) {
		this.feedback.accept(message.get().toString());
	}
}
