/*
 * Applies one preset option to the game install: it renames mod jars to or from ".jar.disabled",
 * rewrites key lines in mod config files, sets client options, and copies or deletes resource and
 * data packs. applyOption runs these steps in a fixed order: mods, configs, game settings,
 * resource packs, then data packs. Every step reads the same static directories, which are
 * resolved from FML paths once, when the class loads. Most failures inside a step are logged per
 * item instead of thrown, so one bad entry does not stop later entries.
 */
package net.belvelio.modpackpresets.preset;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.AttackIndicatorStatus;
import net.minecraft.client.CloudStatus;
import net.minecraft.client.GraphicsStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.NarratorStatus;
import net.minecraft.client.Options;
import net.minecraft.client.ParticleStatus;
import net.minecraft.client.PrioritizeChunkUpdates;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.ChatVisiblity;
import net.belvelio.modpackpresets.ModpackPresets;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforgespi.language.IModInfo;

public class PresetApplier {

    private static final Path MODS_PATH = FMLPaths.MODSDIR.get();
    private static final Path CONFIG_PATH = FMLPaths.CONFIGDIR.get();
    private static final Path GAME_DIR = FMLPaths.GAMEDIR.get();
    /**
     * Preset pack sources live under config/modpack_presets. Enabling copies from here into the
     * game folders, and disabling deletes only the copies in the game folders, so a later enable
     * still finds the source.
     */
    private static final Path CUSTOM_RESOURCE_PACKS = CONFIG_PATH.resolve("modpack_presets").resolve("resourcepacks");
    private static final Path CUSTOM_DATA_PACKS = CONFIG_PATH.resolve("modpack_presets").resolve("datapacks");
    private static final Path RESOURCE_PACKS_DIR = GAME_DIR.resolve("resourcepacks");
    private static final Path GLOBAL_DATA_PACKS_DIR = GAME_DIR.resolve("global_datapacks");

    /**
     * The enable list is processed before the disable list, so an id found in both ends disabled:
     * the first pass renames "x.jar.disabled" to "x.jar", and the second pass renames it back.
     */
    public static void applyOption(PresetOption option) {
        // Mods
        for (String modId : option.enableMods) {
            setModEnabled(modId, true);
        }
        for (String modId : option.disableMods) {
            setModEnabled(modId, false);
        }

        // Mod configs
        for (Map.Entry<String, Map<String, String>> entry : option.modConfigs.entrySet()) {
            applyModConfig(entry.getKey(), entry.getValue());
        }

        // Game settings
        applyGameSettings(option.gameSettings);

        // Resource packs
        applyResourcePacks(option.enableResourcePacks, option.disableResourcePacks);

        // Data packs
        applyDataPacks(option.enableDataPacks, option.disableDataPacks);
    }

    // ========== Mods ==========

    private static void setModEnabled(String modId, boolean enabled) {
        // findModPath returns null both when no file exists and when the mod lives inside another
        // jar, so ModList is checked here only to choose the log level.
        Path modPath = findModPath(modId);
        if (modPath == null) {
            boolean existsInModList = ModList.get().getMods().stream()
                    .anyMatch(mod -> mod.getModId().equals(modId));
            if (existsInModList) {
                ModpackPresets.LOGGER.debug("Cannot toggle mod '{}' because it is bundled inside another jar", modId);
            } else {
                ModpackPresets.LOGGER.warn("Mod not found for enable/disable: {}", modId);
            }
            return;
        }

        try {
            String name = modPath.getFileName().toString();
            // A rename happens only when the state actually changes, so enabling a plain ".jar" or
            // disabling a ".jar.disabled" does nothing and logs nothing. For example,
            // "foo-1.0.jar.disabled" loses its last nine characters and becomes "foo-1.0.jar".
            if (enabled && name.endsWith(".jar.disabled")) {
                Path newPath = modPath.resolveSibling(name.substring(0, name.length() - ".disabled".length()));
                // REPLACE_EXISTING overwrites any file that already has the target name, so an
                // enabled and a disabled copy of the same jar collapse into one.
                Files.move(modPath, newPath, StandardCopyOption.REPLACE_EXISTING);
                ModpackPresets.LOGGER.info("Enabled mod: {}", modId);
            } else if (!enabled && name.endsWith(".jar")) {
                Path newPath = modPath.resolveSibling(name + ".disabled");
                Files.move(modPath, newPath, StandardCopyOption.REPLACE_EXISTING);
                ModpackPresets.LOGGER.info("Disabled mod: {}", modId);
            }
        } catch (UnsupportedOperationException e) {
            // This reports the failure the same way as the bundled-jar lookup case.
            ModpackPresets.LOGGER.warn("Cannot toggle mod {} because it is bundled inside another jar: {}", modId, e.getMessage());
        } catch (IOException e) {
            ModpackPresets.LOGGER.error("Failed to toggle mod {}: {}", modId, e.getMessage(), e);
        }
    }

