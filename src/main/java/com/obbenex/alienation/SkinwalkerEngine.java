package com.obbenex.alienation;

import com.obbenex.ObbenexForge;
import com.obbenex.config.ObbenexConfig;
import com.obbenex.network.ModPackets;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * The Skinwalker Event engine.
 *
 * Every 5 seconds, rolls a chance per eligible player. On success, spawns a
 * "ghost" player model near the player (usually behind them) using the skin of
 * another player in the world, or the player's own skin if they're alone.
 * Each player has a 10-minute cooldown, and at most one ghost spawns per check.
 *
 * Configurable via alienationEnabled toggle.
 */
public class SkinwalkerEngine {

    /** Per-player cooldown tracking. Key = player UUID. */
    private static final Map<UUID, Long> cooldowns = new ConcurrentHashMap<>();

    /** Cooldown duration in ticks. */
    private static final long COOLDOWN_TICKS = 12000; // 10 minutes

    public static void initialize() {
        ObbenexForge.LOGGER.info("SkinwalkerEngine initialized.");
    }

    public static void tick(MinecraftServer server) {
        var config = ObbenexConfig.get();
        if (!config.alienationEnabled) return;

        long tickCount = ObbenexForge.getServerTickCount();

        // Check every 100 ticks (5 seconds)
        if (tickCount % 100 != 0) return;

        // The same list serves as the source of skins, so offline players are never picked.
        List<ServerPlayer> players = server.m_6846_().m_11314_();
        if (players.isEmpty()) return;

        // Because of the return below, at most one ghost spawns per check across all players.
        // Players later in the list wait for a later check.
        for (ServerPlayer target : players) {
            if (!ObbenexForge.isPlayerEligible(target)) continue;

            UUID playerUUID = target.m_20148_();
            // A null value means this player has never triggered.
            Long lastTrigger = cooldowns.get(playerUUID);

            // Check 10-minute cooldown
            if (lastTrigger != null && (tickCount - lastTrigger) < COOLDOWN_TICKS) {
                continue;
            }

            // Roll for Skinwalker chance
            double chance = config.scaledChance(config.skinwalkerChance);
            // The chance is rolled only once the cooldown has passed, and it is rolled again on
            // each 100-tick check.
            if (ThreadLocalRandom.current().nextDouble() > chance) continue;

            // Pick a random player as the skin source
            UUID skinUUID = pickSkinUUID(target, players);

            // Calculate spawn position: behind the player
            Vec3 spawnPos = calculateSpawnPosition(target);
            if (spawnPos == null) continue;

            // Verify the spawn position is in a loaded chunk
            if (!(target.m_9236_() instanceof ServerLevel sLevel)) continue;
            BlockPos blockPos = BlockPos.m_274561_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_);
            // The position is floored to a block position. If it fails the check, the cooldown is
            // not stamped, so the player can be tried again on the next check.
            if (!sLevel.m_46749_(blockPos)) continue;

            // Send the Skinwalker spawn packet to the target player
            ModPackets.sendSkinwalkerSpawn(target, skinUUID, spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_);

            // Record the cooldown
            cooldowns.put(playerUUID, tickCount);

            ObbenexForge.LOGGER.info("SKINWALKER EVENT: Spawned ghost for {} using skin {} at ({}, {}, {})",
                    target.m_7755_().getString(), skinUUID,
                    String.format("%.1f", spawnPos.f_82479_),
                    String.format("%.1f", spawnPos.f_82480_),
                    String.format("%.1f", spawnPos.f_82481_));

            // Only trigger one Skinwalker per tick cycle
            return;
        }
    }

    /**
     * Picks a random player's UUID for the skin texture.
     * Uses other players in the world, or the target's own UUID if they're alone.
     */
    private static UUID pickSkinUUID(ServerPlayer target, List<ServerPlayer> allPlayers) {
        // A player who is alone on the server gets their own skin.
        if (allPlayers.size() <= 1) {
            return target.m_20148_();
        }

        ThreadLocalRandom random = ThreadLocalRandom.current();
        // Try up to 10 times to find a different player
        for (int i = 0; i < 10; i++) {
            // Each draw hits another player with probability (n-1)/n. With two players, all 10
            // draws miss with chance 1/1024, and the target's own skin is used. Candidates are not
            // filtered for eligibility.
            ServerPlayer candidate = allPlayers.get(random.nextInt(allPlayers.size()));
            if (!candidate.m_20148_().equals(target.m_20148_())) {
                return candidate.m_20148_();
            }
        }

        // Fallback to target's own UUID
        return target.m_20148_();
    }

    /**
     * Calculates a spawn position roughly behind the player, at a modest distance.
     */
    private static Vec3 calculateSpawnPosition(ServerPlayer player) {
        ThreadLocalRandom random = ThreadLocalRandom.current();
        // The horizontal look direction, from the yaw alone, so a steep pitch does not shorten the
        // distance.
        float yawRad = (float) Math.toRadians(player.m_146908_());
        Vec3 lookVec = new Vec3(-Math.sin(yawRad), 0, Math.cos(yawRad));
        Vec3 playerPos = player.m_20182_();

        // Distance from the player (10-15 blocks)
        double distance = 10.0 + random.nextDouble() * 5.0;

        // The distance is set above to a value from 10 up to just under 15 blocks.
        double spawnX, spawnZ;

        if (random.nextDouble() < 0.1) {
            // 10% chance to spawn in front of the player
            spawnX = playerPos.f_82479_ + lookVec.f_82479_ * distance;
            spawnZ = playerPos.f_82481_ + lookVec.f_82481_ * distance;
        } else {
            // Behind the player with some randomness
            double offsetAngle = (random.nextDouble() - 0.5) * Math.PI * 0.5; // ±45deg
            // The offset angle falls in the range -π/4 to just under π/4.
            double behindX = -lookVec.f_82479_;
            double behindZ = -lookVec.f_82481_;

            // Rotate by offset angle
            double cos = Math.cos(offsetAngle);
            double sin = Math.sin(offsetAngle);
            // This is a standard 2D rotation. An offset of 0 places the spawn exactly opposite the
            // look direction.
            double rotX = behindX * cos - behindZ * sin;
            double rotZ = behindX * sin + behindZ * cos;

            spawnX = playerPos.f_82479_ + rotX * distance;
            spawnZ = playerPos.f_82481_ + rotZ * distance;
        }

        // Y matches the player's feet
        double spawnY = playerPos.f_82480_;

        return new Vec3(spawnX, spawnY, spawnZ);
    }

    public static void shutdown() {
        cooldowns.clear();
    }
}
