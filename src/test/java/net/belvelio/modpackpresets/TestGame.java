package net.belvelio.modpackpresets;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.belvelio.modpackpresets.config.PresetConfig;
import net.belvelio.modpackpresets.gametests.ModGameTests;
import net.belvelio.modpackpresets.preset.ModPreset;
import net.belvelio.modpackpresets.preset.PresetButton;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforgespi.language.IModFileInfo;
import net.neoforged.neoforgespi.language.IModInfo;

/**
 * One game for every test: the mod fixes its folders when its classes load, so the game folder is
 * set once, before any of them. The mod's subscribers are on the game bus, as NeoForge puts them.
 */
public final class TestGame {
    public static final Path DIR;
    public static final Minecraft MC;

    /**
     * The component names match IModInfo's getters, so the record accessors implement them. The
     * nested lambdas give the owning file and its path.
     */
    private record Mod(String getModId, IModFileInfo getOwningFile) implements IModInfo {}

    static {
        try {
            // A new folder for each run, so files from earlier runs cannot affect the tests.
            DIR = Files.createTempDirectory("modpack-presets-game");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // This must run before any mod class loads, because the mod fixes its folders at that
        // point.
        FMLPaths.loadAbsolutePaths(DIR);
        // Options reads options.txt from DIR here. In a new folder there is none, so every option
        // starts at its default.
        MC = new Minecraft(DIR, new User("Tester"));
        // libmod's jar is named unlike its id, so only the ModList path finds it.
        ModList.of(List.of(new Mod("modpack_presets", () -> () -> DIR.resolve("mods/modpack_presets.jar")),
            new Mod("libmod", () -> () -> DIR.resolve("mods/Custom Library.jar"))));
        // Registered by class, so the static subscribers receive the events that tests post.
        NeoForge.EVENT_BUS.register(PresetButton.class);
        NeoForge.EVENT_BUS.register(ModGameTests.class);
    }

    private TestGame() {}

    public static Path file(String relative) {
        return DIR.resolve(relative);
    }

    public static void write(String relative, String text) {
        try {
            Files.createDirectories(file(relative).getParent());
            Files.writeString(file(relative), text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static String read(String relative) {
        try {
            return Files.readString(file(relative));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Writes mod_presets.json (PresetConfig reads it leniently, so quotes may be left out) and loads it. */
    public static List<ModPreset> presets(String json) {
        write("config/mod_presets.json", json);
        PresetConfig.loadConfig();
        return PresetConfig.getPresets();
    }

    public static List<GuiGraphics.Drawn> render(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics();
        MC.screen.render(graphics, mouseX, mouseY, 0);
        return graphics.drawn();
    }

    /** The texts of one frame, with buttons as "[Label] WxH". */
    public static List<String> texts() {
        return render(0, 0).stream().map(GuiGraphics.Drawn::text).toList();
    }

    /** Opens a screen and lets it draw a frame, which makes its rows' buttons. */
    public static void open(Screen screen) {
        MC.setScreen(screen);
        texts();
    }

    /** The first button with this label, as the last frame drew it. */
    public static GuiGraphics.Drawn button(String label) {
        // The closing bracket and space after the label keep a label from matching a longer one
        // that starts with it.
        return render(0, 0).stream().filter(drawn -> drawn.text().startsWith("[" + label + "] ")).findFirst()
            .orElseThrow(() -> new AssertionError("no button " + label + " in " + texts()));
    }

    /** Clicks the middle of a button, then lets the screen that is open draw a frame. */
    public static void click(String label) {
        click(button(label));
    }

    public static void click(GuiGraphics.Drawn button) {
        // The click lands five pixels in from the button's top-left corner, inside any button at
        // least six pixels wide and high.
        MC.screen.mouseClicked(button.x() + 5, button.y() + 5, 0);
        // The frame lets a newly opened screen build the buttons of its rows.
        texts();
    }
}
