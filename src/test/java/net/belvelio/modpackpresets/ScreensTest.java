/*
 * Drives the mod's screens through the shared TestGame: each test writes mod_presets.json with
 * presets(), opens a screen, clicks buttons by their label and checks the texts of the next drawn
 * frame. Every test uses one game, one config folder and static state such as the restart flag, so
 * a test that sets that flag clears it again. Clicks land five pixels inside a button, and each
 * click draws a frame, which builds the rows and buttons the next lookup finds.
 */
package net.belvelio.modpackpresets;

import static net.belvelio.modpackpresets.TestGame.MC;
import static net.belvelio.modpackpresets.TestGame.button;
import static net.belvelio.modpackpresets.TestGame.click;
import static net.belvelio.modpackpresets.TestGame.file;
import static net.belvelio.modpackpresets.TestGame.open;
import static net.belvelio.modpackpresets.TestGame.presets;
import static net.belvelio.modpackpresets.TestGame.render;
import static net.belvelio.modpackpresets.TestGame.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import net.belvelio.modpackpresets.config.PresetState;
import net.belvelio.modpackpresets.preset.ModPreset;
import net.belvelio.modpackpresets.screen.PresetOptionDetailScreen;
import net.belvelio.modpackpresets.screen.PresetOptionsScreen;
import net.belvelio.modpackpresets.screen.PresetSelectionScreen;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

class ScreensTest {

    @Test
    void loadingCreatesTheConfigFileAndRegistersAConfigScreen() throws Exception {
        // The file is deleted first, so the check below proves that the constructor wrote it and
        // that no earlier test left it behind.
        Files.deleteIfExists(file("config/mod_presets.json"));
        new ModpackPresets();
        assertTrue(Files.exists(file("config/mod_presets.json")));

        // A fresh container and bus; the client constructor registers the config-screen factory on
        // this container as an extension, which the lookup below then finds.
        ModContainer container = new ModContainer("modpack_presets", BusBuilder.builder().build());
        new ModpackPresetsClient(container);
        IConfigScreenFactory factory = container.getCustomExtension(IConfigScreenFactory.class).orElseThrow();
        assertInstanceOf(ConfigurationScreen.class, factory.createScreen(container, new TitleScreen()));
    }

    @Test
    void titleScreenButtonOpensThePresetList() {
        open(new TitleScreen());
        // The button is found by its label on the drawn title screen, so this also checks that the
        // title-screen hook registered in TestGame added it.
        click("Mod Presets");
        assertInstanceOf(PresetSelectionScreen.class, MC.screen);
    }

    @Test
    void presetListShowsPresetsSelectsReloadsAndAsksToRestart() {
        // Visuals has a description, and Audio has none but two options; the list is expected to
        // show Visuals' description and the text "2 options" for Audio.
        presets("{presets: [{name: Visuals, description: 'Looks first', options: [{name: High}]},"
            + " {name: Audio, options: [{name: Loud}, {name: Quiet}]}]}");
        TitleScreen title = new TitleScreen();
        open(new PresetSelectionScreen(title));
        assertTrue(texts().containsAll(List.of("Visuals", "Looks first", "Audio", "2 options")));

        // click() takes the first button with the label, which is the Select button on the Visuals
        // row, so the options screen opened is titled Visuals.
        click("Select");
        assertInstanceOf(PresetOptionsScreen.class, MC.screen);
        assertEquals("Visuals", MC.screen.getTitle().getString());

        open(new PresetSelectionScreen(title));
        // presets() writes and loads the new file after this list was opened, and Reload Config is
        // what must bring the Renamed row onto the screen.
        presets("{presets: [{name: Renamed, options: []}]}");
        click("Reload Config");
        assertTrue(texts().contains("Renamed"));
        assertFalse(texts().contains("Visuals"));

        // Marking with true sets the restart flag, so Done asks to restart instead of going
        // straight back.
        PresetState.markApplied("Renamed", "Anything", true);
        click("Done");
        assertInstanceOf(ConfirmScreen.class, MC.screen);
        assertEquals("Restart Required", MC.screen.getTitle().getString());
        // Leave returns the same title-screen instance that the list was opened from, not a new
        // one.
        click("Leave");
        assertEquals(title, MC.screen);
        // Once the flag is cleared, Done on a freshly opened list goes straight back to the title
        // screen; clearing it here also keeps it from leaking into later tests.
        PresetState.clearRestartRequired();
        click("Mod Presets");
        click("Done");
        assertInstanceOf(TitleScreen.class, MC.screen);
    }

