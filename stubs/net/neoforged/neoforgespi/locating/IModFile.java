// Plain stand-in for NeoForge's IModFile, not NeoForge: where a mod file lies.
package net.neoforged.neoforgespi.locating;

import java.nio.file.Path;

public interface IModFile {
    Path getFilePath();
}
