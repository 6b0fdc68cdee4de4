// Plain stand-in for Minecraft's AbstractTexture, not the game: a texture with no GPU side.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture {
}
