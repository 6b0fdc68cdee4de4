// Plain stand-in for NeoForge's FMLEnvironment, not NeoForge: the stand-in only runs a client.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    public static final Dist dist = Dist.CLIENT;
}
