// Plain stand-in for Minecraft's ClientLevel, not the game: an open world that can be left.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;

public class ClientLevel {
    public void disconnect() {
        Minecraft.getInstance().level = null;
    }
}
