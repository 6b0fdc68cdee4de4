// Plain stand-in for NeoForge's IModInfo, not NeoForge: one loaded mod.
package net.neoforged.neoforgespi.language;

public interface IModInfo {
    String getModId();

    IModFileInfo getOwningFile();
}
