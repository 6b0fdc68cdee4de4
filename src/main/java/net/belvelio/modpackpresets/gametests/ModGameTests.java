/*
 * Checks the mod from inside a running game, in two ways. One framework gametest checks that the
 * mod appears in the mod list. When a server starts, a fixed list of eight checks runs once in
 * order; each is a Runnable passed through test(), which counts passes and failures and logs a
 * summary. The checks work on the real files in the config and mods folders. They read the preset
 * file and write an entry to the state file, which stays there afterwards. They also create a jar
 * file, switch it off and on through PresetApplier, and delete it again.
 */
package net.belvelio.modpackpresets.gametests;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.belvelio.modpackpresets.ModpackPresets;
import net.belvelio.modpackpresets.config.PresetState;
import net.belvelio.modpackpresets.preset.ModFileMatcher;
import net.belvelio.modpackpresets.preset.ModPreset;
import net.belvelio.modpackpresets.preset.PresetApplier;
import net.belvelio.modpackpresets.preset.PresetOption;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforgespi.language.IModInfo;

@GameTestHolder("modpack_presets")
@EventBusSubscriber(modid = "modpack_presets")
public class ModGameTests {
    /**
     * Uses the same pretty-printing Gson settings as the config classes, so the checks read files
     * in the format those classes write.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Static and never reset, so the startup checks run once per process even if
     * ServerStartingEvent fires again.
     */
    private static boolean testsRun = false;

    // ── In-game gametest: smoke test (requires template but does nothing) ──
    @GameTest(template = "empty")
    public static void smokeTest(GameTestHelper helper) {
        // Matches on the exact mod id, not the display name.
        boolean modLoaded = ModList.get().getMods().stream()
                .anyMatch(m -> m.getModId().equals("modpack_presets"));
        helper.assertTrue(modLoaded, "Modpack Presets mod not loaded");
        // The framework counts a gametest as passed only once succeed is called.
        helper.succeed();
    }

    // ── Startup tests: run when the server starts ──
    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        if (testsRun) return;
        // Set before any check runs, so a check that throws cannot cause a second run.
        testsRun = true;

        ModpackPresets.LOGGER.info("Modpack Presets GameTests Starting");
        AtomicInteger passed = new AtomicInteger();
        AtomicInteger failed = new AtomicInteger();

        // The checks run in this order, and each one is still attempted if an earlier one fails,
        // because test() catches everything; the state and toggle checks change files on disk.
        test("config file exists at expected path", ModGameTests::testConfigFileExists, passed, failed);
        test("config deserializes correctly", ModGameTests::testConfigDeserialization, passed, failed);
        test("state persistence", ModGameTests::testStatePersistence, passed, failed);
        test("ModFileMatcher disambiguation", ModGameTests::testModFileMatcherDisambiguation, passed, failed);
        test("preset option JSON round-trip", ModGameTests::testPresetOptionJsonRoundTrip, passed, failed);
        test("mod preset JSON round-trip", ModGameTests::testModPresetJsonRoundTrip, passed, failed);
        test("ModList contains modpack_presets", ModGameTests::testModListAccessible, passed, failed);
        test("mod file toggle (disable \u2192 enable)", ModGameTests::testModFileToggle, passed, failed);

