package com.obbenex.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.obbenex.entity.WatcherEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Renderer for the Watcher entity.
 *
 * <p>Renders the Watcher with a {@link HumanoidModel} baked from the player
 * model layer, textured with the vanilla enderman texture and without a
 * ground shadow.</p>
 *
 * @see com.obbenex.entity.WatcherEntity
 */
public class WatcherRenderer extends HumanoidMobRenderer<WatcherEntity, HumanoidModel<WatcherEntity>> {

    // ── Texture ──
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("minecraft:textures/entity/enderman/enderman.png");

    /**
     * Constructs the renderer with a {@link HumanoidModel} baked from the player layer.
     */
    public WatcherRenderer(EntityRendererProvider.Context context) {
        super(context, new HumanoidModel<>(
                context.m_174023_(ModelLayers.f_171162_)), 0.0f);
        // Note: 0.0 shadow radius — the Watcher has no ground shadow
    }

    @Override
    public ResourceLocation m_5478_(WatcherEntity entity) {
        // Every Watcher gets the same texture, whatever its state.
        return TEXTURE;
    }

    @Override
    public void m_7392_(WatcherEntity entity, float entityYaw, float partialTicks,
                       PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // A null entity draws nothing and never reaches super.
        if (entity == null) return;

        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    /**
     * Sets the render type for the Watcher, built from its texture.
     */
    @Override
    protected RenderType m_7225_(
            WatcherEntity entity, boolean bodyVisible, boolean translucent, boolean glowing) {
        // bodyVisible, translucent and glowing are ignored, so every call returns a render type
        // built from the same texture.
        return RenderType.m_110473_(m_5478_(entity));
    }
}
