package com.obbenex.client.perception;

import net.minecraft.client.Minecraft;

/**
 * Manages perception distortion effects on the player's view.
 * Tracks FOV shifts and vignette overlays with smooth decay.
 */
public class PerceptionEngine {

    private static float fovOffset = 0.0F;
    private static int fovTicksRemaining = 0;
    private static float fovShiftAmount = 0.0F;

    private static float vignetteIntensity = 0.0F;
    private static int vignetteTicksRemaining = 0;

    public static void initialize() {
    }

    /**
     * A new shift replaces any running one. While ticks remain, the offset closes 10% of the gap
     * each tick: toward 10 it reads 1.0, then 1.9.
     */
    public static void triggerFOVShift(float offset, int ticks) {
        fovShiftAmount = offset;
        fovTicksRemaining = ticks;
    }

    /**
     * Intensity holds for the given ticks, then shrinks 10% per tick. From 1.0 it falls under 0.01
     * after 44 ticks and snaps to zero.
     */
    public static void triggerVignette(float intensity, int ticks) {
        vignetteIntensity = intensity;
        vignetteTicksRemaining = ticks;
    }

    /**
     * Called every client tick to decay active effects.
     */
    public static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        // With no player, nothing decays, so effects pick up where they stopped.
        if (mc == null || mc.f_91074_ == null) return;

        // FOV shift decay
        if (fovTicksRemaining > 0) {
            // Ease towards target
            fovOffset += (fovShiftAmount - fovOffset) * 0.1F;
            fovTicksRemaining--;
            if (fovTicksRemaining == 0) {
                fovShiftAmount = 0.0F;
            }
        } else if (Math.abs(fovOffset) > 0.01F) {
            fovOffset *= 0.9F; // smooth return to normal
        } else {
            fovOffset = 0.0F;
        }

        // Vignette decay
        if (vignetteTicksRemaining > 0) {
            vignetteTicksRemaining--;
        } else if (vignetteIntensity > 0.01F) {
            vignetteIntensity *= 0.9F;
        } else {
            vignetteIntensity = 0.0F;
        }
    }

    /**
     * Ends every running shift and vignette at once, as on leaving a world.
     */
    public static void clear() {
        fovOffset = fovShiftAmount = vignetteIntensity = 0.0F;
        fovTicksRemaining = vignetteTicksRemaining = 0;
    }

    public static float getFOVOffset() {
        return fovOffset;
    }

    public static float getVignetteIntensity() {
        return vignetteIntensity;
    }
}
