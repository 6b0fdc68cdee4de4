// Plain stand-in for Minecraft's ObjectSelectionList, not the game: rows of itemHeight laid out
// from the list's top, drawn only inside the list, scrolled by the wheel; a click or a scroll
// goes to the row under the mouse, as in the game.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

/**
 * Hands a click or a wheel scroll to the row under the mouse. Unlike the game's list, it keeps no
 * selected or focused entry and draws no scrollbar. The step of half a row per wheel notch matches
 * the game.
 */
public abstract class ObjectSelectionList<E extends ObjectSelectionList.Entry<E>> implements GuiEventListener {
    protected final Minecraft minecraft;
    protected final int itemHeight;
    protected int width;
    protected int height;
    private final int y;
    private final List<E> children = new ArrayList<>();
    private double scrollAmount;

    public ObjectSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        this.minecraft = minecraft;
        this.width = width;
        this.height = height;
        this.y = y;
        this.itemHeight = itemHeight;
    }

    protected int addEntry(E entry) {
        children.add(entry);
        return children.size() - 1;
    }

    protected int getScrollbarPosition() {
        return width / 2 + 124;
    }

    public int getRowWidth() {
        return 220;
    }

    public int getRowLeft() {
        return width / 2 - getRowWidth() / 2;
    }

    private int getRowTop(int index) {
        return y + index * itemHeight - (int) scrollAmount;
    }

    private boolean isOverList(double mouseX, double mouseY) {
        return mouseX >= 0 && mouseX < width && mouseY >= y && mouseY < y + height;
    }

    private E getEntryAtPosition(double mouseX, double mouseY) {
        if (!isOverList(mouseX, mouseY) || mouseX < getRowLeft() || mouseX >= getRowLeft() + getRowWidth()) {
            return null;
        }
        int index = (int) Math.floor((mouseY - y + scrollAmount) / itemHeight);
        return index >= 0 && index < children.size() ? children.get(index) : null;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        E hovered = getEntryAtPosition(mouseX, mouseY);
        graphics.enableScissor(0, y, width, y + height);
        for (int index = 0; index < children.size(); index++) {
            int top = getRowTop(index);
            if (top + itemHeight > y && top < y + height) {
                E entry = children.get(index);
                entry.render(graphics, index, top, getRowLeft(), getRowWidth(), itemHeight, mouseX, mouseY,
                    entry == hovered, partialTick);
            }
        }
        graphics.disableScissor();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        E entry = getEntryAtPosition(mouseX, mouseY);
        return entry != null && entry.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (!isOverList(mouseX, mouseY)) {
            return false;
        }
        double maxScroll = Math.max(0, children.size() * itemHeight - height);
        scrollAmount = Math.clamp(scrollAmount - scrollY * itemHeight / 2.0, 0, maxScroll);
        return true;
    }

    public abstract static class Entry<E extends Entry<E>> implements GuiEventListener {
        public abstract void render(GuiGraphics graphics, int index, int top, int left, int width, int height,
                                    int mouseX, int mouseY, boolean isMouseOver, float partialTick);

        public abstract Component getNarration();
    }
}
