/*
 * Decides whether a file name in the mods folder belongs to a given mod id. Names are first
 * filtered to jars, enabled or disabled, then normalized, then matched against the id. A match is
 * rejected when a longer known id that starts with the searched id fits the file better.
 */
package net.belvelio.modpackpresets.preset;

import java.util.Set;

public class ModFileMatcher {
    public static boolean isModJarFile(String filename) {
        return filename.endsWith(".jar") || filename.endsWith(".jar.disabled");
    }

    /**
     * Lowercases the name, strips ".disabled" and turns underscores into hyphens, so
     * "Foo_Bar-1.0.jar.disabled" becomes "foo-bar-1.0.jar".
     */
    public static String getNormalizedBase(String filename) {
        return filename.toLowerCase().replace(".disabled", "").replace('_', '-');
    }

    public static boolean matchesModId(String normalizedBase, String normalizedSearchId, Set<String> normalizedKnownModIds) {
        // Three forms are accepted: exact "id.jar", or the id followed by a separator before a
        // version, which starts with a digit, so "sodium-fabric.jar" is not sodium's file; "_"
        // can no longer occur after normalization.
        boolean matches = normalizedBase.equals(normalizedSearchId + ".jar")
            || startsWithVersion(normalizedBase, normalizedSearchId + "-")
            || startsWithVersion(normalizedBase, normalizedSearchId + "_");
        if (!matches) {
            return false;
        }

        // For example, searching "mod" with base "mod-3d-1.0.jar" first matches through "mod-" and
        // '3', but known id "mod-3d" is longer and fits, so the result is false.
        if (normalizedKnownModIds != null) {
            for (String knownId : normalizedKnownModIds) {
                if (knownId.length() > normalizedSearchId.length()
                    && knownId.startsWith(normalizedSearchId)
                    && (normalizedBase.equals(knownId + ".jar")
                        || normalizedBase.startsWith(knownId + "-")
                        || normalizedBase.startsWith(knownId + "_"))) {
                    return false;
                }
            }
        }

        return true;
    }

    private static boolean startsWithVersion(String normalizedBase, String prefix) {
        return normalizedBase.startsWith(prefix)
            && normalizedBase.length() > prefix.length()
            && Character.isDigit(normalizedBase.charAt(prefix.length()));
    }
}
