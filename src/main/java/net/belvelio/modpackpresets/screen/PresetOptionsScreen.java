/*
 * Lists every option of one ModPreset as a row with an Apply button and a details button. Apply
 * calls PresetApplier.applyOption, records the result in PresetState together with whether any mod
 * list was involved, and then sets this screen again, which reruns init and rebuilds the list.
 * Rows ask PresetState on every frame whether they are applied, so their tint and button follow
 * that shared state. Leaving the screen checks PresetState.isRestartRequired and may ask to stop
 * the game. The Restart button saves PresetConfig first and then asks for confirmation.
 */
package net.belvelio.modpackpresets.screen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.belvelio.modpackpresets.config.PresetConfig;
import net.belvelio.modpackpresets.config.PresetState;
import net.belvelio.modpackpresets.preset.ModPreset;
import net.belvelio.modpackpresets.preset.PresetApplier;
import net.belvelio.modpackpresets.preset.PresetOption;
import net.belvelio.modpackpresets.render.ImageTooltipRenderer;

public class PresetOptionsScreen extends Screen {
    private static final int TITLE_COLOR = 0xFFAA00;
    private static final int SUBTITLE_COLOR = 0xAAAAAA;
    private static final int LABEL_COLOR = 0xCCCCCC;
    private static final int VALUE_COLOR = 0xFFFFFF;
    private static final int ACTIVE_BG = 0x2200AA00;
    private static final int HOVER_BG = 0x18FFFFFF;
    private static final int DEFAULT_BG = 0x0A000000;

    private final Screen parent;
    private final ModPreset preset;
    private OptionListWidget optionList;

    public PresetOptionsScreen(Screen parent, ModPreset preset) {
        super(Component.literal(preset.name));
        this.parent = parent;
        this.preset = preset;
    }

    @Override
    protected void init() {
        // The list covers the full width from y 40, leaving room above for the title and
        // description and 56 pixels below for the buttons; each row is 68 pixels tall.
        optionList = new OptionListWidget(minecraft, width, height - 96, 40, 68);
        addRenderableWidget(optionList);

        addRenderableWidget(Button.builder(Component.literal("Back"),
                button -> onClose())
                .bounds(width / 2 - 154, height - 28, 150, 20).build());

        addRenderableWidget(Button.builder(Component.literal("Restart Game"),
                button -> {
                    // The config is saved before the dialog opens, so it is kept even if the user
                    // picks Cancel.
                    PresetConfig.saveConfig();
                    minecraft.setScreen(new ConfirmScreen(
                            confirmed -> {
                                if (confirmed) {
                                    // Any loaded level is disconnected before the client is
                                    // stopped.
                                    if (minecraft.level != null) minecraft.level.disconnect();
                                    minecraft.stop();
                                } else {
                                    // Cancel returns to this same screen instance, which runs init
                                    // again and builds a fresh option list.
                                    minecraft.setScreen(this);
                                }
                            },
                            Component.literal("Restart Game"),
                            Component.literal("You need to restart Minecraft for some changes to take effect. Restart now?"),
                            Component.literal("Restart"),
                            Component.literal("Cancel")
                    ));
                })
                .bounds(width / 2 + 4, height - 28, 150, 20).build());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        super.render(graphics, mouseX, mouseY, delta);

        graphics.drawCenteredString(font, this.title, width / 2, 8, TITLE_COLOR);

        if (preset.description != null) {
            graphics.drawCenteredString(font, preset.description, width / 2, 22, SUBTITLE_COLOR);
        } else {
            // This hint is shown only when the preset has no description of its own.
            graphics.drawCenteredString(font, Component.literal("Click an option to apply it (requires restart for mod toggles)"),
                    width / 2, 22, SUBTITLE_COLOR);
        }
    }

    @Override
    public void onClose() {
        // Whether a restart is needed is read from shared PresetState rather than from this
        // screen, so choosing Leave goes back to the parent without clearing it.
        if (PresetState.isRestartRequired()) {
            minecraft.setScreen(new ConfirmScreen(
                    confirmed -> {
                        if (confirmed) {
                            if (minecraft.level != null) minecraft.level.disconnect();
                            minecraft.stop();
                        } else {
                            minecraft.setScreen(parent);
                        }
                    },
                    Component.literal("Restart Required"),
                    Component.literal("Mod changes need a restart to take effect. Restart now?"),
                    Component.literal("Restart"),
                    Component.literal("Leave")
            ));
        } else {
            minecraft.setScreen(parent);
        }
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        super.renderBackground(graphics, mouseX, mouseY, delta);
        graphics.fillGradient(0, 0, width, height, 0x80000000, 0xC0000000);
    }

    /**
     * Summarises an option in one line and skips null or empty fields. All four pack lists are
     * added into one count, so an option enabling two mods, disabling one and touching one
     * resource pack and one data pack gives "+2 mods, -1 mods, 2 packs".
     */
    private static String formatChanges(PresetOption opt) {
        List<String> parts = new ArrayList<>();
        if (opt.enableMods != null && !opt.enableMods.isEmpty()) parts.add("+" + opt.enableMods.size() + " mods");
        if (opt.disableMods != null && !opt.disableMods.isEmpty()) parts.add("-" + opt.disableMods.size() + " mods");
        if (opt.modConfigs != null && !opt.modConfigs.isEmpty()) parts.add(opt.modConfigs.size() + " configs");
        if (opt.gameSettings != null && !opt.gameSettings.isEmpty()) parts.add(opt.gameSettings.size() + " settings");
        int packs = (opt.enableResourcePacks != null ? opt.enableResourcePacks.size() : 0)
                + (opt.disableResourcePacks != null ? opt.disableResourcePacks.size() : 0)
                + (opt.enableDataPacks != null ? opt.enableDataPacks.size() : 0)
                + (opt.disableDataPacks != null ? opt.disableDataPacks.size() : 0);
        if (packs > 0) parts.add(packs + " packs");
        return parts.isEmpty() ? "No changes" : String.join(", ", parts);
    }

