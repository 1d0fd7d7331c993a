// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.client.particle;

import net.minecraft.core.particles.ParticleOptions;

/** One particle of a type (the engine tells where it was made). */
public class Particle {
    public final ParticleOptions type;

    public Particle(ParticleOptions type) { this.type = type; }
}
