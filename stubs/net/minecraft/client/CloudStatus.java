// Plain stand-in for Minecraft's CloudStatus, not the game: the constants' names only.
package net.minecraft.client;

public enum CloudStatus {
    OFF, FAST, FANCY
}
