// Plain stand-in for Minecraft's TextureManager, not the game: registered textures by location.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> textures = new HashMap<>();
    private final Map<String, Integer> prefixCounts = new HashMap<>();

    /** Each registration gets a new location, "dynamic/NAME_N" as in the game. */
    public ResourceLocation register(String name, DynamicTexture texture) {
        int count = prefixCounts.merge(name, 1, Integer::sum);
        ResourceLocation location = ResourceLocation.fromNamespaceAndPath("minecraft", "dynamic/" + name + "_" + count);
        textures.put(location, texture);
        return location;
    }

    public AbstractTexture getTexture(ResourceLocation location) {
        return textures.get(location);
    }

    /**
     * Only unmaps the location; the game also closes the texture.
     */
    public void release(ResourceLocation location) {
        textures.remove(location);
    }
}
