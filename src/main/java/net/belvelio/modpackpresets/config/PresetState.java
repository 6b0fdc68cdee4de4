/*
 * Keeps, for each preset name, the name of the option last applied from it, in a concurrent map
 * that is saved as JSON in the config directory. The map is filled once from the file by the
 * static initializer. Each markApplied replaces that preset's entry and rewrites the whole file.
 * The restart-required flag lives only in memory, so it starts false on every launch.
 */
package net.belvelio.modpackpresets.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.belvelio.modpackpresets.ModpackPresets;
import net.neoforged.fml.loading.FMLPaths;

public class PresetState {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path STATE_PATH = FMLPaths.CONFIGDIR.get().resolve("mod_presets_state.json");

    /**
     * One entry per preset name, so applying another option of the same preset replaces the old
     * one; ConcurrentHashMap rejects null keys and values, so a null preset or option name throws
     * here or in the lookups below.
     */
    private static final Map<String, String> appliedOptions = new ConcurrentHashMap<>();
    private static boolean restartRequired = false;

    static {
        load();
    }

    public static void markApplied(String presetName, String optionName, boolean requiresRestart) {
        appliedOptions.put(presetName, optionName);
        save();
        // The file is saved before the flag is set; the flag is only raised here and lowered only
        // by clearRestartRequired, so a later non-restart apply leaves an earlier true in place.
        if (requiresRestart) {
            restartRequired = true;
        }
    }

    public static boolean isRestartRequired() {
        return restartRequired;
    }

    public static void clearRestartRequired() {
        restartRequired = false;
    }

    public static String getAppliedOption(String presetName) {
        return appliedOptions.get(presetName);
    }

    public static boolean isApplied(String presetName, String optionName) {
        // Calling equals on optionName makes a preset with no entry (null from the map) give
        // false, but a null optionName throws.
        return optionName.equals(appliedOptions.get(presetName));
    }

    /**
     * Only adds to the map and never writes; a missing file leaves it empty until the first
     * markApplied creates the file.
     */
    private static void load() {
        if (Files.exists(STATE_PATH)) {
            try (Reader reader = Files.newBufferedReader(STATE_PATH)) {
                StateData data = GSON.fromJson(reader, StateData.class);
                if (data != null && data.applied != null) {
                    appliedOptions.putAll(data.applied);
                }
            } catch (IOException e) {
                ModpackPresets.LOGGER.error("Failed to load preset state: {}", e.getMessage(), e);
                // The map keeps whatever it held before, which is empty when this runs from the
                // static initializer.
                ModpackPresets.LOGGER.warn("State reset to empty");
            } catch (JsonSyntaxException | JsonIOException e) {
                ModpackPresets.LOGGER.error("State file has syntax errors, ignoring: {}", e.getMessage(), e);
                ModpackPresets.addConfigError("mod_presets_state.json has syntax errors \u2014 state was reset. Fix or delete the file to clear this warning.");
            }
        }
    }

    /**
     * Copies the map into a HashMap under the field "applied", so a preset "Graphics" with option
     * "Low" is written as {"applied": {"Graphics": "Low"}}.
     */
    private static void save() {
        try (Writer writer = Files.newBufferedWriter(STATE_PATH)) {
            StateData data = new StateData();
            data.applied = new HashMap<>(appliedOptions);
            GSON.toJson(data, writer);
        } catch (IOException e) {
            ModpackPresets.LOGGER.error("Failed to save preset state: {}", e.getMessage(), e);
        }
    }

    private static class StateData {
        Map<String, String> applied;
    }
}
