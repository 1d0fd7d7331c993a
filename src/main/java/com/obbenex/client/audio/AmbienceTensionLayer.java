/*
 * Keeps a client-side tension level and silence countdown, and uses them to play occasional
 * low-pitched ambient drones at the player. Other code sets the level through setTension and
 * starts silences through triggerSilence; tick then counts the silence down and, while not silent
 * with positive tension, rolls for a drone. All state is static and shared.
 */
package com.obbenex.client.audio;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/**
 * Manages ambient tension audio layers and sudden silence events.
 */
public class AmbienceTensionLayer {

    private static float currentTension = 0.0f;
    private static boolean silenceActive = false;
    private static int silenceTicksRemaining = 0;
    private static int droneTickCounter = 0;

    public static void initialize() {
    }

    public static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91074_ == null || mc.f_91073_ == null) return;

        // Manage silence events
        if (silenceTicksRemaining > 0) {
            // A silence of N ticks stays active for N calls to tick, clearing on the call that
            // reaches zero.
            silenceActive = true;
            silenceTicksRemaining--;
            if (silenceTicksRemaining == 0) {
                silenceActive = false;
            }
        } else {
            silenceActive = false;
        }

        // Play background tension drone when tension is high
        if (!silenceActive && currentTension > 0.0f) {
            // The counter only advances while drones are allowed, so silence pauses the 40-tick
            // rhythm.
            droneTickCounter++;
            // Roll for a drone every 40 ticks
            if (droneTickCounter % 40 == 0 && Math.random() < currentTension * 0.05) {
                float volume = currentTension * 0.2f;
                // Volume tops out at 0.2 and pitch falls between 0.1 and 0.3.
                float pitch = 0.1f + (float) (Math.random() * 0.2f);

                SoundEvent sound = SoundEvents.f_11689_.m_203334_();

                mc.f_91073_.m_7785_(
                        mc.f_91074_.m_20185_(), mc.f_91074_.m_20186_(), mc.f_91074_.m_20189_(),
                        sound, SoundSource.AMBIENT, volume, pitch, false
                );
            }
        }
    }

    /** Update the current tension level (0.0 - 1.0). */
    public static void setTension(float tension) {
        // Out-of-range values clamp: 1.5 becomes 1.0, -0.2 becomes 0.0.
        currentTension = Math.max(0.0f, Math.min(1.0f, tension));
    }

    /** Trigger a sudden silence event. */
    public static void triggerSilence(int durationTicks) {
        silenceTicksRemaining = durationTicks;
        // A zero or negative duration leaves silence inactive.
        silenceActive = durationTicks > 0;
    }

    public static boolean isSilenceActive() {
        return silenceActive;
    }
}
