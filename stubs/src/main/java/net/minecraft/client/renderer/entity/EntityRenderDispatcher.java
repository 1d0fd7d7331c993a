// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.FrameLog;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/** Finds each entity's renderer (the registered one, else a plain one) and runs it at the entity's place. */
public class EntityRenderDispatcher {
    private final Minecraft minecraft;
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private final EntityRenderer<Entity> plain;
    private Camera camera;

    public EntityRenderDispatcher(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.plain = new PlainRenderer(context());
    }

    private EntityRendererProvider.Context context() { return new EntityRendererProvider.Context(this, minecraft.f_91062_); }

    public void prepare(Camera camera) { this.camera = camera; }

    /** The squared distance from the camera. */
    public double distanceToSqr(Entity entity) {
        return camera == null ? 0 : entity.m_20275_(camera.m_90583_().f_82479_, camera.m_90583_().f_82480_, camera.m_90583_().f_82481_);
    }

    /** getRenderer */
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        EntityRendererProvider<?> provider = EntityRenderers.provider(entity.getType());
        if (provider == null) return plain;
        return (EntityRenderer<? super T>) renderers.computeIfAbsent(entity.getType(), t -> provider.create(context()));
    }

    /** shouldRender */
    public <E extends Entity> boolean m_114397_(E entity, Frustum frustum, double camX, double camY, double camZ) {
        return m_114382_(entity).m_5523_(entity, frustum, camX, camY, camZ);
    }

    /** render: x, y, z are the entity's offset from the camera */
    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float yaw, float partialTick,
                                             PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        EntityRenderer<? super E> renderer = m_114382_(entity);
        poseStack.m_85836_();
        poseStack.m_85837_(x, y, z);
        renderer.m_7392_(entity, yaw, partialTick, poseStack, buffer, packedLight);
        poseStack.m_85849_();
    }

    /** The renderer of a type nothing registered one for: the entity is drawn as it is. */
    private static final class PlainRenderer extends EntityRenderer<Entity> {
        PlainRenderer(EntityRendererProvider.Context context) { super(context); }

        @Override public ResourceLocation m_5478_(Entity entity) {
            return new ResourceLocation("textures/entity/" + entity.getType().getName().replaceAll("[^a-z0-9_.-]", "_") + ".png");
        }

        @Override public void m_7392_(Entity entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int light) {
            FrameLog.record("entity " + entity + " at " + origin(poseStack));
            super.m_7392_(entity, yaw, partialTick, poseStack, buffer, light);
        }
    }
}
