// Plain stand-in for Forge, written for this mod's calls; not their code.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /** The launcher of this stand-in always runs the client (with its integrated server). */
    public static final Dist dist = Dist.CLIENT;

    private FMLEnvironment() {}
}
