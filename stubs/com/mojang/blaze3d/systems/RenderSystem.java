// Plain stand-in for Minecraft's RenderSystem, not the game: there is no GPU state to change.
package com.mojang.blaze3d.systems;

public class RenderSystem {
    public static void enableBlend() {
    }

    public static void disableBlend() {
    }
}
