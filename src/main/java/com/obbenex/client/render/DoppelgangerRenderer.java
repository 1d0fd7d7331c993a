/*
 * Draws each entry of ClientPacketHandler's active doppelganger map as a few translucent,
 * vertex-coloured quads positioned relative to the camera. renderAll sets blending, culling,
 * shader and depth-write state once, calls renderSilhouette for every state, then sets that state
 * back. renderSilhouette interpolates the position and skips figures nearer than 20 blocks or
 * faded out. It then pushes a pose, turns it with the local player's yaw, and draws body and head
 * batches plus an arm batch while mining, before popping the pose.
 */
package com.obbenex.client.render;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;
import com.obbenex.client.network.ClientPacketHandler;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Matrix4f;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Renders doppelganger silhouettes - flat, dark humanoid shapes drawn at the
 * positions tracked by ClientPacketHandler.
 *
 * These are never targetable. They exist only in rendering:
 * no raycasts, no interaction surfaces.
 */
@OnlyIn(Dist.CLIENT)
public final class DoppelgangerRenderer {

    private static final Logger LOGGER = LoggerFactory.getLogger("Obbenex/DoppelRender");

    /** Doppelganger model dimensions: slightly taller and thinner than standard player */
    private static final float BODY_WIDTH = 0.5f;
    /**
     * Also the bottom edge of the head quads, so the head spans 1.85 to 2.2 (BODY_HEIGHT +
     * HEAD_SIZE).
     */
    private static final float BODY_HEIGHT = 1.85f;
    private static final float HEAD_SIZE = 0.35f;

    /** Semi-transparent dark purple */
    private static final float COLOR_R = 0.05f;
    private static final float COLOR_G = 0.03f;
    private static final float COLOR_B = 0.08f;
    /**
     * Base alpha at zero fade; renderSilhouette multiplies it by the distance fade and by
     * per-vertex factors.
     */
    private static final float COLOR_A = 0.7f;

    private DoppelgangerRenderer() {}

    public static void initialize() {
        LOGGER.info("DoppelgangerRenderer initialized.");
    }

    /**
     * Render all active doppelganger silhouettes.
     */
    public static void renderAll(PoseStack poseStack, float partialTick, Vec3 cameraPos) {
        // With no camera position nothing is drawn, and render state is left untouched.
        if (cameraPos == null) return;

        Map<Integer, ClientPacketHandler.DoppelgangerState> doppelgangers =
                ClientPacketHandler.getActiveDoppelgangers();

        // Returning before any RenderSystem call means an empty map changes no render state.
        if (doppelgangers.isEmpty()) return;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Culling is off so each quad shows whichever way its vertices wind.
        RenderSystem.disableCull();
        RenderSystem.setShader(GameRenderer::m_172811_);
        // Depth writes are off so these translucent quads do not hide geometry drawn after them.
        RenderSystem.depthMask(false);

        for (ClientPacketHandler.DoppelgangerState state : doppelgangers.values()) {
            renderSilhouette(poseStack, partialTick, cameraPos, state);
        }

        // These calls set fixed values (depth writes on, culling on, blend off) rather than
        // restoring whatever was set before renderAll ran.
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }

    /**
     * Render a single doppelganger as a flat silhouette.
     * Not a real entity - just a vertex-colored mesh in world space.
     */
    private static void renderSilhouette(PoseStack poseStack, float partialTick,
                                         Vec3 cameraPos,
                                         ClientPacketHandler.DoppelgangerState state) {
        // Interpolate position
        double x = lerp(state.prevX, state.x, partialTick) - cameraPos.f_82479_;
        // Subtracting the camera position makes every later translation camera-relative, which the
        // pose stack expects.
        double y = lerp(state.prevY, state.y, partialTick) - cameraPos.f_82480_;
        double z = lerp(state.prevZ, state.z, partialTick) - cameraPos.f_82481_;

        // Don't render too close to the player
        double distSq = x * x + y * y + z * z;
        float distance = (float) Math.sqrt(distSq);
        // Example: at 75 blocks distanceFade is 1 - 75/150 = 0.5, so alpha is 0.7 * 0.5 = 0.35.
        if (distance < 20.0f) return; // minimum 20 blocks away

        // Distance fade: linear falloff, invisible at 150 blocks
        float distanceFade = Math.max(0.0f, 1.0f - (distance / 150.0f));
        float alpha = COLOR_A * distanceFade;

        // Alpha drops below 0.02 beyond about 145.7 blocks (150 * (1 - 0.02/0.7)). All culling
        // returns happen before the push, so the pose stack stays balanced.
        if (alpha < 0.02f) return; // too far to see

        // Subtle sway - barely perceptible movement
        long ticks = Minecraft.m_91087_().f_91073_ != null
                ? Minecraft.m_91087_().f_91073_.m_46467_() : 0L;
        // The sway swings ±0.03 blocks along x only, with a period of 2π/0.05, about 126 ticks. It
        // is zero-based on tick 0 when there is no level.
        float sway = (float) Math.sin((ticks + partialTick) * 0.05) * 0.03f;

        // Paired with the pop at the end of the method; every return comes before this push.
        poseStack.m_85836_();
        poseStack.m_85837_(x + sway, y, z);

        // Rotate with the player's yaw, always upright (never leaning)
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            float playerYaw = mc.f_91074_.m_146908_();
            // Turning by the negated player yaw about the vertical axis keeps the flat figure
            // facing the same way as the player, with no tilt. Without a player it keeps its
            // unrotated orientation.
            poseStack.m_252781_(Axis.f_252436_.m_252977_(-playerYaw));
        }

        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder buffer = tesselator.m_85915_();

