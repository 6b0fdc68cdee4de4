// Plain stand-in for Minecraft's ParticleStatus, not the game: the constants' names only.
package net.minecraft.client;

public enum ParticleStatus {
    ALL, DECREASED, MINIMAL
}
