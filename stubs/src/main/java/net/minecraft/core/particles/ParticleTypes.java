// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.core.particles;

public class ParticleTypes {
    /** SMOKE */
    public static final ParticleOptions f_123762_ = new ParticleOptions("minecraft:smoke");
}
