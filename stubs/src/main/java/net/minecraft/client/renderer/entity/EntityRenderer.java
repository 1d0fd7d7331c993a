// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.FrameLog;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;
import org.joml.Vector4f;

/** Draws one type of entity; this base draws the name tag. */
public abstract class EntityRenderer<T extends Entity> {
    /** entityRenderDispatcher */
    protected final EntityRenderDispatcher f_114476_;
    private final Font font;
    /** shadowRadius */
    protected float f_114477_;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.f_114476_ = context.m_174022_();
        this.font = context.m_174028_();
    }

    /** shouldRender: within the entity's render distance (no frustum test here) */
    public boolean m_5523_(T entity, Frustum frustum, double camX, double camY, double camZ) {
        return entity.m_6783_(entity.m_20275_(camX, camY, camZ));
    }

    /** getTextureLocation */
    public abstract ResourceLocation m_5478_(T entity);

    /** render: the name tag, as RenderNameTagEvent decides (DENY hides it, ALLOW forces it) */
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        RenderNameTagEvent event = new RenderNameTagEvent(entity, entity.m_7755_());
        MinecraftForge.EVENT_BUS.post(event);
        if (event.getResult() != Event.Result.DENY && (event.getResult() == Event.Result.ALLOW || m_6512_(entity)))
            m_7649_(entity, event.getContent(), poseStack, buffer, packedLight);
    }

    /** shouldShowName: a custom name set visible, or a named mob's while the player's crosshair is on it */
    protected boolean m_6512_(T entity) {
        return entity.m_8077_() && (entity.m_20151_() || entity instanceof net.minecraft.world.entity.Mob && underCrosshair(entity));
    }

    /** Whether the player's look, from the eyes up to the entity reach of 3 blocks, meets the entity's box. */
    private static boolean underCrosshair(Entity entity) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        if (mc == null || mc.f_91074_ == null) return false;
        net.minecraft.world.phys.Vec3 eye = mc.f_91074_.m_146892_(), look = mc.f_91074_.m_20154_();
        net.minecraft.world.phys.AABB b = entity.m_20191_();
        double[] o = {eye.f_82479_, eye.f_82480_, eye.f_82481_}, d = {look.f_82479_, look.f_82480_, look.f_82481_};
        double[] lo = {b.minX, b.minY, b.minZ}, hi = {b.maxX, b.maxY, b.maxZ};
        double near = 0.0, far = 3.0;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1e-9) { if (o[i] < lo[i] || o[i] > hi[i]) return false; continue; }
            double t1 = (lo[i] - o[i]) / d[i], t2 = (hi[i] - o[i]) / d[i];
            near = Math.max(near, Math.min(t1, t2));
            far = Math.min(far, Math.max(t1, t2));
        }
        return near <= far;
    }

    /** renderNameTag: above the entity's head, within 64 blocks of the camera */
    protected void m_7649_(T entity, Component name, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        if (f_114476_.distanceToSqr(entity) > 64 * 64) return;
        poseStack.m_85836_();
        poseStack.m_252880_(0, (float) (entity.m_20191_().maxY - entity.m_20191_().minY) + 0.5f, 0);
        FrameLog.record("name tag \"" + name.getString() + "\" over " + entity + " at " + origin(poseStack));
        poseStack.m_85849_();
    }

    /** getFont */
    public Font m_114481_() { return font; }

    /** Where the pose's origin is drawn, as the frame log prints positions. */
    protected static String origin(PoseStack poseStack) {
        Vector4f o = poseStack.m_85850_().m_252922_().transform(new Vector4f(0, 0, 0, 1));
        return FrameLog.position(o.x(), o.y(), o.z());
    }
}
