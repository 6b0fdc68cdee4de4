// Plain stand-in for Minecraft's NarratorStatus, not the game: the constants' names only.
package net.minecraft.client;

public enum NarratorStatus {
    OFF, ALL, CHAT, SYSTEM
}
