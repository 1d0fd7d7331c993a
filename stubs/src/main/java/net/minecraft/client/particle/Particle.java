// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.client.particle;

import java.util.concurrent.ThreadLocalRandom;
import net.minecraft.core.particles.ParticleOptions;

/** One particle: drifts by its speed, slowed each tick, until its lifetime runs out. */
public class Particle {
    public final ParticleOptions type;
    protected double x, y, z, xd, yd, zd;
    protected int age;
    protected final int lifetime;
    protected boolean removed;

    public Particle(ParticleOptions type, double x, double y, double z, double xd, double yd, double zd) {
        this.type = type;
        this.x = x; this.y = y; this.z = z;
        this.xd = xd; this.yd = yd; this.zd = zd;
        this.lifetime = 8 + ThreadLocalRandom.current().nextInt(25);
    }

    public void tick() {
        if (age++ >= lifetime) { removed = true; return; }
        x += xd; y += yd; z += zd;
        xd *= 0.96; yd *= 0.96; zd *= 0.96;
    }

    public boolean isAlive() { return !removed; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
}
