// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

/** The head, taken from the baked layer. */
public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    private final ModelPart root;
    /** head */
    public final ModelPart f_102808_;

    public HumanoidModel(ModelPart root) {
        this.root = root;
        f_102808_ = root.m_171324_("head");
    }

    /** setupAnim: the head turns by the yaw and pitch given, in degrees. */
    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        f_102808_.f_104204_ = (float) Math.toRadians(netHeadYaw);
        f_102808_.f_104203_ = (float) Math.toRadians(headPitch);
    }

    @Override public String toString() {
        return String.format("HumanoidModel(%s, head yaw %.0f pitch %.0f)", root,
                Math.toDegrees(f_102808_.f_104204_), Math.toDegrees(f_102808_.f_104203_));
    }
}
