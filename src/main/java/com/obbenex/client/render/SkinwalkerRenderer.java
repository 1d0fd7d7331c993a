package com.obbenex.client.render;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Matrix4f;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client-side renderer for the Skinwalker ghost.
 *
 * <h3>What It Does</h3>
 * <ol>
 *   <li>Renders a translucent humanoid ghost with glowing eyes at the spawn location</li>
 *   <li>Ghost slowly walks toward the player</li>
 *   <li>When player looks at it (look direction within roughly 30° of the ghost) or
 *       comes within 1 block, ghost fades out with a sound cue</li>
 * </ol>
 *
 * <p>Rendered as flat colored quads forming a humanoid body.</p>
 */
@OnlyIn(Dist.CLIENT)
public final class SkinwalkerRenderer {

    private static final Logger LOGGER = LoggerFactory.getLogger("Obbenex/Skinwalker");

    // ══════════════════════════════════════════════════════════════════
    //  Visual Configuration
    // ══════════════════════════════════════════════════════════════════

    // ── Rendering Configuration ──
    private static final float BODY_WIDTH = 0.55f;
    /**
     * All sizes are in blocks. Derived heights in render: legs end at 0.81 (45%), the torso ends
     * at 1.44 (80%) and the head top is at 1.84.
     */
    private static final float BODY_HEIGHT = 1.80f;
    private static final float HEAD_SIZE = 0.40f;
    private static final float ARM_WIDTH = 0.15f;
    private static final float LEG_WIDTH = 0.20f;

    /** Body base color — dull grey-brown */
    private static final float BODY_R = 0.35f;
    private static final float BODY_G = 0.30f;
    private static final float BODY_B = 0.28f;

    /** Eye glow (white) */
    private static final float EYE_R = 1.0f;
    private static final float EYE_G = 1.0f;
    private static final float EYE_B = 1.0f;

    // ══════════════════════════════════════════════════════════════════
    //  State
    // ══════════════════════════════════════════════════════════════════

    private static SkinwalkerState activeGhost = null;

    /** Movement speed toward player (blocks/tick) */
    private static final double MOVE_SPEED = 0.06;

    /** Fade-out duration once the ghost starts vanishing (ticks) */
    private static final int FADE_OUT_TICKS = 30;

    /** Maximum ticks a ghost can exist before auto-expiring */
    private static final int MAX_LIFETIME_TICKS = 300; // 15 seconds

    /**
     * State of the active Skinwalker ghost.
     */
    public static class SkinwalkerState {
        /**
         * Nothing in this class reads it beyond the spawn log line; the figure is drawn in flat
         * colours.
         */
        public final UUID skinUUID;          // UUID of the skin owner
        public double x, y, z;
        /**
         * The prev* fields hold last tick's position so render can interpolate by partialTick.
         * They start equal to the spawn point so the first frame does not slide in from elsewhere.
         */
        public double prevX, prevY, prevZ;
        public int ticksAlive;
        public boolean isFadingOut;
        /**
         * Counts down from FADE_OUT_TICKS to 0 while isFadingOut; render scales opacity by
         * remaining/30.
         */
        public int fadeOutTicksRemaining;
        public float baseAlpha;              // Base opacity (0-1)
        public boolean soundPlayed;

        public SkinwalkerState(UUID skinUUID, double x, double y, double z) {
            this.skinUUID = skinUUID;
            this.x = x;
            this.y = y;
            this.z = z;
            this.prevX = x;
            this.prevY = y;
            this.prevZ = z;
            this.ticksAlive = 0;
            this.isFadingOut = false;
            this.fadeOutTicksRemaining = FADE_OUT_TICKS;
            this.baseAlpha = 0.55f;
            this.soundPlayed = false;
        }
    }

    // ══════════════════════════════════════════════════════════════════
    //  Public API
    // ══════════════════════════════════════════════════════════════════

    /**
     * Spawns a Skinwalker ghost at the given position.
     *
     * @param skinUUID UUID of the skin owner
     * @param x        World X position
     * @param y        World Y position
     * @param z        World Z position
     */
    public static void spawnGhost(UUID skinUUID, double x, double y, double z) {
        // This replaces any ghost already active, so only one exists at a time, and a replaced
        // ghost gets no vanish sound.
        activeGhost = new SkinwalkerState(skinUUID, x, y, z);
        LOGGER.info("Skinwalker ghost spawned at ({}, {}, {}) with skin {}",
                    String.format("%.1f", x), String.format("%.1f", y), String.format("%.1f", z), skinUUID);
    }

    /**
     * Returns true if the Skinwalker ghost is currently active (visible).
     */
    public static boolean isActive() {
        return activeGhost != null;
    }

