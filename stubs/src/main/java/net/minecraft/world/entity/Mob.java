// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    /** goalSelector */
    protected final GoalSelector f_21345_ = new GoalSelector();
    private final LookControl lookControl = new LookControl(this);
    private final PathNavigation navigation = new PathNavigation(this);
    private boolean noAi;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        if (level != null && !level.f_46443_) m_8099_();
    }

    /** createMobAttributes */
    public static AttributeSupplier.Builder m_21552_() {
        // Only follow range is added here. Minecraft's builder also starts from the living-entity
        // attributes, such as max health and movement speed, which here fall back to each
        // attribute's default.
        return new AttributeSupplier.Builder().m_22268_(net.minecraft.world.entity.ai.attributes.Attributes.f_22277_, 16.0);
    }

    /** registerGoals */
    protected void m_8099_() {}
    /** setNoAi */
    public void m_21557_(boolean noAi) { this.noAi = noAi; }
    /** getLookControl */
    public LookControl m_21563_() { return lookControl; }
    /** getNavigation */
    public PathNavigation m_21573_() { return navigation; }
    /** removeWhenFarAway */
    public boolean m_6785_(double distSqr) { return false; }

    /** lookAt: turns the body and head to the entity at once */
    public void m_21391_(Entity target, float maxYaw, float maxPitch) {
        double dx = target.m_20185_() - m_20185_(), dz = target.m_20189_() - m_20189_();
        double dy = target.m_20188_() - m_20188_();
        // maxYaw and maxPitch are ignored and the full turn happens at once, unlike Minecraft,
        // which limits each call's turn to those amounts.
        m_146922_((float) Math.toDegrees(Math.atan2(dz, dx)) - 90f);
        yHeadRot = m_146908_();
        m_146926_((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
    }

    @Override public void m_8119_() {
        super.m_8119_();
        if (noAi || m_9236_().f_46443_) return;
        f_21345_.tick();
        navigation.tick();
        lookControl.tick();
    }
}
