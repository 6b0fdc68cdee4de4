/*
 * Checks how jar file names are tied to mod ids: the name is normalized first, and an id then
 * matches either the whole base name or the base name followed by a separator and a version. A
 * longer installed id takes priority over a shorter one that is its prefix.
 */
package net.belvelio.modpackpresets.preset;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.junit.jupiter.api.Test;

class ModFileMatcherTest {

    /**
     * knownIds stands for every installed mod id, so a longer id can claim a file.
     */
    private static boolean matches(String fileName, String modId, Set<String> knownIds) {
        return ModFileMatcher.matchesModId(ModFileMatcher.getNormalizedBase(fileName), modId, knownIds);
    }

    @Test
    void idMatchesItsExactNameOrAVersionAfterASeparator() {
        // Case does not matter, and both '-' and '_' before a version count as separators.
        assertTrue(matches("Sodium.jar", "sodium", Set.of()));
        assertTrue(matches("sodium-0.6.0.jar", "sodium", Set.of()));
        assertTrue(matches("sodium_0.6.0.jar", "sodium", Set.of()));
        // After the separator there must be a version: "fabric" is refused, an empty rest is
        // refused, and a name with no separator is refused.
        assertFalse(matches("sodium-fabric.jar", "sodium", Set.of()));
        assertFalse(matches("sodium-.jar", "sodium", Set.of()));
        assertFalse(matches("sodiumextra.jar", "sodium", Set.of()));
    }

    @Test
    void aLongerKnownIdOwnsItsFile() {
        // With only "mod" known, "mod-2-1.0" belongs to it; once "mod-2" is also installed, that
        // longer id owns the file and "mod" no longer matches.
        assertTrue(matches("mod-2-1.0.jar", "mod", Set.of("mod")));
        assertFalse(matches("mod-2-1.0.jar", "mod", Set.of("mod", "mod-2")));
        assertTrue(matches("mod-2-1.0.jar", "mod-2", Set.of("mod", "mod-2")));
    }

    @Test
    void disabledNamesMatchLikeEnabledOnes() {
        assertTrue(ModFileMatcher.isModJarFile("iris-1.7.jar.disabled"));
        // Only .jar files count, whether or not they end in ".disabled".
        assertFalse(ModFileMatcher.isModJarFile("iris-1.7.zip"));
        // The name is lowercased, '_' becomes '-', and ".disabled" is dropped:
        // "My_Mod-1.0.jar.disabled" gives "my-mod-1.0.jar".
        assertEquals("my-mod-1.0.jar", ModFileMatcher.getNormalizedBase("My_Mod-1.0.jar.disabled"));
        assertTrue(matches("My_Mod-1.0.jar.disabled", "my-mod", Set.of()));
    }
}
