// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.core.particles;

public class ParticleOptions {
    private final String id;

    public ParticleOptions(String id) { this.id = id; }

    @Override public String toString() { return id; }
}
