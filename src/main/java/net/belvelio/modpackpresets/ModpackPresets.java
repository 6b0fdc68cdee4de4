package net.belvelio.modpackpresets;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.belvelio.modpackpresets.config.PresetConfig;
import net.neoforged.fml.common.Mod;

/**
 * The mod's entry point on both sides; client-only setup lives in ModpackPresetsClient.
 */
@Mod("modpack_presets")
public class ModpackPresets {
    public static final Logger LOGGER = LoggerFactory.getLogger("modpack_presets");

    /**
     * Kept only in memory, so a message stays until the next start; the preset list shows them
     * as warnings.
     */
    private static final List<String> configErrors = new CopyOnWriteArrayList<>();

    public ModpackPresets() {
        // Reads mod_presets.json, or creates it, during loading, so the startup checks find the
        // file and a syntax error is reported before any screen opens.
        PresetConfig.loadConfig();
    }

    /**
     * Keeps each message once, however often the broken file is read.
     */
    public static void addConfigError(String message) {
        // Messages are compared with equals, so two texts that differ in any character are both
        // kept.
        if (!configErrors.contains(message)) {
            configErrors.add(message);
        }
    }

    public static List<String> getConfigErrors() {
        // A fixed snapshot: callers cannot change the stored list, and messages added later do not
        // appear in a list already returned.
        return List.copyOf(configErrors);
    }
}