        // The total is passed plus failed, e.g. 7 passed and 1 failed logs "7/8 passed".
        ModpackPresets.LOGGER.info("GameTests complete: {}/{} passed", passed.get(), passed.get() + failed.get());
    }

    /**
     * Catches Throwable so both AssertionError and any runtime exception, such as a Gson parse
     * error, count as one failure; only the message is logged, not the stack trace.
     */
    private static void test(String name, Runnable runnable, AtomicInteger passed, AtomicInteger failed) {
        try {
            runnable.run();
            passed.incrementAndGet();
            ModpackPresets.LOGGER.info("[PASS] {}", name);
        } catch (Throwable t) {
            failed.incrementAndGet();
            ModpackPresets.LOGGER.error("[FAIL] {}: {}", name, t.getMessage());
        }
    }

    /**
     * Throws AssertionError, which test() catches and counts.
     */
    private static void assertTrue(boolean condition, String message) {
        if (!condition) throw new AssertionError(message);
    }

    private static void assertEquals(Object expected, Object actual, String message) {
        if (!Objects.equals(expected, actual)) {
            // Builds a message such as "Saved state value mismatch - expected: a, actual: null".
            throw new AssertionError(message + " - expected: " + expected + ", actual: " + actual);
        }
    }

    // ═══════════════════════════════════════════════════════════════
    // Tests
    // ═══════════════════════════════════════════════════════════════

    private static void testConfigFileExists() {
        // Passes only if the file is already on disk when this check runs; nothing in this class
        // creates it.
        Path configPath = FMLPaths.CONFIGDIR.get().resolve("mod_presets.json");
        assertTrue(Files.exists(configPath), "Config file does not exist at " + configPath);
    }

    /**
     * Needs at least one preset with at least one named option, so a file that holds an empty
     * preset list fails at the isEmpty check.
     */
    private static void testConfigDeserialization() {
        Path configPath = FMLPaths.CONFIGDIR.get().resolve("mod_presets.json");
        // An IOException, including a missing file, is turned into an AssertionError; malformed
        // JSON throws a Gson exception that test() records as a failure.
        try (Reader reader = Files.newBufferedReader(configPath)) {
            ConfigData data = GSON.fromJson(reader, ConfigData.class);
            assertTrue(data != null, "Config data is null after deserialization");
            assertTrue(data.presets != null, "Presets list is null after deserialization");
            assertTrue(!data.presets.isEmpty(), "Presets list is empty after deserialization");

            // Deep-check the first preset structure
            ModPreset first = data.presets.get(0);
            assertTrue(first.name != null && !first.name.isEmpty(), "First preset name is null or empty");
            assertTrue(first.options != null && !first.options.isEmpty(), "First preset has no options");
            PresetOption firstOption = first.options.get(0);
            assertTrue(firstOption.name != null && !firstOption.name.isEmpty(), "First option name is null or empty");
        } catch (IOException e) {
            throw new AssertionError("Failed to read config: " + e.getMessage());
        }
    }

    /**
     * Goes through the real PresetState, so the test entry is written into mod_presets_state.json
     * and stays there after the run.
     */
    private static void testStatePersistence() {
        // Uses a dedicated key so existing entries are left alone
        String testPreset = "test_preset_game_test";
        String testOption = "test_option_game_test";

        // Write entry via the public API
        PresetState.markApplied(testPreset, testOption, false);
        assertTrue(PresetState.isApplied(testPreset, testOption),
                "State should show option as applied after markApplied");
        // Reads the in-memory flag, so this fails if any earlier markApplied in the same process
        // was called with requiresRestart true.
        assertTrue(!PresetState.isRestartRequired(),
                "Restart should not be required after non-restart apply");

        // Verify the state file structure on disk
        Path statePath = FMLPaths.CONFIGDIR.get().resolve("mod_presets_state.json");
        // Reads the file back into a local wrapper whose field name "applied" must match the key
        // PresetState writes.
        try (Reader reader = Files.newBufferedReader(statePath)) {
            StateData data = GSON.fromJson(reader, StateData.class);
            assertTrue(data != null, "State data is null after deserialization");
            assertTrue(data.applied != null, "Applied map is null");
            assertEquals(testOption, data.applied.get(testPreset), "Saved state value mismatch");
        } catch (IOException e) {
            throw new AssertionError("Failed to read state file: " + e.getMessage());
        }
    }

    /**
     * The expected rule is that "id.jar" matches its id, while "id-suffix.jar" does not match the
     * shorter id, whether or not the suffix is a known mod id and even with an empty set.
     */
    private static void testModFileMatcherDisambiguation() {
        // "sodium" should NOT match "sodium-extra.jar" when "sodium-extra" is a known mod
        Set<String> knownModIds = new HashSet<>(Set.of("sodium", "sodium-extra", "iris", "oculus",
                "worldedit", "lithium", "phosphor"));

        // sodium.jar matches sodium
        assertTrue(ModFileMatcher.matchesModId("sodium.jar", "sodium", knownModIds),
                "sodium.jar should match sodium");

        // sodium-extra.jar does NOT match sodium (disambiguation!)
        assertTrue(!ModFileMatcher.matchesModId("sodium-extra.jar", "sodium", knownModIds),
                "sodium-extra.jar should not match sodium (disambiguation)");

        // sodium-extra.jar DOES match sodium-extra
        assertTrue(ModFileMatcher.matchesModId("sodium-extra.jar", "sodium-extra", knownModIds),
                "sodium-extra.jar should match sodium-extra");

        // sodium-fabric.jar does NOT match sodium (fabric is not a known mod)
        assertTrue(!ModFileMatcher.matchesModId("sodium-fabric.jar", "sodium", knownModIds),
                "sodium-fabric.jar should not match sodium");

        // sodium-fabric.jar does NOT match sodium even when knownModIds is empty
        assertTrue(!ModFileMatcher.matchesModId("sodium-fabric.jar", "sodium", new HashSet<>()),
                "sodium-fabric.jar should not match sodium even without knownModIds");

        // isModJarFile
        assertTrue(ModFileMatcher.isModJarFile("test.jar"), "test.jar should be a mod jar");
        // Both enabled ("name.jar") and disabled ("name.jar.disabled") names count as mod jars;
        // other extensions, and names with none, do not.
        assertTrue(ModFileMatcher.isModJarFile("test.jar.disabled"), "test.jar.disabled should be a mod jar");
        assertTrue(!ModFileMatcher.isModJarFile("test.txt"), "test.txt should not be a mod jar");
        assertTrue(!ModFileMatcher.isModJarFile("test"), "test (no extension) should not be a mod jar");

        // getNormalizedBase
        assertEquals("library.jar", ModFileMatcher.getNormalizedBase("Library.jar"), "getNormalizedBase with case change");
        // Expected to lowercase, turn underscores into hyphens and drop ".disabled":
        // "Mod_Name.jar.disabled" becomes "mod-name.jar".
        assertEquals("mod-name.jar", ModFileMatcher.getNormalizedBase("Mod_Name.jar.disabled"), "getNormalizedBase with underscores and disabled");
        // Every ".disabled" is removed and ".jar" is kept, as matchesModId's "id.jar" form
        // expects.
        assertEquals("a.jar", ModFileMatcher.getNormalizedBase("a.jar.disabled.disabled"), "getNormalizedBase with double disabled");
    }

    /**
     * Compares only the name, the two mod lists and the settings map; the description is set but
     * not checked after decoding.
     */
    private static void testPresetOptionJsonRoundTrip() {
        PresetOption original = new PresetOption("Test Option");
        original.description = "A test option";
        original.enableMods.add("sodium");
        original.disableMods.add("iris");
        original.gameSettings.put("renderDistance", "8");

        String json = GSON.toJson(original);
        PresetOption decoded = GSON.fromJson(json, PresetOption.class);

        assertEquals(original.name, decoded.name, "Round-trip name mismatch");
        assertEquals(original.enableMods, decoded.enableMods, "Round-trip enableMods mismatch");
        assertEquals(original.disableMods, decoded.disableMods, "Round-trip disableMods mismatch");
        assertEquals(original.gameSettings, decoded.gameSettings, "Round-trip gameSettings mismatch");
    }

    /**
     * Checks only the preset name, that exactly one option comes back, and that option's name.
     */
    private static void testModPresetJsonRoundTrip() {
        ModPreset original = new ModPreset("Test Preset");
        original.description = "A test preset";
        PresetOption option = new PresetOption("Test Option");
        option.enableMods.add("sodium");
        original.options.add(option);

        String json = GSON.toJson(original);
        ModPreset decoded = GSON.fromJson(json, ModPreset.class);

        assertEquals(original.name, decoded.name, "Round-trip preset name mismatch");
        assertTrue(decoded.options != null && decoded.options.size() == 1, "Round-trip options size mismatch");
        assertEquals(original.options.get(0).name, decoded.options.get(0).name, "Round-trip option name mismatch");
    }

    private static void testModListAccessible() {
        List<IModInfo> mods = ModList.get().getMods();
        // Fails when the list is null or empty, before the stream below could throw.
        assertTrue(mods != null && !mods.isEmpty(), "ModList is empty or null");
        boolean foundSelf = mods.stream().anyMatch(m -> m.getModId().equals("modpack_presets"));
        assertTrue(foundSelf, "Modpack Presets not found in ModList");
    }

    private static void testModFileToggle() {
        // A fixed id that is unlikely to match a real mod, so the file made below should be the
        // only file that matches it.
        String testId = "modpackpresets_test_toggle";
        Path modsDir = FMLPaths.MODSDIR.get();
        // The "jar" is a plain text file holding "test"; the check only needs its name, as
        // applyOption renames files by name.
        Path jarPath = modsDir.resolve(testId + ".jar");
        Path disabledPath = modsDir.resolve(testId + ".jar.disabled");

        try {
            // Create a test jar
            try {
                Files.writeString(jarPath, "test");
            } catch (IOException e) {
                throw new AssertionError("Failed to create test jar: " + e.getMessage());
            }
            assertTrue(Files.exists(jarPath), "Test jar should exist after creation");

            // Disable via applier
            PresetOption disable = new PresetOption(testId);
            disable.disableMods.add(testId);
            // Expected to rename "<id>.jar" to "<id>.jar.disabled" in the mods folder.
            PresetApplier.applyOption(disable);
            assertTrue(Files.exists(disabledPath), "Disabled file should exist after disable");
            assertTrue(!Files.exists(jarPath), "Original jar should not exist after disable");

            // Enable via applier
            PresetOption enable = new PresetOption(testId);
            enable.enableMods.add(testId);
            // Expected to rename the disabled file back to "<id>.jar".
            PresetApplier.applyOption(enable);
            assertTrue(Files.exists(jarPath), "Jar should exist after re-enable");
            assertTrue(!Files.exists(disabledPath), "Disabled file should not exist after re-enable");
        } finally {
            // Clean up
            try { Files.deleteIfExists(jarPath); } catch (IOException ignored) {}
            // The finally block tries to delete both names, so a failure partway through does not
            // leave a test file in the mods folder; errors during this cleanup are ignored.
            try { Files.deleteIfExists(disabledPath); } catch (IOException ignored) {}
        }
    }

    // ── Private deserialization wrappers ──
    private static class ConfigData {
        /**
         * Has the same shape as the file PresetConfig writes, a single "presets" list.
         */
        List<ModPreset> presets;
    }

    /**
     * Mirrors the "applied" map that PresetState writes.
     */
    private static class StateData {
        Map<String, String> applied;
    }
}
