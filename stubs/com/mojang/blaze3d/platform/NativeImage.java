// Plain stand-in for Minecraft's NativeImage, not the game: an image decoded with javax.imageio.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class NativeImage {
    private final BufferedImage image;

    private NativeImage(BufferedImage image) {
        this.image = image;
    }

    /** Throws IOException for data that is no image it can decode, as the game does. */
    public static NativeImage read(InputStream stream) throws IOException {
        // Decodes any ImageIO format; the game reads PNG only.
        BufferedImage image = ImageIO.read(stream);
        if (image == null) {
            throw new IOException("Could not decode image");
        }
        return new NativeImage(image);
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }
}
