// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** Walks a mob in a straight line to its target. */
public class PathNavigation {
    private final Mob mob;
    private double targetX, targetZ, speed;
    private boolean moving;

    public PathNavigation(Mob mob) { this.mob = mob; }

    /** moveTo */
    public boolean m_26519_(double x, double y, double z, double speed) {
        targetX = x; targetZ = z; this.speed = speed;
        moving = true;
        return true;
    }
    /** stop */
    public void m_26573_() { moving = false; }

    public void tick() {
        if (!moving) return;
        double dx = targetX - mob.m_20185_(), dz = targetZ - mob.m_20189_();
        double dist = Math.sqrt(dx * dx + dz * dz);
        double step = speed * mob.getAttributeValue(Attributes.f_22279_) * 0.5;
        if (dist <= step) { mob.m_6034_(targetX, mob.m_20186_(), targetZ); moving = false; return; }
        mob.m_6034_(mob.m_20185_() + dx / dist * step, mob.m_20186_(), mob.m_20189_() + dz / dist * step);
        mob.m_146922_((float) Math.toDegrees(Math.atan2(dz, dx)) - 90f);
    }
}
