/*
 * Shows a scrolling list of the presets loaded by PresetConfig, with one row per preset. Each row
 * shows whether PresetState has an option applied for that preset, and its Select button opens
 * PresetOptionsScreen. Reload Config rereads the config and replaces this screen with a new one,
 * so the list is rebuilt from the fresh presets. Closing returns to the parent screen. If
 * PresetState reports that a restart is required, a confirm dialog comes first. Config errors from
 * ModpackPresets are drawn in red above the buttons.
 */
package net.belvelio.modpackpresets.screen;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.belvelio.modpackpresets.ModpackPresets;
import net.belvelio.modpackpresets.config.PresetConfig;
import net.belvelio.modpackpresets.config.PresetState;
import net.belvelio.modpackpresets.preset.ModPreset;

public class PresetSelectionScreen extends Screen {
    private final Screen parent;
    private PresetListWidget presetList;
    
    private static final int TITLE_COLOR = 0xFFAA00;
    private static final int SUBTITLE_COLOR = 0xAAAAAA;
    private static final int ACTIVE_BADGE_COLOR = 0xFF00AA00;
    private static final int ERROR_COLOR = 0xFF5555;

    public PresetSelectionScreen(Screen parent) {
        super(Component.literal("Mod Presets"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // The list starts at y=40 with 40-pixel rows and is 96 pixels shorter than the screen,
        // leaving room for the title above and the buttons and errors below. On a 240-high screen
        // it spans 40 to 184.
        this.presetList = new PresetListWidget(this.minecraft, this.width, this.height - 96, 40, 40);
        this.addRenderableWidget(this.presetList);

        this.addRenderableWidget(Button.builder(Component.literal("Done"), button -> this.onClose())
            .bounds(this.width / 2 + 4, this.height - 36, 150, 20)
            .build());
        
        this.addRenderableWidget(Button.builder(Component.literal("Reload Config"), button -> {
            PresetConfig.loadConfig();
            // A new screen is needed because the list reads its entries only in its constructor.
            // Passing the same parent keeps Done and Leave returning to where this screen was
            // opened from.
            this.minecraft.setScreen(new PresetSelectionScreen(parent));
        }).bounds(this.width / 2 - 154, this.height - 36, 150, 20).build());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        
        graphics.drawCenteredString(this.font, this.title, this.width / 2, 8, TITLE_COLOR);
        graphics.drawCenteredString(this.font, Component.literal("Select a preset to view and apply options"), 
            this.width / 2, 22, SUBTITLE_COLOR);

        // Config file errors kept during loading show in red just above the buttons, the last one
        // lowest, until the next start.
        List<String> errors = ModpackPresets.getConfigErrors();
        for (int i = 0; i < errors.size(); i++) {
            // Rows are lineHeight+2 apart. With three errors and lineHeight 9, they land at
            // height-72, height-61 and height-50.
            graphics.drawCenteredString(this.font, errors.get(i), this.width / 2,
                this.height - 50 - (errors.size() - 1 - i) * (this.font.lineHeight + 2), ERROR_COLOR);
        }
    }

    @Override
    public void onClose() {
        if (PresetState.isRestartRequired()) {
            // Restart disconnects from any loaded world, then stops the client. Leave returns to
            // the parent with the restart still pending.
            this.minecraft.setScreen(new ConfirmScreen(confirmed -> {
                if (confirmed) {
                    // The level is null when the screen is opened from the menus, where there is
                    // nothing to disconnect.
                    if (this.minecraft.level != null) {
                        this.minecraft.level.disconnect();
                    }
                    this.minecraft.stop();
                } else {
                    this.minecraft.setScreen(this.parent);
                }
            }, Component.literal("Restart Required"), Component.literal("Mod changes need a restart to take effect. Restart now?"), 
                Component.literal("Restart"), 
                Component.literal("Leave")));
        } else {
            this.minecraft.setScreen(this.parent);
        }
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(graphics, mouseX, mouseY, partialTick);
        // The gradient darkens the default background, from about half-opaque black at the top to
        // about three-quarters opaque at the bottom.
        graphics.fillGradient(0, 0, this.width, this.height, 0x80000000, 0xC0000000);
    }

    private class PresetListWidget extends ObjectSelectionList<PresetListWidget.PresetEntry> {
        public PresetListWidget(Minecraft mc, int width, int height, int y, int itemHeight) {
            super(mc, width, height, y, itemHeight);
            
            for (ModPreset preset : PresetConfig.getPresets()) {
                this.addEntry(new PresetEntry(preset));
            }
        }

        @Override
        protected int getScrollbarPosition() {
            // The scrollbar sits 6 pixels in from the list's right edge.
            return this.width - 6;
        }

        @Override
        public int getRowWidth() {
            // Together with the left edge of 8, this leaves an 8-pixel margin on both sides of
            // each row.
            return this.width - 16;
        }

        @Override
        public int getRowLeft() {
            return 8;
        }

        public class PresetEntry extends ObjectSelectionList.Entry<PresetEntry> {
            private final ModPreset preset;
            private Button selectButton;

            public PresetEntry(ModPreset preset) {
                this.preset = preset;
            }

            @Override
            public void render(GuiGraphics graphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean isMouseOver, float partialTick) {
                // The applied option is looked up by preset name. An active preset takes
                // precedence over hover for the background and replaces the description with a
                // check mark and the option.
                boolean hasActive = PresetState.getAppliedOption(preset.name) != null;
                
                int bgColor;
                if (hasActive) {
                    bgColor = 0x2200AA00;
                } else if (isMouseOver) {
                    bgColor = 0x22FFFFFF;
                } else {
                    bgColor = 0x11000000;
                }
                graphics.fill(left, top, left + width, top + height, bgColor);
                
                // A faint 1-pixel line along the bottom of each row divides it from the next.
                graphics.fill(left, top + height - 1, left + width, top + height, 0x30FFFFFF);

                graphics.drawString(PresetListWidget.this.minecraft.font, preset.name, left + 8, top + 6, TITLE_COLOR);
                
                String info;

                if (hasActive) {
                    info = "✓ " + PresetState.getAppliedOption(preset.name);
                } else if (preset.description != null) {
                    info = preset.description;
                } else {
                    // Presets without a description fall back to showing their option count.
                    info = preset.options.size() + " options";
                }
                
                graphics.drawString(PresetListWidget.this.minecraft.font, info, left + 8, top + 20, 
                    hasActive ? ACTIVE_BADGE_COLOR : SUBTITLE_COLOR);

                // The button is created lazily on the first render and then reused, so the same
                // instance receives the forwarded clicks.
                if (selectButton == null) {
                    selectButton = Button.builder(Component.literal("Select"), button -> {
                        PresetListWidget.this.minecraft.setScreen(
                            new PresetOptionsScreen(PresetSelectionScreen.this, preset));
                    }).bounds(left + width - 85, top + (height - 20) / 2, 75, 20).build();
                }
                // The position is reset every frame because scrolling moves the row. The 75-wide
                // button ends 15 pixels from the row's right edge and is centred vertically; a
                // 40-high row puts it at top+10.
                selectButton.setX(left + width - 90);
                selectButton.setY(top + (height - 20) / 2);
                selectButton.render(graphics, mouseX, mouseY, partialTick);
            }

            @Override
            public Component getNarration() {
                return Component.literal(preset.name);
            }
            
            @Override
            public boolean mouseClicked(double mouseX, double mouseY, int button) {
                // The button is not registered with the screen, so clicks must be forwarded here
                // before the row's own selection handling. Before the first render it is still
                // null.
                if (selectButton != null && selectButton.mouseClicked(mouseX, mouseY, button)) {
                    return true;
                }
                return super.mouseClicked(mouseX, mouseY, button);
            }
        }
    }
}
