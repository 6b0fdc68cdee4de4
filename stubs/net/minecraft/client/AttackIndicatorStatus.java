// Plain stand-in for Minecraft's AttackIndicatorStatus, not the game: the constants' names only.
package net.minecraft.client;

public enum AttackIndicatorStatus {
    OFF, CROSSHAIR, HOTBAR
}
