/*
 * Plays per-player fake ambient sounds through network packets, driven once per server tick. Each
 * eligible player gets lazily created state holding cooldown timestamps and the previous sprint
 * flag. Every tick a sprint-to-stop transition may trigger echo footsteps; every
 * acousticCheckIntervalTicks ticks three independent checks may play a distant chest sound
 * underground, a hiss behind the player in the dark, or a random ambient sound. State for players
 * absent from ObbenexForge's connected map is removed at the end of each tick, and shutdown clears
 * it all.
 */
package com.obbenex.acoustic;

import com.obbenex.ObbenexForge;
import com.obbenex.config.ObbenexConfig;
import com.obbenex.network.ModPackets;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.Vec3;

/**
 * AcousticEngine — Psychoacoustic sound stimuli system.
 *
 * Sends personalized ambient sounds to individual players.
 */
public class AcousticEngine {

    /** Per-player acoustic state tracking. */
    private static final Map<UUID, PlayerAcousticState> playerStates = new ConcurrentHashMap<>();

    public static void initialize() {
        ObbenexForge.LOGGER.info("AcousticEngine initialized.");
    }

    /**
     * Main acoustic tick — called every tick for sprint tracking,
     * throttled for sound sending.
     */
    public static void tick(MinecraftServer server) {
        ObbenexConfig config = ObbenexConfig.get();
        // Returning here also skips the cleanup at the end of this method.
        if (!config.acousticParanoiaEnabled) return;

        long tickCount = ObbenexForge.getServerTickCount();

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (!ObbenexForge.isPlayerEligible(player)) continue;

            UUID uuid = player.m_20148_();
            // State is created the first time a player is eligible, so its timestamps start at 0.
            PlayerAcousticState state = playerStates.computeIfAbsent(uuid, k -> new PlayerAcousticState());

            // Track sprint state for echo footsteps
            tickEchoFootsteps(player, state, config);

            // Periodic ambient events (every check interval)
            if (tickCount % config.acousticCheckIntervalTicks == 0) {
                tickPeriodicSounds(player, state, config);
            }

            // Update sprint tracking
            state.wasSprinting = player.m_20142_();
        }

