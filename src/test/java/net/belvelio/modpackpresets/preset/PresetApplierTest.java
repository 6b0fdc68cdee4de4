/*
 * Applies one preset option at a time, as the Apply button does, after writing the files it works
 * on into the shared game folder. Each test then checks the files on disk, the live game options
 * and options.txt, which the stub Options writes on save. Mods are switched by renaming their
 * jars, config lines are changed in place with a .bak copy, and packs are copied in from
 * config/modpack_presets or deleted.
 */
package net.belvelio.modpackpresets.preset;

import static net.belvelio.modpackpresets.TestGame.MC;
import static net.belvelio.modpackpresets.TestGame.file;
import static net.belvelio.modpackpresets.TestGame.presets;
import static net.belvelio.modpackpresets.TestGame.read;
import static net.belvelio.modpackpresets.TestGame.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import net.minecraft.client.GraphicsStatus;
import net.minecraft.world.entity.HumanoidArm;

class PresetApplierTest {

    /** Applies the first option of a one-preset config, as the Apply button does. */
    private static void apply(String optionJson) {
        // Each call rewrites mod_presets.json with a single preset named P, so an option never
        // depends on presets left by an earlier test.
        PresetApplier.applyOption(presets("{presets: [{name: P, options: [" + optionJson + "]}]}").get(0).options.get(0));
    }

    @Test
    void modJarIsDisabledAndEnabledAgain() {
        // Disabling renames the jar to ".jar.disabled", and enabling renames it back; the jar's
        // contents do not matter.
        write("mods/examplemod-1.0.jar", "jar");
        apply("{name: Off, disableMods: [examplemod]}");
        assertTrue(Files.exists(file("mods/examplemod-1.0.jar.disabled")));
        assertFalse(Files.exists(file("mods/examplemod-1.0.jar")));

        apply("{name: On, enableMods: [examplemod]}");
        assertTrue(Files.exists(file("mods/examplemod-1.0.jar")));
        assertFalse(Files.exists(file("mods/examplemod-1.0.jar.disabled")));
    }

    @Test
    void modIsFoundByItsModListPathBeforeTheFileNameScan() {
        // Both jars would match "libmod" by name, but TestGame gives libmod the path of "Custom
        // Library.jar" in the ModList, so only that jar is renamed.
        write("mods/Custom Library.jar", "jar");
        write("mods/libmod-2.0.jar", "jar");
        apply("{name: Off, disableMods: [libmod]}");
        assertTrue(Files.exists(file("mods/Custom Library.jar.disabled")));
        assertTrue(Files.exists(file("mods/libmod-2.0.jar")));
    }

    @Test
    void modConfigLinesAreReplacedWithABackup() {
        // The top-level "quality = high" and the indented "quality=medium" under [client] both
        // become 'quality = "low"', without the indent and with spaces around '='; the value is
        // written as given, quotes included; "keep" is untouched; the .bak file holds the text
        // from before.
        String original = "quality = high\n[client]\n  quality=medium\nkeep = 1\n";
        write("config/shader.toml", original);
        apply("{name: Low, modConfigs: {shader: {quality: '\"low\"'}}}");
        assertEquals("quality = \"low\"\n[client]\nquality = \"low\"\nkeep = 1\n", read("config/shader.toml"));
        assertEquals(original, read("config/shader.toml.bak"));
    }

    @Test
    void configFileIsLookedUpInOrderAndAnAbsentKeyChangesNothing() {
        // "ordered" has both a .toml and a .properties file, and only the .toml changes;
        // "common-only" has no plain file, so its "-common.toml" file is used; "untouched" has no
        // key a, so it is left as it was and gets no backup.
        write("config/ordered.toml", "a = 1\n");
        write("config/ordered.properties", "a = 1\n");
        write("config/common-only-common.toml", "a = 1\n");
        write("config/untouched.toml", "b = 1\n");
        apply("{name: Two, modConfigs: {ordered: {a: '2'}, common-only: {a: '2'}, untouched: {a: '2'}}}");
        assertEquals("a = 2\n", read("config/ordered.toml"));
        assertEquals("a = 1\n", read("config/ordered.properties"));
        assertEquals("a = 2\n", read("config/common-only-common.toml"));
        assertEquals("b = 1\n", read("config/untouched.toml"));
        assertFalse(Files.exists(file("config/untouched.toml.bak")));
    }

