// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.client.particle;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import net.minecraft.core.particles.ParticleOptions;

/** Creates, ticks and drops particles; draws nothing but tells each new one. */
public class ParticleEngine {
    /** Where each created particle is told (the launcher prints it). */
    public static Consumer<String> REPORT = s -> {};

    private final List<Particle> particles = new CopyOnWriteArrayList<>();
    private long created;

    /** createParticle: makes the particle and adds it to the live ones */
    public Particle m_107370_(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        Particle particle = new Particle(options, x, y, z, xd, yd, zd);
        particles.add(particle);
        created++;
        REPORT.accept(String.format(Locale.ROOT, "particle %s at %.1f %.1f %.1f", options, x, y, z));
        return particle;
    }

    public void tick() {
        for (Particle p : particles) p.tick();
        particles.removeIf(p -> !p.isAlive());
    }

    /** The live particles. */
    public List<Particle> getParticles() { return particles; }
    /** How many were created since the start. */
    public long getCreatedCount() { return created; }
    public void clear() { particles.clear(); }
}