    /**
     * Clears the active ghost.
     */
    public static void clear() {
        activeGhost = null;
    }

    // ══════════════════════════════════════════════════════════════════
    //  Client Tick
    // ══════════════════════════════════════════════════════════════════

    /**
     * Per-tick update of ghost position and visibility conditions.
     */
    public static void tick() {
        if (activeGhost == null) return;

        Minecraft mc = Minecraft.m_91087_();
        // Without f_91074_ or f_91073_ the ghost is discarded, not paused, so it will not come
        // back when they return.
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            activeGhost = null;
            return;
        }

        SkinwalkerState ghost = activeGhost;
        // The counter rises before the expiry check, so the ghost lives through 300 ticks and is
        // removed on the 301st.
        ghost.ticksAlive++;

        // Play spawn sound once
        if (!ghost.soundPlayed) {
            // The flag is set before playing, so the cue sounds once per ghost, on its first tick,
            // at the f_91074_ position rather than the ghost's.
            ghost.soundPlayed = true;
            mc.f_91073_.m_7785_(mc.f_91074_.m_20185_(), mc.f_91074_.m_20186_(), mc.f_91074_.m_20189_(),
                               SoundEvents.f_11689_.m_203334_(),
                               SoundSource.AMBIENT,
                               0.4f, 0.30f, false);
        }

        // Expire after max lifetime
        if (ghost.ticksAlive > MAX_LIFETIME_TICKS) {
            // This runs ahead of the fade branch, so a fade still running at the lifetime limit is
            // cut short.
            activeGhost = null;
            return;
        }

        // Handle fade-out
        if (ghost.isFadingOut) {
            // While fading, movement and the vanish checks are skipped, so the ghost stays put and
            // the vanish sound cannot repeat; its previous position is its position, so the
            // render does not replay the last step.
            ghost.prevX = ghost.x;
            ghost.prevY = ghost.y;
            ghost.prevZ = ghost.z;
            ghost.fadeOutTicksRemaining--;
            if (ghost.fadeOutTicksRemaining <= 0) {
                activeGhost = null;
            }
            return;
        }

