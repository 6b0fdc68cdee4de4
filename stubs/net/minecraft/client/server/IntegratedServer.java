// Plain stand-in for Minecraft's IntegratedServer, not the game: marks that a single-player
// world is open; it runs no world.
package net.minecraft.client.server;

public class IntegratedServer {
}
