// Plain stand-in for Minecraft's GameTestHelper, not the game: no structure or world, only the
// test's assertions and its success.
package net.minecraft.gametest.framework;

public class GameTestHelper {
    private boolean succeeded;

    public void assertTrue(boolean condition, String message) {
        if (!condition) {
            // The game throws GameTestAssertException here.
            throw new IllegalStateException(message);
        }
    }

    public void succeed() {
        succeeded = true;
    }

    public boolean hasSucceeded() {
        return succeeded;
    }
}
