// Plain stand-in for Minecraft's client, not the game: it holds the open screen, the options and
// the textures, and renders nothing. The launcher in net.minecraft.client.main drives it.
package net.minecraft.client;

import java.nio.file.Path;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.server.IntegratedServer;

public class Minecraft {
    /** The game's 854x480 window at GUI scale 2. */
    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;

    private static Minecraft instance;

    public final Options options;
    public final Font font = new Font();
    public ClientLevel level;
    public Screen screen;
    private final User user;
    private final TextureManager textureManager = new TextureManager();
    private IntegratedServer singleplayerServer;
    private boolean running = true;

    public Minecraft(Path gameDirectory, User user) {
        this.options = new Options(gameDirectory);
        this.user = user;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public User getUser() {
        return user;
    }

    /** As in the game, no screen outside a world means the title screen. */
    public void setScreen(Screen screen) {
        if (screen == null && level == null) {
            screen = new TitleScreen();
        }
        // Unlike the game, this never calls the old screen's removed().
        this.screen = screen;
        if (screen != null) {
            screen.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    /** The stand-in loads no resources, so there is nothing to reload. */
    public void reloadResourcePacks() {
    }

    public IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    /** Set by the launcher when a single-player world starts. */
    public void setSingleplayerServer(IntegratedServer server) {
        this.singleplayerServer = server;
    }
}