    @Test
    void gameSettingsAreSetAndSaved() {
        // "GAMMA" still sets gamma, so keys ignore case, and lowercase 'fabulous' and 'left' reach
        // their enum constants; the saved options.txt is read back as well.
        apply("{name: Set, gameSettings: {renderDistance: '7', GAMMA: '0.9', autoJump: 'true',"
            + " graphicsMode: 'fabulous', mainHand: 'left', soundCategory_music: '0.25'}}");
        assertEquals(7, MC.options.renderDistance().get());
        assertEquals(0.9, MC.options.gamma().get());
        assertTrue(MC.options.autoJump().get());
        assertEquals(GraphicsStatus.FABULOUS, MC.options.graphicsMode().get());
        assertEquals(HumanoidArm.LEFT, MC.options.mainHand().get());
        assertTrue(read("options.txt").contains("renderDistance:7"));
        assertTrue(read("options.txt").contains("soundCategory_music:0.25"));
    }

    @Test
    void aBadSettingValueSkipsOnlyItsKey() {
        // "far" is no integer and "sometimes" names no cloud status; both keys are skipped, while
        // chatScale is still set to 0.5.
        MC.options.simulationDistance().set(10);
        apply("{name: Bad, gameSettings: {simulationDistance: 'far', cloudStatus: 'sometimes', chatScale: '0.5'}}");
        assertEquals(10, MC.options.simulationDistance().get());
        assertEquals(0.5, MC.options.chatScale().get());
    }

    @Test
    void resourcePackIsInstalledAndListedThenRemoved() {
        // The pack's source folder under config/modpack_presets is copied into resourcepacks, and
        // the pack is listed as "file/Shiny" both in the options and in the saved options.txt.
        write("config/modpack_presets/resourcepacks/Shiny/pack.mcmeta", "{}");
        apply("{name: On, enableResourcePacks: [Shiny]}");
        assertTrue(Files.exists(file("resourcepacks/Shiny/pack.mcmeta")));
        assertTrue(MC.options.resourcePacks.contains("file/Shiny"));
        assertTrue(read("options.txt").contains("\"file/Shiny\""));

        apply("{name: Off, disableResourcePacks: [Shiny]}");
        assertFalse(Files.exists(file("resourcepacks/Shiny")));
        assertFalse(MC.options.resourcePacks.contains("file/Shiny"));
    }

    @Test
    void dataPackIsInstalledAndRemoved() {
        // The copy at its destination holding "zip" shows the file itself was copied.
        write("config/modpack_presets/datapacks/loot.zip", "zip");
        apply("{name: On, enableDataPacks: ['loot.zip']}");
        assertEquals("zip", read("global_datapacks/loot.zip"));

        apply("{name: Off, disableDataPacks: ['loot.zip']}");
        assertFalse(Files.exists(file("global_datapacks/loot.zip")));
    }

    @Test
    void folderAndZipPacksReplaceAnOlderCopy() {
        // copyPack deletes the target before copying, so stale.txt from the older folder is gone
        // and the old zip's contents are replaced.
        write("config/modpack_presets/resourcepacks/Fresh/new.txt", "new");
        write("resourcepacks/Fresh/stale.txt", "old");
        write("config/modpack_presets/datapacks/pack.zip", "new zip");
        write("global_datapacks/pack.zip", "old zip");
        apply("{name: On, enableResourcePacks: [Fresh], enableDataPacks: ['pack.zip']}");
        assertEquals("new", read("resourcepacks/Fresh/new.txt"));
        assertFalse(Files.exists(file("resourcepacks/Fresh/stale.txt")));
        assertEquals("new zip", read("global_datapacks/pack.zip"));
    }
}
