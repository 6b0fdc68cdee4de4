/*
 * Runs the mod's startup checks the way a world start does, by posting a server-starting event on
 * the game bus, and reads their summary from standard error; it also calls the smoke test directly
 * with a fresh helper.
 */
package net.belvelio.modpackpresets.gametests;

import static net.belvelio.modpackpresets.TestGame.presets;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import net.belvelio.modpackpresets.config.PresetState;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.gametest.framework.GameTestHelper;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

class ModGameTestsTest {

    @Test
    void serverStartRunsAllStartupChecks() {
        // One preset with one option, and no restart flag left over from another test, are the
        // state the checks run against.
        presets("{presets: [{name: Ready, options: [{name: First}]}]}");
        PresetState.clearRestartRequired();
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream err = System.err;
        // The checks report on standard error, so it is swapped for an auto-flushing stream into
        // memory and restored in finally, even if posting throws.
        System.setErr(new PrintStream(log, true));
        try {
            NeoForge.EVENT_BUS.post(new ServerStartingEvent(new IntegratedServer()));
        } finally {
            System.setErr(err);
        }
        // All eight checks must pass; log::toString supplies the captured output as the failure
        // message.
        assertTrue(log.toString().contains("GameTests complete: 8/8 passed"), log::toString);
    }

    @Test
    void smokeTestSucceeds() {
        GameTestHelper helper = new GameTestHelper();
        ModGameTests.smokeTest(helper);
        assertTrue(helper.hasSucceeded());
    }
}
