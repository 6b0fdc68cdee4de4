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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.belvelio.modpackpresets.ModpackPresets;
import net.belvelio.modpackpresets.preset.ModPreset;
import net.neoforged.fml.loading.FMLPaths;

/**
 * Holds the preset list in memory and mirrors every change to mod_presets.json in the config
 * directory.
 */
public class PresetConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = FMLPaths.CONFIGDIR.get().resolve("mod_presets.json");

    /**
     * Copy-on-write so the list can be read while a reload or add replaces it; every write copies
     * the whole list, which suits a small, rarely changed preset set.
     */
    private static final List<ModPreset> presets = new CopyOnWriteArrayList<>();

    /**
     * Set while the file could not be read, so the list in memory is not what the file holds and
     * saving would overwrite the user's presets.
     */
    private static boolean readFailed;

    static {
        // Runs on first use of the class, so the file is read or created before any getter
        // returns.
        loadConfig();
    }

    /**
     * A missing file is created with the current (empty) list; an unreadable or malformed file
     * leaves the in-memory list unchanged, and is not written over until it loads again.
     */
    public static void loadConfig() {
        readFailed = false;
        if (Files.exists(CONFIG_PATH)) {
            try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
                PresetData data = GSON.fromJson(reader, PresetData.class);
                // An empty file or one without a "presets" key makes Gson return null or a null
                // list, and the current presets are kept instead of being wiped.
                if (data != null && data.presets != null) {
                    presets.clear();
                    presets.addAll(data.presets);
                }
            } catch (IOException e) {
                readFailed = true;
                ModpackPresets.LOGGER.error("Failed to read config: {}", e.getMessage(), e);
            } catch (JsonSyntaxException | JsonIOException e) {
                readFailed = true;
                ModpackPresets.LOGGER.error("Config file has syntax errors: {}", e.getMessage(), e);
                // Only syntax errors are shown to the user; plain read failures are just logged.
                ModpackPresets.addConfigError("mod_presets.json has syntax errors. Fix or delete the file to clear this warning.");
            }
        } else {
            saveConfig();
        }
    }

    /**
     * Rewrites the whole file from the current list on every call, unless the file could not be
     * read; a skipped or failed write is logged and the in-memory list stays as it was.
     */
    public static void saveConfig() {
        if (readFailed) {
            ModpackPresets.LOGGER.error("Not saving config: mod_presets.json could not be read, and saving would overwrite it");
            return;
        }
        try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
            PresetData data = new PresetData();
            data.presets = new ArrayList<>(presets);
            GSON.toJson(data, writer);
        } catch (IOException e) {
            ModpackPresets.LOGGER.error("Failed to save config: {}", e.getMessage(), e);
        }
    }

    /**
     * Returns a copy, so callers can change the result without affecting the stored presets or the
     * file.
     */
    public static List<ModPreset> getPresets() {
        return new ArrayList<>(presets);
    }

    public static void addPreset(ModPreset preset) {
        presets.add(preset);
        saveConfig();
    }

    /**
     * Removes every preset with that name, not just the first; a preset with a null name would
     * throw here.
     */
    public static void deletePreset(String name) {
        presets.removeIf(p -> p.name.equals(name));
        saveConfig();
    }

    private static class PresetData {
        List<ModPreset> presets;
    }
}
