// Plain stand-in for Minecraft's PrioritizeChunkUpdates, not the game: the constants' names only.
package net.minecraft.client;

public enum PrioritizeChunkUpdates {
    NONE, PLAYER_AFFECTED, NEARBY
}
