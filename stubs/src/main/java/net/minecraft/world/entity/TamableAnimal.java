// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends Animal {
    private boolean tame;
    private UUID owner;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) { super(type, level); }

    /** isTame */
    public boolean m_21824_() { return tame; }
    /** setTame */
    public void m_7105_(boolean tame) { this.tame = tame; }
    /** getOwnerUUID */
    public UUID m_21805_() { return owner; }
    /** setOwnerUUID */
    public void m_21816_(UUID owner) { this.owner = owner; }
    /** isOwnedBy */
    public boolean m_21830_(LivingEntity e) { return e != null && e.m_20148_().equals(owner); }
    /** setOrderedToSit (not kept: nothing here reads it) */
    public void m_21839_(boolean sit) {}
}