    @Test
    void presetListWarnsOfASyntaxError() {
        presets("{presets: [{name: Kept, options: []}]}");
        // The second write cuts the JSON short, so its load fails; the list still shows Kept from
        // the first load and shows the syntax warning above it.
        presets("{presets: [");
        open(new PresetSelectionScreen(new TitleScreen()));
        assertTrue(texts().contains("mod_presets.json has syntax errors. Fix or delete the file to clear this warning."));
        assertTrue(texts().contains("Kept"));
    }

    @Test
    void applyMarksTheOptionAppliedAndCannotApplyItTwice() {
        // The setting is given as the string '95' and is expected to arrive as the integer 95.
        ModPreset preset = presets("{presets: [{name: Fov, options: [{name: Wide, gameSettings: {fov: '95'}}]}]}").get(0);
        open(new PresetOptionsScreen(new TitleScreen(), preset));
        GuiGraphics.Drawn apply = button("Apply");
        // The drawn Apply button is kept, so the second click below lands on the same spot after
        // the label has changed to "✓ Applied".
        click(apply);
        assertEquals(95, MC.options.fov().get());
        assertTrue(texts().contains("✓ Applied"));
        assertTrue(texts().stream().noneMatch(text -> text.startsWith("[Apply]")));

        // fov is set back to 70 and the old Apply spot is clicked; fov stays at 70, which shows
        // that an applied option is not applied a second time.
        MC.options.fov().set(70);
        click(apply);
        assertEquals(70, MC.options.fov().get());

        click("…");
        assertInstanceOf(PresetOptionDetailScreen.class, MC.screen);
        click("Back");
        assertInstanceOf(PresetOptionsScreen.class, MC.screen);
    }

    @Test
    void detailScreenListsEverySectionAndScrollsBetweenItsEnds() {
        // A single option that fills every section is taller than the 240-high GUI, so the top
        // frame shows only the first sections.
        ModPreset preset = presets("{presets: [{name: All, options: [{name: Everything, enableMods: [a], disableMods: [b],"
            + " modConfigs: {c: {k: v}}, gameSettings: {fov: '80', gamma: '1.0'},"
            + " enableResourcePacks: [r1], disableResourcePacks: [r2], enableDataPacks: [d1], disableDataPacks: [d2]}]}]}").get(0);
        open(new PresetOptionDetailScreen(new TitleScreen(), preset.options.get(0)));
        List<String> top = texts();
        assertTrue(top.containsAll(List.of("Enable Mods:", "✓ a", "Disable Mods:", "✗ b", "Mod Config Changes:", "  [c]", "    k = v")));

        // Scrolling up at the top changes nothing; scrolling down by 100 goes far past the end and
        // stops at the last sections; one more step down changes nothing, so scrolling stops at
        // both ends.
        MC.screen.mouseScrolled(100, 100, 0, 1);
        assertEquals(top, texts());
        MC.screen.mouseScrolled(100, 100, 0, -100);
        List<String> bottom = texts();
        assertTrue(bottom.containsAll(List.of("Game Settings:", "Enable Resource Packs:", "  r1", "Disable Resource Packs:",
            "Enable Data Packs:", "Disable Data Packs:", "  d2")));
        assertNotEquals(top, bottom);
        MC.screen.mouseScrolled(100, 100, 0, -1);
        assertEquals(bottom, texts());
    }

    @Test
    void hoveringAnOptionShowsItsImageScaledToFit() throws Exception {
        Files.createDirectories(file("config/preset_images"));
        // A 600x300 image whose file name has a space; it is expected to be drawn as 300x150, at
        // half size, which keeps its 2:1 shape.
        ImageIO.write(new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB), "png", file("config/preset_images/Wide Shot.png").toFile());
        ModPreset preset = presets("{presets: [{name: Pictures, options: [{name: Shown, imagePath: 'Wide Shot.png'},"
            + " {name: Missing, imagePath: 'none.png'}]}]}").get(0);
        open(new PresetOptionsScreen(new TitleScreen(), preset));

        // The test expects y 60 to lie on the Shown row and y 130 to lie on Missing, whose image
        // file does not exist, so nothing is drawn for it.
        assertTrue(render(100, 60).stream().anyMatch(drawn -> drawn.text().equals("[image 300x150]")));
        assertTrue(render(100, 130).stream().noneMatch(drawn -> drawn.text().startsWith("[image")));
    }
}