        // Draw a simple humanoid shape
        float halfWidth = BODY_WIDTH / 2.0f;
        float headTop = BODY_HEIGHT + HEAD_SIZE;

        // Each begin is closed by a tesselator end call that draws the batch, giving one batch for
        // the body, one for the head and one for the arm.
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

        // Body - front face
        buffer.m_252986_(matrix, -halfWidth, 0, 0).m_85950_(COLOR_R, COLOR_G, COLOR_B, alpha).m_5752_();
        buffer.m_252986_(matrix, halfWidth, 0, 0).m_85950_(COLOR_R, COLOR_G, COLOR_B, alpha).m_5752_();
        // The top vertices use 0.8 of the alpha, so the body fades slightly towards its top edge.
        buffer.m_252986_(matrix, halfWidth, BODY_HEIGHT, 0).m_85950_(COLOR_R, COLOR_G, COLOR_B, alpha * 0.8f).m_5752_();
        buffer.m_252986_(matrix, -halfWidth, BODY_HEIGHT, 0).m_85950_(COLOR_R, COLOR_G, COLOR_B, alpha * 0.8f).m_5752_();

        // Body - back face
        buffer.m_252986_(matrix, halfWidth, 0, 0.05f).m_85950_(COLOR_R, COLOR_G, COLOR_B, alpha).m_5752_();
        buffer.m_252986_(matrix, -halfWidth, 0, 0.05f).m_85950_(COLOR_R, COLOR_G, COLOR_B, alpha).m_5752_();
        buffer.m_252986_(matrix, -halfWidth, BODY_HEIGHT, 0.05f).m_85950_(COLOR_R, COLOR_G, COLOR_B, alpha * 0.8f).m_5752_();
        buffer.m_252986_(matrix, halfWidth, BODY_HEIGHT, 0.05f).m_85950_(COLOR_R, COLOR_G, COLOR_B, alpha * 0.8f).m_5752_();

        tesselator.m_85914_();

        // Head
        float headHalf = HEAD_SIZE / 2.0f;
        float headBottom = BODY_HEIGHT;
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

        // The head planes sit at -0.02 and 0.07, just in front of and behind the body planes.
        // Their top vertices fade to 0.7 of the alpha.
        buffer.m_252986_(matrix, -headHalf, headBottom, -0.02f).m_85950_(COLOR_R, COLOR_G, COLOR_B, alpha * 0.9f).m_5752_();
        buffer.m_252986_(matrix, headHalf, headBottom, -0.02f).m_85950_(COLOR_R, COLOR_G, COLOR_B, alpha * 0.9f).m_5752_();
        buffer.m_252986_(matrix, headHalf, headTop, -0.02f).m_85950_(COLOR_R, COLOR_G, COLOR_B, alpha * 0.7f).m_5752_();
        buffer.m_252986_(matrix, -headHalf, headTop, -0.02f).m_85950_(COLOR_R, COLOR_G, COLOR_B, alpha * 0.7f).m_5752_();

        // Head - back face
        buffer.m_252986_(matrix, headHalf, headBottom, 0.07f).m_85950_(COLOR_R, COLOR_G, COLOR_B, alpha * 0.9f).m_5752_();
        buffer.m_252986_(matrix, -headHalf, headBottom, 0.07f).m_85950_(COLOR_R, COLOR_G, COLOR_B, alpha * 0.9f).m_5752_();
        buffer.m_252986_(matrix, -headHalf, headTop, 0.07f).m_85950_(COLOR_R, COLOR_G, COLOR_B, alpha * 0.7f).m_5752_();
        buffer.m_252986_(matrix, headHalf, headTop, 0.07f).m_85950_(COLOR_R, COLOR_G, COLOR_B, alpha * 0.7f).m_5752_();

        tesselator.m_85914_();

        // Arm suggestion - a single swinging bar beside the body,
        // only rendered while the doppelganger is mining.
        if (state.isMining) {
            // The swing is ±0.3 blocks at 0.3 radians per tick, six times the sway rate. It moves
            // only the lower end of the arm.
            float armSwing = (float) Math.sin((ticks + partialTick) * 0.3) * 0.3f;
            float armWidth = 0.12f;
            float armLength = 0.7f;
            buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

            float armBaseY = BODY_HEIGHT * 0.75f;
            float armX = halfWidth + 0.05f;

            // The arm runs from x 0.30 to 0.42. Its top is at y 1.3875 (0.75 of the body height)
            // and z 0. Its bottom is at y 0.6875 plus the swing, and it leans forward to z -0.15.
            buffer.m_252986_(matrix, armX, armBaseY - armLength + armSwing, -0.15f)
                  .m_85950_(COLOR_R, COLOR_G, COLOR_B, alpha * 0.8f).m_5752_();
            buffer.m_252986_(matrix, armX + armWidth, armBaseY - armLength + armSwing, -0.15f)
                  .m_85950_(COLOR_R, COLOR_G, COLOR_B, alpha * 0.8f).m_5752_();
            buffer.m_252986_(matrix, armX + armWidth, armBaseY, 0.0f)
                  .m_85950_(COLOR_R, COLOR_G, COLOR_B, alpha * 0.8f).m_5752_();
            buffer.m_252986_(matrix, armX, armBaseY, 0.0f)
                  .m_85950_(COLOR_R, COLOR_G, COLOR_B, alpha * 0.8f).m_5752_();

            tesselator.m_85914_();
        }

        poseStack.m_85849_();
    }

    /**
     * t = 0 gives the previous position and t = 1 the current one; for example, a = 10, b = 12 and
     * t = 0.25 give 10.5.
     */
    private static double lerp(double a, double b, float t) {
        return a + (b - a) * t;
    }
}
