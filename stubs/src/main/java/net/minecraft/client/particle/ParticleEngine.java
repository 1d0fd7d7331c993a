// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.client.particle;

import java.util.Locale;
import java.util.function.Consumer;
import net.minecraft.core.particles.ParticleOptions;

/** Creates particles; draws nothing but tells each new one. */
public class ParticleEngine {
    /** Where each created particle is told (the launcher prints it). */
    public static Consumer<String> REPORT = s -> {};

    /** createParticle */
    public Particle m_107370_(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        REPORT.accept(String.format(Locale.ROOT, "particle %s at %.1f %.1f %.1f", options, x, y, z));
        return new Particle(options);
    }
}
