// Plain stand-in for Minecraft's GuiEventListener, not the game: the mouse events a screen hands
// on, and the drawing that the game keeps in Renderable.
package net.minecraft.client.gui.components.events;

import net.minecraft.client.gui.GuiGraphics;

public interface GuiEventListener {
    default boolean mouseClicked(double mouseX, double mouseY, int button) {
        return false;
    }

    default boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return false;
    }

    /**
     * The game's Renderable leaves render abstract; here it draws nothing.
     */
    default void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }
}
