// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.FrameLog;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.LivingEntity;

/** Draws a living entity with a model: posed by its body and head rotation, in the render type chosen for it. */
public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> {
    /** model */
    protected M f_115290_;

    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.f_115290_ = model;
        this.f_114477_ = shadowRadius;
    }

    /** getModel */
    public M m_7200_() { return f_115290_; }

    /** render: the model (recorded with its render type), then the name tag */
    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();
        String at = origin(poseStack);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0f - entityYaw));
        f_115290_.m_6973_(entity, 0, 0, entity.tickCount + partialTick, wrapDegrees(entity.yHeadRot - entityYaw), entity.m_146909_());
        RenderType type = m_7225_(entity, true, false, false); // the stand-in's entities are never invisible
        if (type != null) FrameLog.record("entity " + entity + " " + f_115290_ + " with " + type + " at " + at);
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    /** getRenderType: null draws no body */
    protected RenderType m_7225_(T entity, boolean bodyVisible, boolean translucent, boolean glowing) {
        return f_115290_.m_103119_(m_5478_(entity));
    }

    private static float wrapDegrees(float d) {
        d %= 360.0f;
        if (d >= 180.0f) d -= 360.0f;
        if (d < -180.0f) d += 360.0f;
        return d;
    }
}
