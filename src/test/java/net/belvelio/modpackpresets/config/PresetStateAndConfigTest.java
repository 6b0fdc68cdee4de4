/*
 * Checks what outlives a screen or a reload: applying an option records it in
 * mod_presets_state.json and may set the restart flag, adding or deleting a preset rewrites
 * mod_presets.json, and a file that fails to parse or has no presets leaves the loaded list as it
 * was. The tests run against the shared TestGame, so a test that sets the restart flag clears it
 * before it ends.
 */
package net.belvelio.modpackpresets.config;

import static net.belvelio.modpackpresets.TestGame.MC;
import static net.belvelio.modpackpresets.TestGame.click;
import static net.belvelio.modpackpresets.TestGame.open;
import static net.belvelio.modpackpresets.TestGame.presets;
import static net.belvelio.modpackpresets.TestGame.read;
import static net.belvelio.modpackpresets.TestGame.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.belvelio.modpackpresets.preset.ModPreset;
import net.belvelio.modpackpresets.screen.PresetOptionsScreen;
import net.minecraft.client.gui.screens.TitleScreen;

class PresetStateAndConfigTest {

    @Test
    void appliedOptionIsSavedAndOnlyModChangesNeedARestart() {
        // Saved only changes a game setting; Modded disables a mod with no jar present, and even
        // so, applying it is expected to ask for a restart.
        List<ModPreset> presets = presets("{presets: [{name: Saved, options: [{name: Calm, gameSettings: {fov: '71'}}]},"
            + " {name: Modded, options: [{name: Lean, disableMods: [nothing-installed]}]}]}");
        // Cleared first, so a flag left by another test cannot make the check at 395 fail.
        PresetState.clearRestartRequired();
        open(new PresetOptionsScreen(new TitleScreen(), presets.get(0)));
        click("Apply");
        assertEquals("Calm", PresetState.getAppliedOption("Saved"));
        // The state file is expected to map each preset name to the name of its applied option.
        assertTrue(read("config/mod_presets_state.json").contains("\"Saved\": \"Calm\""));
        assertFalse(PresetState.isRestartRequired());

        open(new PresetOptionsScreen(new TitleScreen(), presets.get(1)));
        click("Apply");
        assertTrue(PresetState.isRestartRequired());
        // Closing the options screen while a restart is pending is expected to open the Restart
        // Required prompt.
        MC.screen.onClose();
        assertEquals("Restart Required", MC.screen.getTitle().getString());
        PresetState.clearRestartRequired();
    }

    @Test
    void addedAndDeletedPresetsPersist() {
        // The list starts empty, so after the reload only the two added presets remain, in the
        // order they were added.
        presets("{presets: []}");
        PresetConfig.addPreset(new ModPreset("Added"));
        PresetConfig.addPreset(new ModPreset("Other"));
        assertTrue(read("config/mod_presets.json").contains("\"Added\""));
        PresetConfig.loadConfig();
        assertEquals(List.of("Added", "Other"), PresetConfig.getPresets().stream().map(p -> p.name).toList());

        PresetConfig.deletePreset("Added");
        assertFalse(read("config/mod_presets.json").contains("\"Added\""));
        assertTrue(read("config/mod_presets.json").contains("\"Other\""));

        // The brackets are never closed, so the load fails; the add after it must leave the broken
        // file exactly as written rather than replace it.
        write("config/mod_presets.json", "{presets: [{name: Other}");
        PresetConfig.loadConfig();
        PresetConfig.addPreset(new ModPreset("Added"));
        assertEquals("{presets: [{name: Other}", read("config/mod_presets.json"));
    }

    @Test
    void anEmptyFileOrOneWithoutPresetsKeepsTheList() {
        presets("{presets: [{name: Kept}]}");
        // An empty file, and then a file without a presets key, are each loaded; neither replaces
        // Kept.
        write("config/mod_presets.json", "");
        PresetConfig.loadConfig();
        assertEquals("Kept", PresetConfig.getPresets().get(0).name);
        write("config/mod_presets.json", "{\"other\": 1}");
        PresetConfig.loadConfig();
        assertEquals("Kept", PresetConfig.getPresets().get(0).name);
    }
}
