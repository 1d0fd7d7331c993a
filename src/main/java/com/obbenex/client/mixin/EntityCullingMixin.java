/*
 * Forces EntityRenderer.shouldRender to return false for entities well behind lookVec, and for
 * item frames and paintings beyond a configured horizontal range. Both checks read
 * FPSBoosterConfig on every call and measure from the camX, camY, camZ arguments. Setting a return
 * value ends the call with false, and falling through lets the original shouldRender decide.
 */
package com.obbenex.client.mixin;

import com.obbenex.client.boost.FPSBoosterConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.decoration.Painting;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EntityRenderer.class)
public abstract class EntityCullingMixin<T extends Entity> {

    @Inject(
            method = "shouldRender",
            at = @At("HEAD"),
            cancellable = true
    )
    private void obbenex$cullEntities(T entity, Frustum frustum, double camX, double camY, double camZ,
                                         CallbackInfoReturnable<Boolean> cir) {
        FPSBoosterConfig config = FPSBoosterConfig.get();
        if (!config.boosterEnabled) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        // Entity culling: outside view cone
        if (config.entityCullingEnabled) {
            Vec3 lookVec = mc.f_91074_.m_20154_();
            double dx = entity.m_20185_() - camX;
            double dy = entity.m_20186_() - camY;
            double dz = entity.m_20189_() - camZ;
            // Comparing squared distances means only entities past the 6-unit test need a square
            // root.
            double distSq = dx * dx + dy * dy + dz * dz;

            if (distSq > 36.0) { // beyond 6 blocks
                double dist = Math.sqrt(distSq);
                // This is the same projection as the block entity check: dot near 1 means ahead
                // and near -1 means behind, assuming lookVec is unit length. An entity 10 units
                // straight behind gives dot -1 and is hidden. One 10 units to the side gives 0 and
                // goes on to the next check.
                double dot = (lookVec.f_82479_ * dx + lookVec.f_82480_ * dy + lookVec.f_82481_ * dz) / dist;
                // Roughly >105 degrees off center
                if (dot < -0.26) {
                    cir.setReturnValue(false);
                    // Returning here keeps the distant-entity check from running once the result
                    // is decided.
                    return;
                }
            }
        }

        // Distant entity skip
        if (config.distantEntitySkipEnabled) {
            if (entity instanceof ItemFrame || entity instanceof Painting) {
                double dx = entity.m_20185_() - camX;
                double dz = entity.m_20189_() - camZ;
                // Only x and z count, so a height difference never affects this skip.
                double dist2D = dx * dx + dz * dz;
                // Squaring the limit avoids a square root. With distantEntitySkipDistance 32, dx
                // 30 and dz 15 give 1125, which is above 1024, so the frame or painting is not
                // rendered.
                if (dist2D > config.distantEntitySkipDistance * config.distantEntitySkipDistance) {
                    cir.setReturnValue(false);
                }
            }
        }
    }
}
