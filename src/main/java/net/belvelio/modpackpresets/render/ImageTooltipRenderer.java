package net.belvelio.modpackpresets.render;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.belvelio.modpackpresets.ModpackPresets;
import net.neoforged.fml.loading.FMLPaths;

/**
 * Utility class for rendering image tooltips in GUI screens
 */
public class ImageTooltipRenderer {
    private static final int MAX_CACHE_SIZE = 32;
    /**
     * Access-ordered is not set, so eviction drops the entry inserted first, not the least
     * recently used one.
     */
    private static final Map<String, ResourceLocation> imageCache = new LinkedHashMap<String, ResourceLocation>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, ResourceLocation> eldest) {
            // Keeps at most 32 textures; the evicted texture is released from the texture manager
            // before its entry is dropped.
            if (size() > MAX_CACHE_SIZE) {
                // Release the oldest texture from GPU
                Minecraft mc = Minecraft.getInstance();
                if (mc != null) {
                    mc.getTextureManager().release(eldest.getValue());
                }
                return true;
            }
            return false;
        }
    };
    /**
     * Resolved once at class load; image paths passed in are resolved against this directory.
     */
    private static final Path TOOLTIP_IMAGES_PATH = FMLPaths.CONFIGDIR.get().resolve("preset_images");
    
    static {
        // Create the directory if it doesn't exist
        try {
            // A failure here is only logged; later loads then miss the file and return null.
            Files.createDirectories(TOOLTIP_IMAGES_PATH);
        } catch (IOException e) {
            ModpackPresets.LOGGER.error("Failed to create preset_images directory: {}", e.getMessage(), e);
        }
    }

    /**
     * Renders an image tooltip at the given mouse position
     * @param graphics The graphics context
     * @param imagePath The path to the image relative to config/preset_images/
     * @param mouseX The mouse X position
     * @param mouseY The mouse Y position
     * @param screenWidth The screen width
     * @param screenHeight The screen height
     */
    public static void renderImageTooltip(GuiGraphics graphics, String imagePath, int mouseX, int mouseY, int screenWidth, int screenHeight) {
        if (imagePath == null || imagePath.isEmpty()) {
            return;
        }
        
        ResourceLocation textureLocation = loadImage(imagePath);
        if (textureLocation == null) {
            return;
        }
        
        Minecraft mc = Minecraft.getInstance();
        AbstractTexture abstractTexture = mc.getTextureManager().getTexture(textureLocation);
        // Only textures registered by loadImage are DynamicTexture; anything else at this location
        // is skipped.
        if (!(abstractTexture instanceof DynamicTexture texture)) {
            return;
        }
        
        NativeImage pixels = texture.getPixels();
        if (pixels == null) {
            return;
        }
        
        int imageWidth = pixels.getWidth();
        int imageHeight = pixels.getHeight();
        
        // Scale down large images to fit within max dimensions while maintaining aspect ratio
        int maxWidth = 300;
        int maxHeight = 200;
        float scale = 1.0f;
        
        // Only shrinks, never enlarges. Example: 600x300 gives scales 0.5 and 0.667, so 0.5 and a
        // 300x150 display.
        if (imageWidth > maxWidth || imageHeight > maxHeight) {
            float scaleWidth = (float) maxWidth / imageWidth;
            float scaleHeight = (float) maxHeight / imageHeight;
            scale = Math.min(scaleWidth, scaleHeight);
        }
        
        int displayWidth = (int) (imageWidth * scale);
        int displayHeight = (int) (imageHeight * scale);
        
        // Calculate position to keep image within screen bounds
        int tooltipX = mouseX + 12;
        int tooltipY = mouseY - 12;
        
        // Keep on screen
        if (tooltipX + displayWidth + 8 > screenWidth) {
            tooltipX = mouseX - displayWidth - 12;
        }
        if (tooltipY + displayHeight + 8 > screenHeight) {
            // Pins the bottom edge 8px above the screen edge; the following check then keeps the
            // top from going negative for tall images.
            tooltipY = screenHeight - displayHeight - 8;
        }
        if (tooltipY < 0) {
            tooltipY = 0;
        }
        
        // Draw tooltip background
        graphics.fill(
            tooltipX - 4, 
            tooltipY - 4, 
            tooltipX + displayWidth + 4, 
            tooltipY + displayHeight + 4, 
            0xF0100010
        );
        
        // Draw tooltip border
        graphics.fill(tooltipX - 5, tooltipY - 5, tooltipX + displayWidth + 5, tooltipY - 4, 0xFF5000FF);
        // Bottom, left and right border strips; together with the top strip they form a 1px frame
        // just outside the 4px padded background.
        graphics.fill(tooltipX - 5, tooltipY + displayHeight + 4, tooltipX + displayWidth + 5, tooltipY + displayHeight + 5, 0xFF5000FF);
        graphics.fill(tooltipX - 5, tooltipY - 4, tooltipX - 4, tooltipY + displayHeight + 4, 0xFF5000FF);
        graphics.fill(tooltipX + displayWidth + 4, tooltipY - 4, tooltipX + displayWidth + 5, tooltipY + displayHeight + 4, 0xFF5000FF);
        
        // Enable blending
        RenderSystem.enableBlend();
        
        // Blit the image
        graphics.blit(textureLocation, tooltipX, tooltipY, 0.0f, 0.0f, displayWidth, displayHeight, displayWidth, displayHeight);
        
        RenderSystem.disableBlend();
    }
    
    /**
     * Loads an image from the config/preset_images/ directory
     * @param imagePath The relative path to the image
     * @return The ResourceLocation for the loaded texture, or null if it failed
     */
    private static ResourceLocation loadImage(String imagePath) {
        // Only successful loads are cached, so a missing or unreadable file is retried and warned
        // about on every render.
        if (imageCache.containsKey(imagePath)) {
            return imageCache.get(imagePath);
        }
        
        // Try to load the image
        Path fullPath = TOOLTIP_IMAGES_PATH.resolve(imagePath);
        if (!Files.exists(fullPath)) {
            ModpackPresets.LOGGER.warn("Tooltip image not found: {}", fullPath);
            return null;
        }
        
        try (InputStream inputStream = Files.newInputStream(fullPath)) {
            NativeImage nativeImage = NativeImage.read(inputStream);
            if (nativeImage == null) {
                ModpackPresets.LOGGER.warn("Failed to read image: {}", fullPath);
                return null;
            }
            
            Minecraft mc = Minecraft.getInstance();
            DynamicTexture dynamicTexture = new DynamicTexture(nativeImage);
            // Letters are lowercased and every other character a resource path can't hold, such as
            // slashes, colons and spaces, becomes an underscore; different paths can therefore
            // map to the same name.
            ResourceLocation location = mc.getTextureManager().register("preset_tooltip_" + imagePath.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_.-]", "_"), dynamicTexture);
            
            imageCache.put(imagePath, location);
            return location;
        } catch (IOException e) {
            // NativeImage.read reports undecodable data as IOException, which lands here.
            ModpackPresets.LOGGER.error("Error loading tooltip image {}: {}", imagePath, e.getMessage(), e);
            return null;
        }
    }
    
    /**
     * Clears the tooltip image cache
     */
    public static void clearCache() {
        Minecraft mc = Minecraft.getInstance();
        if (mc != null) {
            // Release all textures
            for (ResourceLocation loc : imageCache.values()) {
                mc.getTextureManager().release(loc);
            }
        }
        imageCache.clear();
    }
}