    /**
     * This is an inner class, so it reads the enclosing screen's preset and adds one entry per
     * option in list order when it is constructed.
     */
    private class OptionListWidget extends ObjectSelectionList<OptionListWidget.OptionEntry> {
        public OptionListWidget(Minecraft mc, int width, int height, int y, int itemHeight) {
            super(mc, width, height, y, itemHeight);
            for (PresetOption option : preset.options) {
                addEntry(new OptionEntry(option));
            }
        }

        @Override
        protected int getScrollbarPosition() {
            // The scrollbar sits 6 pixels from the right edge, and rows span from x 8 to 8 pixels
            // short of it.
            return width - 6;
        }

        @Override
        public int getRowWidth() {
            return width - 16;
        }

        @Override
        public int getRowLeft() {
            return 8;
        }

        /**
         * The buttons belong to the entry rather than to the screen, so the entry creates them
         * itself, moves them each frame and forwards clicks to them by hand.
         */
        public class OptionEntry extends ObjectSelectionList.Entry<OptionEntry> {
            private final PresetOption option;
            private Button actionButton;
            private Button detailButton;
            private boolean isHovered;

            public OptionEntry(PresetOption option) {
                this.option = option;
            }

            @Override
            public void render(GuiGraphics graphics, int index, int top, int left, int width, int height,
                               int mouseX, int mouseY, boolean isMouseOver, float delta) {
                // The applied state is looked up by preset name and option name on every frame, so
                // a row changes as soon as PresetState does.
                boolean isApplied = PresetState.isApplied(PresetOptionsScreen.this.preset.name, option.name);
                isHovered = isMouseOver;

                // Being applied takes priority over hover, so an applied row stays green under the
                // mouse.
                int bgColor = isApplied ? ACTIVE_BG : (isMouseOver ? HOVER_BG : DEFAULT_BG);
                graphics.fill(left, top, left + width, top + height, bgColor);
                // A faint 1-pixel line marks the bottom edge of each row.
                graphics.fill(left, top + height - 1, left + width, top + height, 0x15FFFFFF);

                graphics.drawString(minecraft.font, option.name,
                        left + 8, top + 5, isApplied ? 0xFF55FF55 : VALUE_COLOR);

                if (option.description != null) {
                    graphics.drawString(minecraft.font, option.description,
                            left + 8, top + 18, LABEL_COLOR);
                }

                String changes = formatChanges(option);
                graphics.drawString(minecraft.font, changes,
                        left + 8, top + (option.description != null ? 30 : 20), SUBTITLE_COLOR);

                int btnRight = left + width - 8;

                // Each button is built once, on the entry's first render, because the row position
                // is only known from the render arguments.
                if (detailButton == null) {
                    detailButton = Button.builder(Component.literal("…"),
                            btn -> minecraft.setScreen(new PresetOptionDetailScreen(PresetOptionsScreen.this, option)))
                            .bounds(btnRight - 20, top + (height - 14) / 2, 14, 14).build();
                }
                // The position is set again every frame because scrolling changes the row's top.
                detailButton.setX(btnRight - 20);
                detailButton.setY(top + (height - 14) / 2 + 3);
                detailButton.render(graphics, mouseX, mouseY, delta);

                if (actionButton == null) {
                    actionButton = Button.builder(Component.literal("Apply"), btn -> {
                        PresetApplier.applyOption(option);
                        // Only the mod lists count as needing a restart; configs, settings and
                        // packs do not.
                        boolean modsAffected = !option.enableMods.isEmpty() || !option.disableMods.isEmpty();
                        PresetState.markApplied(PresetOptionsScreen.this.preset.name, option.name, modsAffected);
                        // Setting this screen again rebuilds the list, so rows show the new
                        // applied state at once.
                        minecraft.setScreen(PresetOptionsScreen.this);
                    })
                            .bounds(btnRight - 100, top + (height - 20) / 2, 75, 20).build();
                }
                actionButton.setX(btnRight - 100);
                actionButton.setY(top + (height - 20) / 2);

                // An applied row draws a "✓ Applied" label where the button would be, instead of
                // rendering the button.
                if (isApplied) {
                    graphics.fill(actionButton.getX(), actionButton.getY(),
                            actionButton.getX() + actionButton.getWidth(),
                            actionButton.getY() + actionButton.getHeight(), 0x4400AA00);
                    graphics.drawString(minecraft.font, "✓ Applied",
                            actionButton.getX() + 5, actionButton.getY() + 6, 0xFF55FF55);
                } else {
                    actionButton.render(graphics, mouseX, mouseY, delta);
                }

                // Image tooltip
                if (isHovered && option.imagePath != null && !option.imagePath.isEmpty()) {
                    ImageTooltipRenderer.renderImageTooltip(graphics, option.imagePath, mouseX, mouseY,
                            PresetOptionsScreen.this.width, PresetOptionsScreen.this.height);
                }
            }

            @Override
            public boolean mouseClicked(double mouseX, double mouseY, int button) {
                // The details button is checked first, so a click on it never reaches Apply.
                if (detailButton != null && detailButton.mouseClicked(mouseX, mouseY, button)) return true;
                // Clicks on an applied row skip Apply, which matches the label shown there instead
                // of the button.
                if (actionButton != null && !PresetState.isApplied(PresetOptionsScreen.this.preset.name, option.name)) {
                    return actionButton.mouseClicked(mouseX, mouseY, button);
                }
                return false;
            }

            @Override
            public Component getNarration() {
                return Component.literal(option.name);
            }
        }
    }
}
