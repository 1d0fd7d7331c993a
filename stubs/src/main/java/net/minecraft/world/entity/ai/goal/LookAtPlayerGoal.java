// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

/** Looks at the nearest entity of a class within a range. */
public class LookAtPlayerGoal extends Goal {
    private final Mob mob;
    private final Class<? extends LivingEntity> lookAtType;
    private final float range;
    private LivingEntity lookAt;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float range) {
        this.mob = mob; this.lookAtType = lookAtType; this.range = range;
    }

    @Override public boolean canUse() {
        Player nearest = mob.m_9236_().m_45930_(mob, range);
        lookAt = lookAtType.isInstance(nearest) ? nearest : null;
        return lookAt != null;
    }

    @Override public void tick() { mob.m_21563_().m_24960_(lookAt, 10f, 40f); }
}
