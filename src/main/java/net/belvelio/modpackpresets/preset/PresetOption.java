/*
 * Holds one preset choice: its label, description and image file, mod lists to enable or disable,
 * config values keyed first by mod and then by key, game settings, and four resource and data pack
 * lists. Every collection starts empty, so an instance made by either constructor has no null
 * collections until one is reassigned.
 */
package net.belvelio.modpackpresets.preset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PresetOption {
    public String name;
    public String description;
    public String imagePath;  // Path to image file relative to config/preset_images/
    public List<String> enableMods = new ArrayList<>();
    public List<String> disableMods = new ArrayList<>();
    public Map<String, Map<String, String>> modConfigs = new HashMap<>();
    public Map<String, String> gameSettings = new HashMap<>();
    public List<String> enableResourcePacks = new ArrayList<>();
    public List<String> disableResourcePacks = new ArrayList<>();
    public List<String> enableDataPacks = new ArrayList<>();
    public List<String> disableDataPacks = new ArrayList<>();

    public PresetOption() {}

    public PresetOption(String name) {
        this.name = name;
    }
}
