// Plain stand-in for Minecraft's GraphicsStatus, not the game: the constants' names only.
package net.minecraft.client;

public enum GraphicsStatus {
    FAST, FANCY, FABULOUS
}
