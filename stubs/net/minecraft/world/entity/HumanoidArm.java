// Plain stand-in for Minecraft's HumanoidArm, not the game: the constants' names only.
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT, RIGHT
}
