/*
 * Adds a "Mod Presets" button to the client's title screen. After any screen finishes init, the
 * handler checks whether it is a TitleScreen and, if so, adds a 200×20 button centred horizontally
 * at y = height/4 + 161; for example, a 240-pixel-high screen puts it at 221. Clicking it opens
 * PresetSelectionScreen and passes the title screen as the parent to return to.
 */
package net.belvelio.modpackpresets.preset;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;
import net.belvelio.modpackpresets.screen.PresetSelectionScreen;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;

@EventBusSubscriber(modid = "modpack_presets", value = Dist.CLIENT)
public class PresetButton {

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        Screen screen = event.getScreen();
        
        // Only add button to main menu
        if (screen instanceof TitleScreen) {
            Button presetButton = Button.builder(Component.literal("Mod Presets"), button -> {
                // Open preset selection screen
                screen.getMinecraft().setScreen(new PresetSelectionScreen(screen));
            })
            .bounds(screen.width / 2 - 100, screen.height / 4 + 48 + 72 + 12 + 24 + 5, 200, 20)
            .build();
            
            // The button is added in the Post phase, after the title screen's own init has already
            // built its widgets.
            event.addListener(presetButton);
        }
    }
}
