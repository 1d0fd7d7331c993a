package com.obbenex.client.sound;

import com.obbenex.client.network.ClientPacketHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.SoundType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Echo Sound Manager — Client-side sound injection engine.
 *
 * Plays echo footsteps behind the player (fake walking sounds) while the
 * server-driven echo footstep timer is running.
 */
@OnlyIn(Dist.CLIENT)
public final class EchoSoundManager {

    private static final Logger LOGGER = LoggerFactory.getLogger("Obbenex/EchoSound");

    /** Tick counter for footstep cycle */
    private static int footstepTickCounter = 0;

    /** Default footstep interval in ticks (matches typical walking speed) */
    private static final int FOOTSTEP_INTERVAL_TICKS = 7;

    private EchoSoundManager() {}

    /**
     * Called every client tick. Plays echo footsteps if echo_footsteps is active.
     */
    public static void tick() {
        int remaining = ClientPacketHandler.getEchoFootstepTicksRemaining();
        // A zero or negative timer also resets the cycle counter, so each new burst starts fresh
        // and its first step plays 7 ticks in, not partway through an old cycle.
        if (remaining <= 0) {
            footstepTickCounter = 0;
            return;
        }

        // This runs after the timer check, so while no player or level is loaded the counter is
        // neither reset nor advanced.
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null || mc.f_91073_ == null) return;

        // With an interval of 7 the steps land on counts 7, 14, 21 and so on, about three steps
        // per second at 20 ticks per second.
        footstepTickCounter++;

        // Play footstep at the configured interval
        if (footstepTickCounter % FOOTSTEP_INTERVAL_TICKS == 0) {
            playEchoFootstep(mc, player);
        }
    }

    /**
     * Play a single echo footstep sound behind the player.
     *
     * Uses the step sound of the block under the player's feet at a position
     * 2.5 blocks behind them, with the volume and pitch sent by the server
     * plus a small random variation.
     */
    private static void playEchoFootstep(Minecraft mc, LocalPlayer player) {
        float volume = ClientPacketHandler.getEchoFootstepVolume();
        float pitch = ClientPacketHandler.getEchoFootstepPitch();

        // Position 2.5 blocks behind the player
        float yawRad = (float) Math.toRadians(player.m_146908_() + 180.0f);
        double behindX = player.m_20185_() - Math.sin(yawRad) * 2.5;
        double behindZ = player.m_20189_() + Math.cos(yawRad) * 2.5;
        double behindY = player.m_20186_();

        // Get the block beneath the player's feet for sound type resolution
        BlockPos feetPos = player.m_20183_().m_7495_();
        // The step sound comes from the block under the player, not from the block at the echo
        // position.
        SoundType soundType = mc.f_91073_.m_8055_(feetPos).m_60827_();

        SoundEvent stepSound = soundType.m_56776_();
        // If no step sound resolves, this tick plays nothing.
        if (stepSound == null) return;

        // Apply volume with slight randomization to feel "living"
        float volumeVariation = volume + (float) (Math.random() * 0.05 - 0.025);
        float pitchVariation = pitch + (float) (Math.random() * 0.1 - 0.05);

        // Play as a local sound, heard only by this client
        mc.f_91073_.m_7785_(behindX, behindY, behindZ, stepSound,
                SoundSource.PLAYERS, volumeVariation, pitchVariation, false);
    }

    /**
     * Initialize the sound manager.
     */
    public static void initialize() {
        LOGGER.info("EchoSoundManager initialized.");
    }
}
