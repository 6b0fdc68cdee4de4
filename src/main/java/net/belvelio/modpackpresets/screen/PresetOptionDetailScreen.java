/*
 * Shows the full change list of one PresetOption on a scrollable screen. The constructor turns the
 * option into a flat list of text lines, section by section, and the list is never rebuilt
 * afterwards. render draws only the lines that fall inside a band from 40 pixels below the top to
 * 40 above the bottom, and picks each line's colour from its prefix. mouseScrolled keeps the
 * offset within the content, and Back returns to the parent screen.
 */
package net.belvelio.modpackpresets.screen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.belvelio.modpackpresets.preset.PresetOption;

public class PresetOptionDetailScreen extends Screen {
    private static final int TITLE_COLOR = 0xFFAA00;
    private static final int SECTION_COLOR = 0xFFDD88;
    private static final int VALUE_COLOR = 0xFFFFFF;
    private static final int SUBTLE_COLOR = 0xAAAAAA;
    private static final int POSITIVE_COLOR = 0x55FF55;
    private static final int NEGATIVE_COLOR = 0xFF5555;
    private static final int LABEL_COLOR = 0xCCCCCC;

    private final Screen parent;
    private final PresetOption option;
    private final List<String> lines = new ArrayList<>();
    private int scrollOffset;

    public PresetOptionDetailScreen(Screen parent, PresetOption option) {
        // The option's name becomes the screen title.
        super(Component.literal(option.name));
        this.parent = parent;
        this.option = option;
        // The lines are built here, before init, because they depend only on the option and not on
        // the screen size.
        buildLines();
    }

    private void buildLines() {
        // Enable Mods
        if (!option.enableMods.isEmpty()) {
            // A blank spacer comes before every section heading, including the first one, so the
            // list always opens with an empty line.
            lines.add("");
            lines.add("Enable Mods:");
            for (String mod : option.enableMods) {
                lines.add("✓ " + mod);
            }
        }

        // Disable Mods
        if (!option.disableMods.isEmpty()) {
            lines.add("");
            lines.add("Disable Mods:");
            for (String mod : option.disableMods) {
                lines.add("✗ " + mod);
            }
        }

        // Mod Configs
        if (!option.modConfigs.isEmpty()) {
            lines.add("");
            lines.add("Mod Config Changes:");
            // Each mod gets a bracketed heading, followed by its key = value pairs indented four
            // spaces; render relies on those exact prefixes to colour them.
            for (var modEntry : option.modConfigs.entrySet()) {
                lines.add("  [" + modEntry.getKey() + "]");
                for (var cfg : modEntry.getValue().entrySet()) {
                    lines.add("    " + cfg.getKey() + " = " + cfg.getValue());
                }
            }
        }

        // Game Settings
        if (!option.gameSettings.isEmpty()) {
            lines.add("");
            lines.add("Game Settings:");
            for (var e : option.gameSettings.entrySet()) {
                lines.add("  " + e.getKey() + " = " + e.getValue());
            }
        }

        // Resource Packs
        if (!option.enableResourcePacks.isEmpty()) {
            lines.add("");
            lines.add("Enable Resource Packs:");
            for (String p : option.enableResourcePacks) lines.add("  " + p);
        }
        if (!option.disableResourcePacks.isEmpty()) {
            lines.add("");
            lines.add("Disable Resource Packs:");
            for (String p : option.disableResourcePacks) lines.add("  " + p);
        }

        // Data Packs
        if (!option.enableDataPacks.isEmpty()) {
            lines.add("");
            lines.add("Enable Data Packs:");
            for (String p : option.enableDataPacks) lines.add("  " + p);
        }
        if (!option.disableDataPacks.isEmpty()) {
            lines.add("");
            lines.add("Disable Data Packs:");
            for (String p : option.disableDataPacks) lines.add("  " + p);
        }

        // This line appears only when all nine collections on the option are empty.
        if (lines.isEmpty()) {
            lines.add("No changes defined for this option.");
        }
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(Component.literal("Back"),
                button -> minecraft.setScreen(parent))
                .bounds(width / 2 - 50, height - 28, 100, 20).build());
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // 12px per wheel notch; clamped so the last line can reach the bottom of the viewport that
        // render draws lines in, 40px below the top to 40px above the bottom, and no further.
        this.scrollOffset = (int) Math.clamp(this.scrollOffset - scrollY * 12, 0,
                Math.max(0, getContentHeight() - (height - 80)));
        return true;
    }

    private int getContentHeight() {
        // Each line takes the font height plus 2 pixels of spacing, the same step that render
        // uses.
        return lines.size() * (font.lineHeight + 2);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        super.render(graphics, mouseX, mouseY, delta);

        graphics.drawCenteredString(font, this.title, width / 2, 8, TITLE_COLOR);

        if (option.description != null) {
            graphics.drawCenteredString(font, option.description, width / 2, 22, SUBTLE_COLOR);
        }

        int y = 40 - scrollOffset;
        for (String line : lines) {
            // Lines outside the band are skipped, but y still advances past them so that later
            // lines keep their positions.
            if (y + font.lineHeight > 40 && y < height - 40) {
                int color = VALUE_COLOR;
                // Headings are tested first. "Enable" and "Disable" also catch the resource and
                // data pack headings, while mod entries are safe because they start with a check
                // or cross mark.
                if (line.startsWith("Enable Mods:") || line.startsWith("Disable Mods:")
                        || line.startsWith("Mod Config Changes:") || line.startsWith("Game Settings:")
                        || line.startsWith("Enable") || line.startsWith("Disable")) {
                    color = SECTION_COLOR;
                } else if (line.startsWith("✓")) {
                    color = POSITIVE_COLOR;
                } else if (line.startsWith("✗")) {
                    color = NEGATIVE_COLOR;
                } else if (line.startsWith("  [") || line.startsWith("    ")) {
                    color = SUBTLE_COLOR;
                } else if (line.startsWith("  ")) {
                    color = LABEL_COLOR;
                }
                graphics.drawString(font, line, 16, y, color);
            }
            y += font.lineHeight + 2;
        }

        if (scrollOffset > 0) {
            graphics.drawString(font, "▲", width - 14, 40, 0x888888);
        }
        // After the loop, y is one step past the last line, so the down arrow shows while the
        // content's end plus 20 pixels still reaches beyond the band.
        if (y + 20 > height - 40) {
            graphics.drawString(font, "▼", width - 14, height - 50, 0x888888);
        }
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        super.renderBackground(graphics, mouseX, mouseY, delta);
        // Darkens the default background with a gradient from about half opacity at the top to
        // about three-quarters at the bottom.
        graphics.fillGradient(0, 0, width, height, 0x80000000, 0xC0000000);
    }
}
