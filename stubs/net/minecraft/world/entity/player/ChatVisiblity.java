// Plain stand-in for Minecraft's ChatVisiblity, not the game: the constants' names only.
package net.minecraft.world.entity.player;

public enum ChatVisiblity {
    FULL, SYSTEM, HIDDEN
}
