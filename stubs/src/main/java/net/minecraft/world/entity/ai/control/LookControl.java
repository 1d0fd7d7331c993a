// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/** Turns a mob's head toward a point for the next two ticks. */
public class LookControl {
    private final Mob mob;
    private double wantedX, wantedY, wantedZ;
    private int lookAtCooldown;

    public LookControl(Mob mob) { this.mob = mob; }

    /** setLookAt(x, y, z) */
    public void m_24946_(double x, double y, double z) { m_24950_(x, y, z, 10f, 40f); }
    /** setLookAt(x, y, z, yawSpeed, pitchSpeed) */
    public void m_24950_(double x, double y, double z, float yawSpeed, float pitchSpeed) {
        wantedX = x; wantedY = y; wantedZ = z;
        lookAtCooldown = 2;
    }
    /** setLookAt(entity, yawSpeed, pitchSpeed) */
    public void m_24960_(Entity e, float yawSpeed, float pitchSpeed) { m_24950_(e.m_20185_(), e.m_20188_(), e.m_20189_(), yawSpeed, pitchSpeed); }

    public void tick() {
        if (lookAtCooldown <= 0) return;
        lookAtCooldown--;
        double dx = wantedX - mob.m_20185_(), dz = wantedZ - mob.m_20189_(), dy = wantedY - mob.m_20188_();
        mob.yHeadRot = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90f;
        mob.m_146926_((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
    }
}
