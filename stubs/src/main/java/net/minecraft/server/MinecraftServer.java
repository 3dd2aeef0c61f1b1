/* Stand-in for Minecraft's server: a type only, handed to the server tick listeners. */
package net.minecraft.server;

public final class MinecraftServer {
}
