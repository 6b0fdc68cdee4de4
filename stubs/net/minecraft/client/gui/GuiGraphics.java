// Plain stand-in for Minecraft's GuiGraphics, not the game: it draws no pixels, but records the
// text, buttons and images of one frame, each with its position, for the launcher to print.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    /** One thing drawn: its top-left corner and what it shows. */
    public record Drawn(int x, int y, String text) {}

    private final List<Drawn> frame = new ArrayList<>();
    private int[] scissor;

    public void drawString(Font font, String text, int x, int y, int color) {
        record(x, y, text);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        record(x - font.width(text) / 2, y, text);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    /** Colours are not recorded. */
    public void fill(int minX, int minY, int maxX, int maxY, int color) {
    }

    public void fillGradient(int minX, int minY, int maxX, int maxY, int colorFrom, int colorTo) {
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        record(x, y, "[image " + width + "x" + height + "]");
    }

    /** Leaves out what is drawn outside the rectangle, as the game's scissor clips it. */
    public void enableScissor(int minX, int minY, int maxX, int maxY) {
        scissor = new int[] {minX, minY, maxX, maxY};
    }

    public void disableScissor() {
        scissor = null;
    }

    /** Used by the stand-in's widgets, which the game draws as sprites. */
    public void record(int x, int y, String text) {
        // Only the top-left corner is tested, so text that starts inside but runs past the edge is
        // kept whole, unlike the game's clip, which cuts pixels.
        if (scissor == null || (x >= scissor[0] && x < scissor[2] && y >= scissor[1] && y < scissor[3])) {
            frame.add(new Drawn(x, y, text));
        }
    }

    /** What the frame drew, top to bottom, then left to right. */
    public List<Drawn> drawn() {
        List<Drawn> sorted = new ArrayList<>(frame);
        sorted.sort(Comparator.comparingInt(Drawn::y).thenComparingInt(Drawn::x));
        return sorted;
    }
}
