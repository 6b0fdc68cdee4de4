// Plain stand-in for Minecraft's Options, not the game: it reads options.txt in the game folder
// when constructed, each option the mod sets holds a value, and save() writes the file's lines back
// as name:value lines, with the values set in this start in place of theirs.
package net.minecraft.client;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.LoggerFactory;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.ChatVisiblity;

public class Options {
    public List<String> resourcePacks = new ArrayList<>();
    private final Map<String, OptionInstance<?>> options = new LinkedHashMap<>();
    /** Every name:value line options.txt held at start, in its order, so save() loses none. */
    private final Map<String, String> fileLines = new LinkedHashMap<>();
    private final Path optionsFile;

    public Options(Path gameDirectory) {
        this.optionsFile = gameDirectory.resolve("options.txt");
        if (Files.exists(optionsFile)) {
            try {
                for (String line : Files.readAllLines(optionsFile)) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        fileLines.put(line.substring(0, colon), line.substring(colon + 1));
                    }
                }
            } catch (IOException e) {
                LoggerFactory.getLogger(Options.class).error("Failed to load options", e);
            }
        }
        String packs = fileLines.get("resourcePacks");
        if (packs != null) {
            try {
                List<String> read = new Gson().fromJson(packs, new TypeToken<List<String>>() {}.getType());
                if (read != null) {
                    resourcePacks.addAll(read);
                }
            } catch (RuntimeException e) {
                LoggerFactory.getLogger(Options.class).warn("Skipping bad resourcePacks list: {}", packs);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T> OptionInstance<T> option(String name, T initialValue) {
        // Options are made here on first use, by name, and keep whatever value they are given; the
        // game's Options creates every OptionInstance when it is constructed, each with a value
        // range that set() checks while the game is running.
        return (OptionInstance<T>) options.computeIfAbsent(name, key -> new OptionInstance<>(fileValue(name, initialValue)));
    }

    /** The file's value for an option, in the type of its default; the default when the file has none or a bad one. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private <T> T fileValue(String name, T defaultValue) {
        String value = fileLines.get(name);
        if (value == null) {
            return defaultValue;
        }
        try {
            Object read;
            if (defaultValue instanceof Integer) {
                read = Integer.parseInt(value.trim());
            } else if (defaultValue instanceof Double) {
                read = Double.parseDouble(value.trim());
            } else if (defaultValue instanceof Boolean) {
                read = Boolean.parseBoolean(value.trim());
            } else if (defaultValue instanceof Enum<?> constant) {
                read = Enum.valueOf((Class) constant.getDeclaringClass(), value.trim());
            } else {
                read = value;
            }
            return (T) read;
        } catch (IllegalArgumentException e) {
            LoggerFactory.getLogger(Options.class).warn("Skipping bad option value: {}:{}", name, value);
            return defaultValue;
        }
    }

    public OptionInstance<Integer> fov() { return option("fov", 70); }
    public OptionInstance<Integer> renderDistance() { return option("renderDistance", 12); }
    public OptionInstance<Integer> simulationDistance() { return option("simulationDistance", 12); }
    public OptionInstance<Integer> framerateLimit() { return option("framerateLimit", 120); }
    public OptionInstance<Integer> guiScale() { return option("guiScale", 0); }
    public OptionInstance<Integer> biomeBlendRadius() { return option("biomeBlendRadius", 2); }
    public OptionInstance<Integer> mipmapLevels() { return option("mipmapLevels", 4); }
    public OptionInstance<Integer> menuBackgroundBlurriness() { return option("menuBackgroundBlurriness", 5); }
    public OptionInstance<Double> sensitivity() { return option("sensitivity", 0.5); }
    public OptionInstance<Double> mouseWheelSensitivity() { return option("mouseWheelSensitivity", 1.0); }
    public OptionInstance<Double> entityDistanceScaling() { return option("entityDistanceScaling", 1.0); }
    public OptionInstance<Double> gamma() { return option("gamma", 0.5); }
    public OptionInstance<Double> chatOpacity() { return option("chatOpacity", 1.0); }
    public OptionInstance<Double> chatLineSpacing() { return option("chatLineSpacing", 0.0); }
    public OptionInstance<Double> chatScale() { return option("chatScale", 1.0); }
    public OptionInstance<Double> chatWidth() { return option("chatWidth", 1.0); }
    public OptionInstance<Double> chatHeightUnfocused() { return option("chatHeightUnfocused", 0.44); }
    public OptionInstance<Double> chatHeightFocused() { return option("chatHeightFocused", 1.0); }
    public OptionInstance<Double> chatDelay() { return option("chatDelay", 0.0); }
    public OptionInstance<Double> notificationDisplayTime() { return option("notificationDisplayTime", 1.0); }
    public OptionInstance<Double> textBackgroundOpacity() { return option("textBackgroundOpacity", 0.5); }
    public OptionInstance<Double> panoramaSpeed() { return option("panoramaSpeed", 1.0); }
    public OptionInstance<Double> screenEffectScale() { return option("screenEffectScale", 1.0); }
    public OptionInstance<Double> fovEffectScale() { return option("fovEffectScale", 1.0); }
    public OptionInstance<Double> glintSpeed() { return option("glintSpeed", 0.5); }
    public OptionInstance<Double> glintStrength() { return option("glintStrength", 0.75); }
    public OptionInstance<Double> damageTiltStrength() { return option("damageTiltStrength", 1.0); }
    public OptionInstance<Double> darknessEffectScale() { return option("darknessEffectScale", 1.0); }
    public OptionInstance<Boolean> ambientOcclusion() { return option("ambientOcclusion", true); }
    public OptionInstance<Boolean> backgroundForChatOnly() { return option("backgroundForChatOnly", false); }
    public OptionInstance<Boolean> showAutosaveIndicator() { return option("showAutosaveIndicator", true); }
    public OptionInstance<Boolean> telemetryOptInExtra() { return option("telemetryOptInExtra", false); }
    public OptionInstance<Boolean> realmsNotifications() { return option("realmsNotifications", true); }
    public OptionInstance<Boolean> allowServerListing() { return option("allowServerListing", true); }
    public OptionInstance<Boolean> reducedDebugInfo() { return option("reducedDebugInfo", false); }
    public OptionInstance<Boolean> entityShadows() { return option("entityShadows", true); }
    public OptionInstance<Boolean> invertYMouse() { return option("invertYMouse", false); }
    public OptionInstance<Boolean> discreteMouseScroll() { return option("discreteMouseScroll", false); }
    public OptionInstance<Boolean> fullscreen() { return option("fullscreen", false); }
    public OptionInstance<Boolean> enableVsync() { return option("enableVsync", true); }
    public OptionInstance<Boolean> chatColors() { return option("chatColors", true); }
    public OptionInstance<Boolean> chatLinks() { return option("chatLinks", true); }
    public OptionInstance<Boolean> chatLinksPrompt() { return option("chatLinksPrompt", true); }
    public OptionInstance<Boolean> highContrast() { return option("highContrast", false); }
    public OptionInstance<Boolean> hideMatchedNames() { return option("hideMatchedNames", false); }
    public OptionInstance<Boolean> onlyShowSecureChat() { return option("onlyShowSecureChat", false); }
    public OptionInstance<Boolean> darkMojangStudiosBackground() { return option("darkMojangStudiosBackground", false); }
    public OptionInstance<Boolean> hideLightningFlash() { return option("hideLightningFlash", false); }
    public OptionInstance<Boolean> hideSplashTexts() { return option("hideSplashTexts", false); }
    public OptionInstance<Boolean> narratorHotkey() { return option("narratorHotkey", true); }
    public OptionInstance<Boolean> rawMouseInput() { return option("rawMouseInput", true); }
    public OptionInstance<Boolean> forceUnicodeFont() { return option("forceUnicodeFont", false); }
    public OptionInstance<Boolean> japaneseGlyphVariants() { return option("japaneseGlyphVariants", false); }
    public OptionInstance<Boolean> operatorItemsTab() { return option("operatorItemsTab", true); }
    public OptionInstance<Boolean> autoSuggestions() { return option("autoSuggestions", true); }
    public OptionInstance<Boolean> directionalAudio() { return option("directionalAudio", false); }
    public OptionInstance<Boolean> showSubtitles() { return option("showSubtitles", false); }
    public OptionInstance<Boolean> touchscreen() { return option("touchscreen", false); }
    public OptionInstance<Boolean> bobView() { return option("bobView", true); }
    public OptionInstance<Boolean> autoJump() { return option("autoJump", true); }
    public OptionInstance<Boolean> toggleCrouch() { return option("toggleCrouch", false); }
    public OptionInstance<Boolean> toggleSprint() { return option("toggleSprint", false); }
    public OptionInstance<CloudStatus> cloudStatus() { return option("cloudStatus", CloudStatus.FANCY); }
    public OptionInstance<GraphicsStatus> graphicsMode() { return option("graphicsMode", GraphicsStatus.FANCY); }
    public OptionInstance<ParticleStatus> particles() { return option("particles", ParticleStatus.ALL); }
    public OptionInstance<NarratorStatus> narrator() { return option("narrator", NarratorStatus.OFF); }
    public OptionInstance<ChatVisiblity> chatVisibility() { return option("chatVisibility", ChatVisiblity.FULL); }
    public OptionInstance<AttackIndicatorStatus> attackIndicator() { return option("attackIndicator", AttackIndicatorStatus.CROSSHAIR); }
    public OptionInstance<PrioritizeChunkUpdates> prioritizeChunkUpdates() { return option("prioritizeChunkUpdates", PrioritizeChunkUpdates.NONE); }
    public OptionInstance<HumanoidArm> mainHand() { return option("mainHand", HumanoidArm.RIGHT); }
    public OptionInstance<String> soundDevice() { return option("soundDevice", ""); }

    public OptionInstance<Double> getSoundSourceOptionInstance(SoundSource source) {
        return option("soundCategory_" + source.name().toLowerCase(), 1.0);
    }

    /**
     * Writes only the lines read at start plus the options used in this run; the game's save()
     * begins with a version line and writes every option it knows.
     */
    public void save() {
        Map<String, String> lines = new LinkedHashMap<>(fileLines);
        options.forEach((name, option) -> lines.put(name, String.valueOf(option.get())));
        lines.put("resourcePacks",
            resourcePacks.stream().map(pack -> '"' + pack + '"').collect(Collectors.joining(",", "[", "]")));
        StringBuilder text = new StringBuilder();
        lines.forEach((name, value) -> text.append(name).append(':').append(value).append('\n'));
        try {
            Files.writeString(optionsFile, text);
        } catch (IOException e) {
            LoggerFactory.getLogger(Options.class).error("Failed to save options", e);
        }
    }
}
