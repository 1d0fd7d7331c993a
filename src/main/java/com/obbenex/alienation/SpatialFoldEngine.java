package com.obbenex.alienation;

import com.obbenex.ObbenexForge;
import com.obbenex.config.ObbenexConfig;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.RelativeMovement;
import net.minecraft.world.phys.Vec3;

/**
 * The Spatial Fold engine.
 *
 * Detects if a player below Y 20 keeps moving while facing a single cardinal
 * direction for more than 180 checks (one per second). If so, a small chance
 * triggers a "fold" that turns the player around 180 degrees in place.
 * A player folds at most once until their mining streak resets.
 *
 * Uses a server-side relative teleport — no map editing, no block-breaking tricks.
 */
public class SpatialFoldEngine {

    /** Tracks each player's mining direction and time. */
    private static final Map<UUID, MiningState> playerStates = new ConcurrentHashMap<>();

    /** Minimum time (seconds) of straight-line mining to trigger the fold. */
    private static final int TRIGGER_SECONDS = 180; // 3 minutes

    /** Chance per second of triggering a fold (very low to ensure rarity). */
    private static final double FOLD_CHANCE_PER_SECOND = 0.02;

    public static void initialize() {
        ObbenexForge.LOGGER.info("SpatialFoldEngine initialized.");
    }

    public static void tick(MinecraftServer server) {
        var config = ObbenexConfig.get();
        if (!config.alienationEnabled) return;

        long tickCount = ObbenexForge.getServerTickCount();

        // Check once per second (every 20 ticks)
        if (tickCount % 20 != 0) return;

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (!ObbenexForge.isPlayerEligible(player)) continue;

            // Only track players below Y 20
            if (player.m_20186_() > 20.0) {
                // Going above Y 20 drops the whole state, which also clears hasFolded.
                playerStates.remove(player.m_20148_()); // Reset when above Y 20
                continue;
            }

            MiningState state = playerStates.computeIfAbsent(
                    player.m_20148_(), k -> new MiningState());

            // Track mining direction from player rotation
            updateMiningState(player, state);

            // Check if it's time to trigger
            if (state.straightLineSeconds > TRIGGER_SECONDS && !state.hasFolded) {
                // Roll a small chance
                if (Math.random() < config.scaledChance(FOLD_CHANCE_PER_SECOND)) {
                    // straightLineSeconds must exceed 180, so the earliest possible fold is on the
                    // 181st counted second. After that, each check rolls the scaled 0.02 chance.
                    triggerSpatialFold(player, state);
                }
            }
        }
    }

    /**
     * Updates the mining state based on player rotation and movement.
     * While the player faces the same cardinal direction and moves a small
     * distance each check, their straight-line streak grows.
     */
    private static void updateMiningState(ServerPlayer player, MiningState state) {
        Vec3 currentPos = player.m_20182_();
        float currentYaw = player.m_146908_();

        // Normalize yaw to 0-360
        currentYaw = currentYaw % 360;
        // Java's % keeps the sign of the dividend, so -90 % 360 is -90, and adding 360 turns it
        // into 270.
        if (currentYaw < 0) currentYaw += 360;

        // Check if facing a cardinal direction (0, 90, 180, 270 or 360)
        float cardinalYaw = Math.round(currentYaw / 90.0f) * 90.0f;
        // The player faces a cardinal direction when yaw is within 25° of a multiple of 90.
        boolean facingCardinal = Math.abs(currentYaw - cardinalYaw) <= 25.0f;
        // Yaw 350 rounds to a cardinal of 360, the same direction as 0, as yaw 10 gives.
        cardinalYaw %= 360.0f;

        if (!facingCardinal) {
            state.reset(currentPos, cardinalYaw);
            return;
        }

        // Check if the direction changed
        if (Math.abs(cardinalYaw - state.lastCardinalYaw) > 1.0f) {
            // Any change of cardinal direction restarts the streak. Because lastCardinalYaw starts
            // at 0, a new state facing any other direction resets on its first check.
            state.reset(currentPos, cardinalYaw);
            return;
        }

        // Distance moved since the last check
        double distanceMoved = currentPos.m_82554_(state.lastPos);
        // Moving 0.05 blocks or less in a second keeps the streak without growing it. Moving 4
        // blocks or more resets it.
        if (distanceMoved > 0.05 && distanceMoved < 4.0) {
            state.straightLineSeconds++;
        } else if (distanceMoved >= 4.0) {
            // Teleported or moved far — reset
            state.reset(currentPos, cardinalYaw);
            return;
        }

        // lastPos is updated even when the move was too small to count.
        state.lastPos = currentPos;
    }

    /**
     * Triggers the Spatial Fold: turns the player around 180 degrees in place
     * using a fully relative teleport.
     */
    private static void triggerSpatialFold(ServerPlayer player, MiningState state) {
        ObbenexForge.LOGGER.info("SPATIAL FOLD triggered for {}", player.m_7755_().getString());

        // All axes relative: no position change, yaw +180, pitch unchanged
        Set<RelativeMovement> flags = EnumSet.allOf(RelativeMovement.class);
        // If the yaw changes by 180, the next check sees a different cardinal direction and resets
        // the state, which also clears hasFolded.
        player.f_8906_.m_9780_(0.0, 0.0, 0.0, 180.0f, 0.0f, flags);

        state.hasFolded = true;
        state.straightLineSeconds = 0; // Reset
    }

    public static void shutdown() {
        playerStates.clear();
    }

    /**
     * Per-player mining direction tracking.
     */
    private static class MiningState {
        /**
         * Starting at the origin means a new state usually resets on its first check, because the
         * player is 4 or more blocks away from it.
         */
        Vec3 lastPos = Vec3.f_82478_;
        float lastCardinalYaw = 0;
        int straightLineSeconds = 0;
        boolean hasFolded = false;

        void reset(Vec3 pos, float yaw) {
            this.lastPos = pos;
            this.lastCardinalYaw = yaw;
            this.straightLineSeconds = 0;
            this.hasFolded = false;
        }
    }

}