    private static Path findModPath(String modId) {
        // The path from ModList is preferred, but only when it is on the default filesystem and
        // still exists. A jar nested in another jar has a path inside a zip filesystem, and such a
        // path cannot be renamed in the mods folder.
        Optional<IModInfo> modInfo = ModList.get().getMods().stream()
                .filter(mod -> mod.getModId().equals(modId))
                .findFirst();
        if (modInfo.isPresent()) {
            Path path = modInfo.get().getOwningFile().getFile().getFilePath();
            if (path.getFileSystem() == FileSystems.getDefault() && Files.exists(path)) {
                return path;
            }
            ModpackPresets.LOGGER.debug("Mod '{}' is bundled inside another jar and cannot be toggled individually", modId);
        }

        // When ModList gives no usable path, the mods folder is scanned instead, which also
        // reaches ".jar.disabled" files. The id is normalized the same way as file names, so
        // "my_mod" searches for "my-mod".
        String normalizedSearchId = modId.toLowerCase().replace('_', '-');
        // Every loaded id is normalized like the search id so that matchesModId compares prefixes
        // consistently. The searched id itself is in this set, but it is ignored there because a
        // known id must be strictly longer.
        Set<String> knownModIds = new HashSet<>();
        for (IModInfo mod : ModList.get().getMods()) {
            knownModIds.add(mod.getModId().toLowerCase().replace('_', '-'));
        }

        // Files.list is not recursive, and its order depends on the filesystem, so when several
        // jars match, findFirst picks one of them. Try-with-resources closes the directory stream.
        try (Stream<Path> stream = Files.list(MODS_PATH)) {
            return stream
                    .filter(path -> {
                        String name = path.getFileName().toString();
                        if (!ModFileMatcher.isModJarFile(name)) return false;
                        String normalizedBase = ModFileMatcher.getNormalizedBase(name);
                        return ModFileMatcher.matchesModId(normalizedBase, normalizedSearchId, knownModIds);
                    })
                    .findFirst()
                    .orElse(null);
        } catch (IOException e) {
            ModpackPresets.LOGGER.error("Failed to list mods directory: {}", e.getMessage(), e);
            return null;
        }
    }

    // ========== Mod Configs ==========