        // ── Movement toward player ──
        Vec3 playerPos = mc.f_91074_.m_20182_();
        double dx = playerPos.f_82479_ - ghost.x;
        double dy = playerPos.f_82480_ - ghost.y;
        double dz = playerPos.f_82481_ - ghost.z;
        // Measured from the ghost's position before this tick's step; the 1-block vanish test
        // below uses this pre-move value.
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);

        // Save previous position for interpolation
        ghost.prevX = ghost.x;
        ghost.prevY = ghost.y;
        ghost.prevZ = ghost.z;

        // The direction is unit length, so a step moves at most 0.06 along x or z and 0.018 along
        // y (0.06 × 0.30). The cutoff also keeps the division away from a tiny dist.
        if (dist > 0.5) {
            ghost.x += (dx / dist) * MOVE_SPEED;
            ghost.y += (dy / dist) * MOVE_SPEED * 0.30;  // Slower vertical (slight floating effect)
            ghost.z += (dz / dist) * MOVE_SPEED;
        }

        // ── Check vanish conditions ──
        boolean shouldFade = false;

        // 1. Distance < 1 block
        if (dist < 1.0) {
            shouldFade = true;
        }

        // 2. Player looking at ghost (look direction within roughly 30° of the ghost)
        if (!shouldFade) {
            Vec3 lookVec = mc.f_91074_.m_20154_();
            double toDx = ghost.x - playerPos.f_82479_;
            // 0.90 is half of BODY_HEIGHT. The vertical part is taken from f_91074_.m_20188_(),
            // while x and z use the same position as the movement.
            double toDy = (ghost.y + 0.90f) - mc.f_91074_.m_20188_(); // Aim at body center
            double toDz = ghost.z - playerPos.f_82481_;
            double toDist = Math.sqrt(toDx * toDx + toDy * toDy + toDz * toDz);

            // This guards the division when the viewpoint is almost inside the ghost. Only toDist
            // normalises the dot product, so it is a cosine only if lookVec has unit length.
            if (toDist > 0.1) {
                // Cosine of the angle between look vector and direction to ghost
                double dot = (lookVec.f_82479_ * toDx + lookVec.f_82480_ * toDy + lookVec.f_82481_ * toDz) / toDist;
                // dot > 0.85 means within a cone of about 32°
                if (dot > 0.85) {
                    shouldFade = true;
                }
            }
        }

        if (shouldFade) {
            ghost.isFadingOut = true;
            // Reset to the full 30 ticks when fading starts, whatever the constructor set.
            ghost.fadeOutTicksRemaining = FADE_OUT_TICKS;
            // Play vanish sound
            mc.f_91073_.m_7785_(ghost.x, ghost.y, ghost.z,
                               SoundEvents.f_11689_.m_203334_(),
                               SoundSource.AMBIENT,
                               0.60f, 0.15f, false);
        }
    }

    // ══════════════════════════════════════════════════════════════════
    //  Rendering
    // ══════════════════════════════════════════════════════════════════

    /**
     * Renders the Skinwalker ghost as a translucent humanoid shape built
     * from colored quads.
     *
     * @param poseStack  The current PoseStack from Level Renderer
     * @param partialTick Interpolation factor [0, 1]
     * @param cameraPos  Camera world position for coordinate transform
     */
    public static void render(PoseStack poseStack, float partialTick, Vec3 cameraPos) {
        if (activeGhost == null) return;

        // Safety checks
        if (cameraPos == null) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;

        SkinwalkerState ghost = activeGhost;

        // Compute effective opacity
        float alpha = ghost.baseAlpha;
        if (ghost.isFadingOut) {
            // The fade is linear: with 15 of 30 ticks left, 0.55 × 0.5 = 0.275.
            alpha *= (float) ghost.fadeOutTicksRemaining / FADE_OUT_TICKS;
        }
        // Skips every render-state change once effectively invisible, e.g. with 0 ticks left.
        if (alpha < 0.01f) return;

        // Interpolated world position
        double x = lerp(ghost.prevX, ghost.x, partialTick) - cameraPos.f_82479_;
        double y = lerp(ghost.prevY, ghost.y, partialTick) - cameraPos.f_82480_;
        double z = lerp(ghost.prevZ, ghost.z, partialTick) - cameraPos.f_82481_;

        // ── Render setup ──
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Culling is off so the single-sided eye and glow quads show from both sides.
        RenderSystem.disableCull();
        RenderSystem.setShader(GameRenderer::m_172811_);
        // Depth writes are off so overlapping translucent parts blend instead of hiding each
        // other.
        RenderSystem.depthMask(false);

        // Paired with the pop in cleanup; no return sits between them.
        poseStack.m_85836_();
        poseStack.m_85837_(x, y, z);

        // Rotate opposite to the player's yaw
        if (mc.f_91074_ != null) {
            float playerYaw = mc.f_91074_.m_146908_();
            poseStack.m_252781_(Axis.f_252436_.m_252977_(-playerYaw));
        }

        // Taken after the rotation, so every vertex below is in the ghost's local frame with its
        // feet at y = 0.
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder buffer = tesselator.m_85915_();

        float halfWidth = BODY_WIDTH * 0.5f;

        // ── Animation: leg swing for walking ──
        long walkTicks = mc.f_91073_ != null ? mc.f_91073_.m_46467_() : 0L;
        // Driven by f_91073_.m_46467_() plus partialTick, not ticksAlive, so the phase carries
        // over between ghosts. The period is about 2π/0.15 ≈ 42 ticks, and the z offset stays
        // within ±0.15.
        float swingPhase = (float) Math.sin((walkTicks + partialTick) * 0.15) * 0.15f;

        // Leg boxes
        float legHalfWidth = LEG_WIDTH * 0.5f;
        float legHeight = BODY_HEIGHT * 0.45f;

        // Each part is its own m_166779_ … m_85914_ pair, and a new one must not begin before the
        // previous one is closed.
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

        // Left leg — crude rectangle, swings opposite to right leg
        float leftLegX = -halfWidth * 0.4f;
        drawQuad(buffer, matrix,
                 leftLegX - legHalfWidth, 0.0f, leftLegX + legHalfWidth, legHeight,
                 -0.02f + swingPhase, 0.03f + swingPhase,
                 BODY_R, BODY_G, BODY_B, alpha * 0.85f);
        // Right leg — crude rectangle
        float rightLegX = halfWidth * 0.4f;
        drawQuad(buffer, matrix,
                 rightLegX - legHalfWidth, 0.0f, rightLegX + legHalfWidth, legHeight,
                 -0.02f - swingPhase, 0.03f - swingPhase,
                 BODY_R, BODY_G, BODY_B, alpha * 0.85f);

        tesselator.m_85914_();

        // Torso
        float bodyBottom = legHeight;
        // The torso runs from 0.81, the top of the legs, to 1.44.
        float bodyTop = BODY_HEIGHT * 0.8f;

        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        drawQuad(buffer, matrix,
                 -halfWidth, bodyBottom, halfWidth, bodyTop,
                 0.0f, 0.05f,
                 BODY_R, BODY_G, BODY_B, alpha);
        tesselator.m_85914_();

        // Arms — hanging 0.63 blocks down from the shoulders
        float armLength = 0.63f;
        float shoulderY = bodyTop - 0.05f;
        // With bodyTop 1.44 the shoulders are at 1.39 and the arm tips at 0.76, then moved up or
        // down by up to 0.10.
        float armTipY = shoulderY - armLength;
        // Same phase as the legs. Only the arm tip moves, and the two arms get opposite vertical
        // offsets.
        float armSwing = (float) Math.sin((walkTicks + partialTick) * 0.15) * 0.10f;

        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

        // Left arm — swings opposite to right arm
        float leftArmX = -halfWidth - ARM_WIDTH;
        // The arms sit flush outside the torso: left spans -0.425 to -0.275, right 0.275 to 0.425.
        drawQuad(buffer, matrix,
                 leftArmX, armTipY + armSwing,
                 leftArmX + ARM_WIDTH, shoulderY,
                 -0.01f, 0.04f,
                 BODY_R, BODY_G, BODY_B, alpha * 0.80f);

        // Right arm — swings opposite to left arm
        float rightArmX = halfWidth;
        drawQuad(buffer, matrix,
                 rightArmX, armTipY - armSwing,
                 rightArmX + ARM_WIDTH, shoulderY,
                 -0.01f, 0.04f,
                 BODY_R, BODY_G, BODY_B, alpha * 0.80f);

        tesselator.m_85914_();

        // Head
        float headHalfWidth = HEAD_SIZE * 0.5f;
        float headBottom = bodyTop;
        float headTop = headBottom + HEAD_SIZE;

        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        // The head is 10% lighter than the body, 1.44 to 1.84 high, from z -0.03 to 0.05.
        drawQuad(buffer, matrix,
                 -headHalfWidth, headBottom,
                 headHalfWidth, headTop,
                 -0.03f, 0.05f,
                 BODY_R * 1.10f, BODY_G * 1.10f, BODY_B * 1.10f, alpha);
        tesselator.m_85914_();

        // Eyes — small glowing squares
        float eyeSize = 0.04f;
        // The eyes centre at 1.68, 60% up the head. Each square is 0.08 wide, so the left eye
        // spans -0.14 to -0.06.
        float eyeY = headBottom + HEAD_SIZE * 0.6f;
        float eyeSpacing = 0.10f;
        // Just past the head's near face at -0.03, so the head does not cover the eyes.
        float eyeZ = -0.04f; // Front face

        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

        // Left eye
        float leftEyeX = -eyeSpacing;
        // Eye opacity is doubled and capped at 1. A base of 0.55 gives 1.0 and a half-faded 0.275
        // gives 0.55, so the eyes stay brighter than the body through the fade.
        buffer.m_252986_(matrix, leftEyeX - eyeSize, eyeY - eyeSize, eyeZ).m_85950_(EYE_R, EYE_G, EYE_B, Math.min(alpha * 2.0f, 1.0f)).m_5752_();
        buffer.m_252986_(matrix, leftEyeX + eyeSize, eyeY - eyeSize, eyeZ).m_85950_(EYE_R, EYE_G, EYE_B, Math.min(alpha * 2.0f, 1.0f)).m_5752_();
        buffer.m_252986_(matrix, leftEyeX + eyeSize, eyeY + eyeSize, eyeZ).m_85950_(EYE_R, EYE_G, EYE_B, Math.min(alpha * 2.0f, 1.0f)).m_5752_();
        buffer.m_252986_(matrix, leftEyeX - eyeSize, eyeY + eyeSize, eyeZ).m_85950_(EYE_R, EYE_G, EYE_B, Math.min(alpha * 2.0f, 1.0f)).m_5752_();

        // Right eye
        float rightEyeX = eyeSpacing;
        buffer.m_252986_(matrix, rightEyeX - eyeSize, eyeY - eyeSize, eyeZ).m_85950_(EYE_R, EYE_G, EYE_B, Math.min(alpha * 2.0f, 1.0f)).m_5752_();
        buffer.m_252986_(matrix, rightEyeX + eyeSize, eyeY - eyeSize, eyeZ).m_85950_(EYE_R, EYE_G, EYE_B, Math.min(alpha * 2.0f, 1.0f)).m_5752_();
        buffer.m_252986_(matrix, rightEyeX + eyeSize, eyeY + eyeSize, eyeZ).m_85950_(EYE_R, EYE_G, EYE_B, Math.min(alpha * 2.0f, 1.0f)).m_5752_();
        buffer.m_252986_(matrix, rightEyeX - eyeSize, eyeY + eyeSize, eyeZ).m_85950_(EYE_R, EYE_G, EYE_B, Math.min(alpha * 2.0f, 1.0f)).m_5752_();

        tesselator.m_85914_();

        // Eye glow (larger, faint)
        float glowSize = eyeSize * 2.5f;
        // The glow squares are 0.2 wide at 30% of body alpha and sit 0.01 further out than the
        // eyes. They are drawn last so they blend over them.
        float glowAlpha = alpha * 0.30f;
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        buffer.m_252986_(matrix, leftEyeX - glowSize, eyeY - glowSize, eyeZ - 0.01f).m_85950_(EYE_R, EYE_G, EYE_B, glowAlpha).m_5752_();
        buffer.m_252986_(matrix, leftEyeX + glowSize, eyeY - glowSize, eyeZ - 0.01f).m_85950_(EYE_R, EYE_G, EYE_B, glowAlpha).m_5752_();
        buffer.m_252986_(matrix, leftEyeX + glowSize, eyeY + glowSize, eyeZ - 0.01f).m_85950_(EYE_R, EYE_G, EYE_B, glowAlpha).m_5752_();
        buffer.m_252986_(matrix, leftEyeX - glowSize, eyeY + glowSize, eyeZ - 0.01f).m_85950_(EYE_R, EYE_G, EYE_B, glowAlpha).m_5752_();
        buffer.m_252986_(matrix, rightEyeX - glowSize, eyeY - glowSize, eyeZ - 0.01f).m_85950_(EYE_R, EYE_G, EYE_B, glowAlpha).m_5752_();
        buffer.m_252986_(matrix, rightEyeX + glowSize, eyeY - glowSize, eyeZ - 0.01f).m_85950_(EYE_R, EYE_G, EYE_B, glowAlpha).m_5752_();
        buffer.m_252986_(matrix, rightEyeX + glowSize, eyeY + glowSize, eyeZ - 0.01f).m_85950_(EYE_R, EYE_G, EYE_B, glowAlpha).m_5752_();
        buffer.m_252986_(matrix, rightEyeX - glowSize, eyeY + glowSize, eyeZ - 0.01f).m_85950_(EYE_R, EYE_G, EYE_B, glowAlpha).m_5752_();

        tesselator.m_85914_();

        // ── Cleanup ──
        poseStack.m_85849_();
        // These set fixed values; they do not restore whatever was set before the call.
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }

    /**
     * Helper: draws the front and back faces of a flat box as QUADS.
     * Note: caller must have already begun the buffer in QUADS / POSITION_COLOR mode.
     */
    private static void drawQuad(BufferBuilder buffer, Matrix4f matrix,
                                 float minX, float minY, float maxX, float maxY,
                                 float minZ, float maxZ,
                                 float r, float g, float b, float a) {
        // Front face
        buffer.m_252986_(matrix, minX, minY, minZ).m_85950_(r, g, b, a).m_5752_();
        buffer.m_252986_(matrix, maxX, minY, minZ).m_85950_(r, g, b, a).m_5752_();
        // Top corners use 90% alpha, so each rectangle fades slightly toward its top. The back
        // face at maxZ lists its corners in reverse order, and no side faces are drawn.
        buffer.m_252986_(matrix, maxX, maxY, minZ).m_85950_(r, g, b, a * 0.9f).m_5752_();
        buffer.m_252986_(matrix, minX, maxY, minZ).m_85950_(r, g, b, a * 0.9f).m_5752_();

        // Back face
        buffer.m_252986_(matrix, maxX, minY, maxZ).m_85950_(r, g, b, a).m_5752_();
        buffer.m_252986_(matrix, minX, minY, maxZ).m_85950_(r, g, b, a).m_5752_();
        buffer.m_252986_(matrix, minX, maxY, maxZ).m_85950_(r, g, b, a * 0.9f).m_5752_();
        buffer.m_252986_(matrix, maxX, maxY, maxZ).m_85950_(r, g, b, a * 0.9f).m_5752_();
    }

    // ══════════════════════════════════════════════════════════════════
    //  Utility
    // ══════════════════════════════════════════════════════════════════

    private static double lerp(double a, double b, float t) {
        // t = 0 gives a (previous tick) and t = 1 gives b (current).
        return a + (b - a) * t;
    }

    /**
     * Called during mod client-side initialization.
     */
    public static void initialize() {
        LOGGER.info("SkinwalkerRenderer initialized.");
    }

    private SkinwalkerRenderer() {
        // Static utility class — prevent instantiation
    }
}
