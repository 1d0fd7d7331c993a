/*
 * Skips block entity rendering when the block entity is more than 8 units from eyePos and lies
 * opposite lookVec. The injection runs at the start of BlockEntityRenderDispatcher.render and
 * reads FPSBoosterConfig on each call. Cancelling skips the rest of that render call, and
 * returning without cancelling leaves normal rendering untouched.
 */
package com.obbenex.client.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.obbenex.client.boost.FPSBoosterConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(BlockEntityRenderDispatcher.class)
public abstract class BlockEntityCullingMixin {

    @Inject(
            method = "render",
            at = @At("HEAD"),
            cancellable = true
    )
    private <E extends BlockEntity> void obbenex$cullBlockEntities(E blockEntity, float partialTick,
                                                                       PoseStack poseStack, MultiBufferSource bufferSource,
                                                                       CallbackInfo ci) {
        FPSBoosterConfig config = FPSBoosterConfig.get();
        // Both the global switch and this feature's switch must be on, or render goes ahead as
        // normal.
        if (!config.boosterEnabled || !config.blockEntityCullingEnabled) return;

        Minecraft mc = Minecraft.m_91087_();
        // Without f_91074_ and f_91063_ there is nothing to measure against, so nothing is culled.
        if (mc.f_91074_ == null || mc.f_91063_ == null) return;

        Vec3 lookVec = mc.f_91074_.m_20154_();
        Vec3 eyePos = mc.f_91074_.m_20299_(partialTick);
        // Adding 0.5 on each axis measures to the point half a unit in from the coordinates
        // returned by m_58899_().
        double dx = blockEntity.m_58899_().m_123341_() + 0.5 - eyePos.f_82479_;
        double dy = blockEntity.m_58899_().m_123342_() + 0.5 - eyePos.f_82480_;
        double dz = blockEntity.m_58899_().m_123343_() + 0.5 - eyePos.f_82481_;
        double distSq = dx * dx + dy * dy + dz * dz;

        // Always render close block entities
        if (distSq <= 64.0) return;

        // Dot product check against the player's view direction
        double dist = Math.sqrt(distSq);
        // Dividing by dist gives the offset unit length, so dot is the cosine of the angle to
        // lookVec when lookVec is unit length. With eyePos at the origin, coordinates (10, 0, 0)
        // and lookVec (-1, 0, 0), dx is 10.5, distSq is 110.25 and dot is -1, so the call is
        // cancelled. A lookVec of (0, 0, 1) gives dot 0, and the block entity renders.
        double dot = (lookVec.f_82479_ * dx + lookVec.f_82480_ * dy + lookVec.f_82481_ * dz) / dist;

        // Behind the camera by a margin — cull
        if (dot < -0.17) {
            ci.cancel();
        }
    }
}