    private static void applyModConfig(String modId, Map<String, String> settings) {
        // A missing config file is only logged. Keys are never created, so only settings already
        // present in the file can change.
        Path configFile = findConfigFile(modId);
        if (configFile == null) {
            ModpackPresets.LOGGER.warn("Config file not found for mod: {}", modId);
            return;
        }

        try {
            String content = Files.readString(configFile);
            String original = content;
            for (var entry : settings.entrySet()) {
                // The key is quoted so that characters like '.' match literally. (?m) makes ^ and
                // $ match at every line, so each matching line is replaced, including the same key
                // in different TOML sections. For example, key "speed" with value "4" turns "
                // speed=2" into "speed = 4", and the leading indentation is lost. quoteReplacement
                // keeps '$' and '\' in the value literal. The value is written as given, so a TOML
                // string needs its own quotes in the preset.
                String key = Pattern.quote(entry.getKey());
                String value = entry.getValue();
                content = content.replaceAll("(?m)^[ \t]*" + key + "[ \t]*=.*$",
                        Matcher.quoteReplacement(entry.getKey() + " = " + value));
            }
            // The file is written only when some line changed. The ".bak" copy is taken before the
            // write and replaced each time, so it holds the content from just before the latest
            // change.
            if (!content.equals(original)) {
                Path backup = configFile.resolveSibling(configFile.getFileName() + ".bak");
                Files.copy(configFile, backup, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
                Files.writeString(configFile, content);
                ModpackPresets.LOGGER.info("Updated config for mod: {}", modId);
            }
        } catch (IOException e) {
            ModpackPresets.LOGGER.error("Failed to apply config for mod {}: {}", modId, e.getMessage(), e);
        }
    }

    /**
     * Only the config folder itself is searched, in this order: id.toml, id.properties,
     * id-common.toml, id-common.properties. The first one that exists wins.
     */
    private static Path findConfigFile(String modId) {
        Path toml = CONFIG_PATH.resolve(modId + ".toml");
        if (Files.exists(toml)) return toml;

        Path props = CONFIG_PATH.resolve(modId + ".properties");
        if (Files.exists(props)) return props;

        Path commonToml = CONFIG_PATH.resolve(modId + "-common.toml");
        if (Files.exists(commonToml)) return commonToml;

        Path commonProps = CONFIG_PATH.resolve(modId + "-common.properties");
        if (Files.exists(commonProps)) return commonProps;

        return null;
    }

    // ========== Game Settings ==========

    private static void applyGameSettings(Map<String, String> settings) {
        // With no settings, the client and its options are never touched, and save is skipped.
        if (settings.isEmpty()) return;
        Minecraft mc = Minecraft.getInstance();
        Options options = mc.options;

        for (var entry : settings.entrySet()) {
            // Keys are lowercased, so matching is case-insensitive. Enum values are uppercased
            // before valueOf, so "fancy" becomes FANCY. Boolean.parseBoolean yields false for any
            // text other than "true" in any case, so a typo silently sets false instead of
            // failing.
            String key = entry.getKey().toLowerCase();
            String value = entry.getValue();
            try {
                switch (key) {
                    // Video and controls
                    case "fov" -> options.fov().set(Integer.parseInt(value));
                    case "sensitivity" -> options.sensitivity().set(Double.parseDouble(value));
                    case "mousewheelsensitivity" -> options.mouseWheelSensitivity().set(Double.parseDouble(value));
                    case "renderdistance" -> options.renderDistance().set(Integer.parseInt(value));
                    case "simulationdistance" -> options.simulationDistance().set(Integer.parseInt(value));
                    case "entitydistancescaling" -> options.entityDistanceScaling().set(Double.parseDouble(value));
                    case "frameratelimit" -> options.framerateLimit().set(Integer.parseInt(value));
                    case "guiscale" -> options.guiScale().set(Integer.parseInt(value));
                    case "gamma" -> options.gamma().set(Double.parseDouble(value));
                    case "ambientocclusion" -> options.ambientOcclusion().set(Boolean.parseBoolean(value));
                    case "backgroundforchatonly" -> options.backgroundForChatOnly().set(Boolean.parseBoolean(value));
                    case "showautosaveindicator" -> options.showAutosaveIndicator().set(Boolean.parseBoolean(value));
                    case "telemetryoptinextra" -> options.telemetryOptInExtra().set(Boolean.parseBoolean(value));
                    case "realmsnotifications" -> options.realmsNotifications().set(Boolean.parseBoolean(value));
                    case "allowserverlisting" -> options.allowServerListing().set(Boolean.parseBoolean(value));
                    case "reduceddebuginfo" -> options.reducedDebugInfo().set(Boolean.parseBoolean(value));
                    case "cloudstatus" -> options.cloudStatus().set(CloudStatus.valueOf(value.toUpperCase()));
                    case "graphicsmode" -> options.graphicsMode().set(GraphicsStatus.valueOf(value.toUpperCase()));
                    case "particles" -> options.particles().set(ParticleStatus.valueOf(value.toUpperCase()));
                    case "biomeblendradius" -> options.biomeBlendRadius().set(Integer.parseInt(value));
                    case "entityshadows" -> options.entityShadows().set(Boolean.parseBoolean(value));
                    case "mipmaplevels" -> options.mipmapLevels().set(Integer.parseInt(value));
                    case "invertymouse" -> options.invertYMouse().set(Boolean.parseBoolean(value));
                    case "discretemousescroll" -> options.discreteMouseScroll().set(Boolean.parseBoolean(value));
                    case "menubackgroundblurriness" -> options.menuBackgroundBlurriness().set(Integer.parseInt(value));
                    case "fullscreen" -> options.fullscreen().set(Boolean.parseBoolean(value));
                    case "enablevsync" -> options.enableVsync().set(Boolean.parseBoolean(value));
                    case "narrator" -> options.narrator().set(NarratorStatus.valueOf(value.toUpperCase()));
                    // Chat
                    case "chatopacity" -> options.chatOpacity().set(Double.parseDouble(value));
                    case "chatlinespacing" -> options.chatLineSpacing().set(Double.parseDouble(value));
                    case "chatscale" -> options.chatScale().set(Double.parseDouble(value));
                    case "chatwidth" -> options.chatWidth().set(Double.parseDouble(value));
                    case "chatheightunfocused" -> options.chatHeightUnfocused().set(Double.parseDouble(value));
                    case "chatheightfocused" -> options.chatHeightFocused().set(Double.parseDouble(value));
                    case "chatdelay" -> options.chatDelay().set(Double.parseDouble(value));
                    case "notificationdisplaytime" -> options.notificationDisplayTime().set(Double.parseDouble(value));
                    case "textbackgroundopacity" -> options.textBackgroundOpacity().set(Double.parseDouble(value));
                    case "chatcolors" -> options.chatColors().set(Boolean.parseBoolean(value));
                    case "chatlinks" -> options.chatLinks().set(Boolean.parseBoolean(value));
                    case "chatlinksprompt" -> options.chatLinksPrompt().set(Boolean.parseBoolean(value));
                    case "chatvisibility" -> options.chatVisibility().set(ChatVisiblity.valueOf(value.toUpperCase()));
                    case "highcontrast" -> options.highContrast().set(Boolean.parseBoolean(value));
                    case "hidematchednames" -> options.hideMatchedNames().set(Boolean.parseBoolean(value));
                    case "onlyshowsecurechat" -> options.onlyShowSecureChat().set(Boolean.parseBoolean(value));
                    // Misc
                    case "panoramaspeed" -> options.panoramaSpeed().set(Double.parseDouble(value));
                    case "screeneffectscale" -> options.screenEffectScale().set(Double.parseDouble(value));
                    case "foveffectscale" -> options.fovEffectScale().set(Double.parseDouble(value));
                    case "glintspeed" -> options.glintSpeed().set(Double.parseDouble(value));
                    case "glintstrength" -> options.glintStrength().set(Double.parseDouble(value));
                    case "damagetiltstrength" -> options.damageTiltStrength().set(Double.parseDouble(value));
                    case "darknesseffectscale" -> options.darknessEffectScale().set(Double.parseDouble(value));
                    case "darkmojangstudiosbackground" -> options.darkMojangStudiosBackground().set(Boolean.parseBoolean(value));
                    case "hidelightningflash" -> options.hideLightningFlash().set(Boolean.parseBoolean(value));
                    case "hidesplashtexts" -> options.hideSplashTexts().set(Boolean.parseBoolean(value));
                    case "narratorhotkey" -> options.narratorHotkey().set(Boolean.parseBoolean(value));
                    case "rawmouseinput" -> options.rawMouseInput().set(Boolean.parseBoolean(value));
                    case "forceunicodefont" -> options.forceUnicodeFont().set(Boolean.parseBoolean(value));
                    case "japaneseglyphvariants" -> options.japaneseGlyphVariants().set(Boolean.parseBoolean(value));
                    case "operatoritemstab" -> options.operatorItemsTab().set(Boolean.parseBoolean(value));
                    case "autosuggestions" -> options.autoSuggestions().set(Boolean.parseBoolean(value));
                    case "directionalaudio" -> options.directionalAudio().set(Boolean.parseBoolean(value));
                    case "showsubtitles" -> options.showSubtitles().set(Boolean.parseBoolean(value));
                    case "touchscreen" -> options.touchscreen().set(Boolean.parseBoolean(value));
                    case "bobview" -> options.bobView().set(Boolean.parseBoolean(value));
                    case "autojump" -> options.autoJump().set(Boolean.parseBoolean(value));
                    case "togglecrouch" -> options.toggleCrouch().set(Boolean.parseBoolean(value));
                    case "togglesprint" -> options.toggleSprint().set(Boolean.parseBoolean(value));
                    // The key is recognized but only warned about; nothing is set.
                    case "difficulty" -> ModpackPresets.LOGGER.warn("Difficulty requires world context and cannot be set via options");
                    // Sound
                    case "soundcategory_master" -> options.getSoundSourceOptionInstance(SoundSource.MASTER).set(Double.parseDouble(value));
                    case "soundcategory_music" -> options.getSoundSourceOptionInstance(SoundSource.MUSIC).set(Double.parseDouble(value));
                    case "soundcategory_record" -> options.getSoundSourceOptionInstance(SoundSource.RECORDS).set(Double.parseDouble(value));
                    case "soundcategory_weather" -> options.getSoundSourceOptionInstance(SoundSource.WEATHER).set(Double.parseDouble(value));
                    case "soundcategory_block" -> options.getSoundSourceOptionInstance(SoundSource.BLOCKS).set(Double.parseDouble(value));
                    case "soundcategory_hostile" -> options.getSoundSourceOptionInstance(SoundSource.HOSTILE).set(Double.parseDouble(value));
                    case "soundcategory_neutral" -> options.getSoundSourceOptionInstance(SoundSource.NEUTRAL).set(Double.parseDouble(value));
                    case "soundcategory_player" -> options.getSoundSourceOptionInstance(SoundSource.PLAYERS).set(Double.parseDouble(value));
                    case "soundcategory_ambient" -> options.getSoundSourceOptionInstance(SoundSource.AMBIENT).set(Double.parseDouble(value));
                    case "soundcategory_voice" -> options.getSoundSourceOptionInstance(SoundSource.VOICE).set(Double.parseDouble(value));
                    case "sounddevice" -> options.soundDevice().set(value);
                    // Enum-valued settings
                    case "attackindicator" -> options.attackIndicator().set(AttackIndicatorStatus.valueOf(value.toUpperCase()));
                    case "prioritizechunkupdates" -> options.prioritizeChunkUpdates().set(PrioritizeChunkUpdates.valueOf(value.toUpperCase()));
                    case "mainhand" -> options.mainHand().set(HumanoidArm.valueOf(value.toUpperCase()));
                    default -> ModpackPresets.LOGGER.warn("Unknown game setting: {}", key);
                }
            } catch (Exception e) {
                ModpackPresets.LOGGER.error("Failed to apply game setting {} = {}: {}", key, value, e.getMessage(), e);
            }
        }
        // Options are saved once, after the loop, even when some entries failed.
        options.save();
    }

    // ========== Resource Packs ==========

    private static void applyResourcePacks(List<String> enablePacks, List<String> disablePacks) {
        // Enable custom resource packs
        for (String packName : enablePacks) {
            // The pack name is used as a relative path both in the source and the target, so a
            // folder or an archive keeps its name when copied.
            Path src = CUSTOM_RESOURCE_PACKS.resolve(packName);
            if (!Files.exists(src)) {
                ModpackPresets.LOGGER.warn("Custom resource pack not found: {}", src);
                continue;
            }
            try {
                copyPack(src, RESOURCE_PACKS_DIR.resolve(packName));
                ModpackPresets.LOGGER.info("Installed resource pack: {}", packName);
            } catch (IOException e) {
                ModpackPresets.LOGGER.error("Failed to install resource pack {}: {}", packName, e.getMessage(), e);
            }
        }

        // Disable resource packs — delete installed files
        for (String packName : disablePacks) {
            try {
                Path target = RESOURCE_PACKS_DIR.resolve(packName);
                if (Files.exists(target)) {
                    deleteRecursively(target);
                }
            } catch (IOException e) {
                ModpackPresets.LOGGER.warn("Failed to delete resource pack file {}: {}", packName, e.getMessage());
            }
        }

        // Also update in-game options (client only)
        if (FMLEnvironment.dist.isClient()) {
            applyResourcePacksClient(enablePacks, disablePacks);
        }
    }

    private static void applyResourcePacksClient(List<String> enablePacks, List<String> disablePacks) {
        Minecraft mc = Minecraft.getInstance();
        Options options = mc.options;
        boolean changed = false;

        for (String packName : enablePacks) {
            // Packs in the resourcepacks folder are listed in the options as "file/" plus their
            // name, so "Faithful.zip" becomes "file/Faithful.zip".
            String packKey = "file/" + packName;
            if (!options.resourcePacks.contains(packKey)) {
                options.resourcePacks.add(packKey);
                changed = true;
                ModpackPresets.LOGGER.info("Enabled resource pack in options: {}", packName);
            }
        }

        for (String packName : disablePacks) {
            // The non-short-circuit '|' runs both removals, so both the "file/" form and a bare
            // entry with the same name are removed.
            boolean removed = options.resourcePacks.remove("file/" + packName)
                              | options.resourcePacks.remove(packName);
            if (removed) {
                changed = true;
                ModpackPresets.LOGGER.info("Disabled resource pack in options: {}", packName);
            }
        }

        // Saving and reloading run only when the list changed, which avoids a full resource reload
        // when the preset is already applied.
        if (changed) {
            options.save();
            mc.reloadResourcePacks();
        }
    }

    // ========== Data Packs ==========

    private static void applyDataPacks(List<String> enablePacks, List<String> disablePacks) {
        // changed only decides whether the closing log message is written. Packs are never
        // activated here.
        boolean changed = false;

        for (String packName : enablePacks) {
            Path src = CUSTOM_DATA_PACKS.resolve(packName);
            if (!Files.exists(src)) {
                ModpackPresets.LOGGER.warn("Custom data pack not found: {}", src);
                continue;
            }
            try {
                copyPack(src, GLOBAL_DATA_PACKS_DIR.resolve(packName));
                changed = true;
                ModpackPresets.LOGGER.info("Installed data pack: {}", packName);
            } catch (IOException e) {
                ModpackPresets.LOGGER.error("Failed to install data pack {}: {}", packName, e.getMessage(), e);
            }
        }

        for (String packName : disablePacks) {
            try {
                Path target = GLOBAL_DATA_PACKS_DIR.resolve(packName);
                if (Files.exists(target)) {
                    deleteRecursively(target);
                    changed = true;
                    ModpackPresets.LOGGER.info("Removed data pack: {}", packName);
                }
            } catch (IOException e) {
                ModpackPresets.LOGGER.warn("Failed to remove data pack {}: {}", packName, e.getMessage());
            }
        }

        if (changed) {
            // A running integrated server means a world is open, so the message points to /reload.
            // Otherwise the packs are picked up on the next world load.
            if (Minecraft.getInstance().getSingleplayerServer() != null) {
                ModpackPresets.LOGGER.info("Data packs changed. Use /reload in-game or restart the world to apply them.");
            } else {
                ModpackPresets.LOGGER.info("Data packs installed to {}. They will apply on next world load.", GLOBAL_DATA_PACKS_DIR);
            }
        }
    }

    /**
     * The pack copy and delete steps above reach PackFileUtils through these two methods.
     */
    static String copyPack(Path source, Path target) throws IOException {
        return PackFileUtils.copyPack(source, target);
    }

    static void deleteRecursively(Path path) throws IOException {
        PackFileUtils.deleteRecursively(path);
    }
}