        // Cleanup disconnected players
        playerStates.keySet().removeIf(uuid -> !ObbenexForge.getConnectedPlayers().containsKey(uuid));
    }

    // ==================== Echo Footsteps ====================

    /**
     * Detect when a player stops sprinting and send echo footstep sounds.
     */
    private static void tickEchoFootsteps(ServerPlayer player, PlayerAcousticState state,
                                          ObbenexConfig config) {
        boolean isSprinting = player.m_20142_();

        // Detect sprint-to-walk transition
        if (state.wasSprinting && !isSprinting && !player.m_20159_() && player.m_20096_()) {
            // Only reached on the tick the player stops sprinting while grounded and not riding.
            long tickCount = ObbenexForge.getServerTickCount();

            // Cooldown check — don't spam echo footsteps
            if (tickCount - state.lastEchoFootstepTick < 200) return;

            // Scaled chance check
            double chance = config.scaledChance(config.echoFootstepChance);
            if (ThreadLocalRandom.current().nextDouble() < chance) {
                int durationTicks = config.echoFootstepDurationTicks;
                // Volume falls in [0.30, 0.45) and pitch in [0.85, 1.00).
                float volume = 0.3f + ThreadLocalRandom.current().nextFloat() * 0.15f;
                float pitch = 0.85f + ThreadLocalRandom.current().nextFloat() * 0.15f;

                // Send echo footsteps
                ModPackets.sendEchoFootsteps(player, durationTicks, volume, pitch);

                state.lastEchoFootstepTick = tickCount;
                ObbenexForge.LOGGER.debug("Echo footsteps triggered for {} ({} ticks)",
                        player.m_7755_().getString(), durationTicks);
            }
        }
    }

    // ==================== Periodic Sounds ====================

    /**
     * Handle periodic ambient sound events: phantom chest, fake hiss,
     * distant mining, whispers and eerie ambience.
     */
    private static void tickPeriodicSounds(ServerPlayer player, PlayerAcousticState state,
                                           ObbenexConfig config) {
        ThreadLocalRandom random = ThreadLocalRandom.current();
        long tickCount = ObbenexForge.getServerTickCount();

        Vec3 playerPos = player.m_20182_();
        BlockPos blockPos = player.m_20183_();

        // ---- Phantom Mining / Distant Chest ----
        if (blockPos.m_123342_() < config.phantomChestMinDepth) {
            double phantomChance = config.scaledChance(config.phantomChestChance);
            // Requires both the scaled roll and more than 6000 ticks since the last chest sound.
            if (random.nextDouble() < phantomChance && tickCount - state.lastPhantomChestTick > 6000) {
                // Play from far above to simulate distance
                double soundX = playerPos.f_82479_ + random.nextDouble(-2, 2);
                // The sound sits 20 to 50 blocks above the player, within 2 blocks horizontally.
                double soundY = playerPos.f_82480_ + 20 + random.nextDouble(0, 30);
                double soundZ = playerPos.f_82481_ + random.nextDouble(-2, 2);

                ResourceLocation soundId = SoundEventRegistry.PHANTOM_CHEST.getId();
                float volume = 0.5f + random.nextFloat() * 0.2f;
                float pitch = 0.65f + random.nextFloat() * 0.15f;

                ModPackets.sendPositionedSound(player, soundId, soundX, soundY, soundZ, volume, pitch);
                state.lastPhantomChestTick = tickCount;
                ObbenexForge.LOGGER.debug("Phantom chest sound for {} at Y={}",
                        player.m_7755_().getString(), blockPos.m_123342_());
            }
        }

        // ---- Fake Creeper Hiss ----
        if (player.m_9236_() instanceof ServerLevel serverLevel) {
            int skyLight = serverLevel.m_45517_(LightLayer.SKY, blockPos);
            int blockLight = serverLevel.m_45517_(LightLayer.BLOCK, blockPos);
            // Dark means sky light at most 4 and block light at most 7; block light 8 stops the
            // hiss.
            boolean isDark = skyLight <= 4 && blockLight <= 7;

            if (isDark) {
                double hissChance = config.scaledChance(config.fakeHissChance);
                if (random.nextDouble() < hissChance && tickCount - state.lastFakeHissTick > 3600) {
                    // Position behind the player
                    float yaw = player.m_146908_();
                    // Adding 180 points away from the facing; with yaw 0, sin is about 0 and cos
                    // is -1, so the hiss lands at the same x and z minus 3.
                    float yawRad = (float) Math.toRadians(yaw + 180);
                    double behindX = playerPos.f_82479_ - Math.sin(yawRad) * 3;
                    double behindZ = playerPos.f_82481_ + Math.cos(yawRad) * 3;

                    float volume = 0.6f + random.nextFloat() * 0.2f;
                    ModPackets.sendFakeHiss(player, behindX, playerPos.f_82480_, behindZ, volume);
                    state.lastFakeHissTick = tickCount;
                    ObbenexForge.LOGGER.debug("Fake creeper hiss for {} (dark area, light={})",
                            player.m_7755_().getString(), blockLight);
                }
            }
        }

        // ---- Generic Ambient Eeriness ----
        double ambientChance = config.scaledChance(0.03);
        // A fixed base chance of 0.03, scaled, plus a 4800-tick cooldown shared by all three
        // ambient sounds.
        if (random.nextDouble() < ambientChance && tickCount - state.lastAmbientTick > 4800) {
            // Pick a random ambient sound
            int soundChoice = random.nextInt(3);
            ResourceLocation soundId;
            float volume;
            float pitch;

            switch (soundChoice) {
                case 0 -> {
                    soundId = SoundEventRegistry.DISTANT_MINING.getId();
                    volume = 0.1f + random.nextFloat() * 0.1f;
                    pitch = 0.7f + random.nextFloat() * 0.2f;
                }
                case 1 -> {
                    soundId = SoundEventRegistry.WHISPER.getId();
                    volume = 0.03f + random.nextFloat() * 0.04f;
                    pitch = 0.3f + random.nextFloat() * 0.3f;
                }
                default -> {
                    soundId = SoundEventRegistry.EERIE_AMBIENT.getId();
                    volume = 0.15f + random.nextFloat() * 0.1f;
                    pitch = 0.4f + random.nextFloat() * 0.3f;
                }
            }

            // Random position around player
            double offsetX = playerPos.f_82479_ + random.nextDouble(-15, 15);
            // Offsets span plus or minus 15 blocks horizontally and from 5 below to 10 above the
            // player.
            double offsetY = playerPos.f_82480_ + random.nextDouble(-5, 10);
            double offsetZ = playerPos.f_82481_ + random.nextDouble(-15, 15);

            ModPackets.sendPositionedSound(player, soundId, offsetX, offsetY, offsetZ, volume, pitch);
            state.lastAmbientTick = tickCount;
        }
    }

    /**
     * Shutdown all acoustic state.
     */
    public static void shutdown() {
        // After a restart, state is rebuilt lazily with zeroed timestamps, matching the reset tick
        // counter.
        playerStates.clear();
    }

    // ==================== Inner Class ====================

    private static class PlayerAcousticState {
        /**
         * Holds the sprint flag from the previous tick so a stop can be detected.
         */
        boolean wasSprinting = false;
        long lastEchoFootstepTick = 0;
        /**
         * Timestamps are server tick counts from ObbenexForge and are compared against it for each
         * cooldown.
         */
        long lastPhantomChestTick = 0;
        long lastFakeHissTick = 0;
        long lastAmbientTick = 0;
    }
}
