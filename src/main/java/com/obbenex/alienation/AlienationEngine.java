package com.obbenex.alienation;

import com.obbenex.ObbenexForge;
import com.obbenex.config.ObbenexConfig;
import com.obbenex.network.ModPackets;
import com.obbenex.scheduler.AsyncScheduler;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The AlienationEngine manages environmental storytelling for player companions
 * and their surroundings.
 *
 * Effects include:
 * - Name-tag flicker: sends a name-tag flicker for a named pet to its owner's client
 * - Pet growl: pets growl when the owner's back is turned
 * - Pet betrayal: pets may revert to wild when the owner's back is turned
 * - Torch corruption: a nearby torch is corrupted and burns out after a delay
 *
 * The engine tracks per-player alienation state.
 */
public class AlienationEngine {

    /**
     * Keyed by player UUID. An entry is created on every tick for each eligible player, and the
     * prune step at the end of tick drops it once that UUID is no longer connected.
     */
    private static final Map<UUID, PlayerAlienationState> playerStates = new ConcurrentHashMap<>();

    /** How far to look for tamed pets owned by the player. */
    private static final double PET_SEARCH_RADIUS = 32.0;
    /** How far to look for torches to corrupt. */
    private static final double TORCH_SEARCH_RADIUS = 48.0;
    /** Angle threshold for "back turned" detection (degrees). */
    private static final double BACK_TURNED_ANGLE_THRESHOLD = 110.0;
    /** Cosine of the angle threshold for dot product comparison. */
    private static final double BACK_TURNED_COS = Math.cos(Math.toRadians(BACK_TURNED_ANGLE_THRESHOLD));

    public static void initialize() {
        ObbenexForge.LOGGER.info("AlienationEngine initialized.");
    }

    public static void tick(MinecraftServer server) {
        var config = ObbenexConfig.get();
        if (!config.alienationEnabled) return;

        long tickCount = ObbenexForge.getServerTickCount();

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (!ObbenexForge.isPlayerEligible(player)) continue;

            UUID uuid = player.m_20148_();
            // The state is created before the interval check, so every eligible player has an
            // entry even on ticks that run no effects.
            PlayerAlienationState state = playerStates.computeIfAbsent(uuid, k -> new PlayerAlienationState());

            // alienationCheckIntervalTicks must be nonzero, because the remainder throws
            // ArithmeticException on zero. With a value of 20, effects run once per second.
            if (tickCount % config.alienationCheckIntervalTicks != 0) continue;

            // ─── Name-tag flicker & Pet growl/betrayal ───
            tickPetEffects(player, state, config, tickCount);

            // ─── Torch corruption ───
            tickTorchCorruption(player, state, config, tickCount);
        }

        // Prune offline players
        playerStates.keySet().removeIf(id -> !ObbenexForge.getConnectedPlayers().containsKey(id));
    }

    /**
     * Processes pet-related alienation effects for a single player.
     * Finds all tamed pets owned by the player near them and applies:
     * - Name-tag flicker for named pets
     * - Growl when the player's back is turned
     * - Betrayal (revert to wild) when the player's back is turned
     */
    private static void tickPetEffects(ServerPlayer player, PlayerAlienationState state,
                                        ObbenexConfig config, long tickCount) {
        if (!(player.m_9236_() instanceof ServerLevel sLevel)) return;

        ThreadLocalRandom random = ThreadLocalRandom.current();

        // Find tamed pets owned by this player near them
        AABB searchBox = player.m_20191_().m_82400_(PET_SEARCH_RADIUS);
        // Only pets whose owner UUID equals this player's UUID are collected. The null check keeps
        // out pets that have no owner.
        List<TamableAnimal> nearbyPets = sLevel.m_6443_(
                TamableAnimal.class, searchBox,
                pet -> pet.m_21824_() && pet.m_21805_() != null
                        && pet.m_21805_().equals(player.m_20148_())
        );

        if (nearbyPets.isEmpty()) return;

        for (TamableAnimal pet : nearbyPets) {
            // ─── Name-tag flicker ───
            // Ask the owner's client to flicker the pet's name tag
            if (pet.m_8077_()) {
                double flickerChance = config.scaledChance(config.nametagFlickerChance);
                if (random.nextDouble() < flickerChance) {
                    // The 1200-tick gap is per player, not per pet, so one flicker per minute is
                    // shared across all of the player's pets. Because lastNametagFlickerTick
                    // starts at 0, no flicker happens before server tick 1201.
                    if (tickCount - state.lastNametagFlickerTick > 1200) { // Min 60s between flickers
                        ModPackets.sendNametagFlicker(player, pet.m_19879_(),
                                config.nametagFlickerDurationTicks);
                        state.lastNametagFlickerTick = tickCount;
                        ObbenexForge.LOGGER.debug("Nametag flicker: {} for {}'s pet {}",
                                pet.m_7755_().getString(), player.m_7755_().getString(), pet.m_19879_());
                    }
                }
            }

            // ─── Pet growl / back-stabbing ───
            // If player's back is turned to the pet, pets may growl
            if (isBackTurned(player, pet)) {
                double growlChance = config.scaledChance(config.petGrowlChance);
                if (random.nextDouble() < growlChance) {
                    // 2400 ticks is 2 minutes at 20 ticks per second, and like the flicker gap it
                    // is shared across all of the player's pets.
                    if (tickCount - state.lastPetGrowlTick > 2400) { // Min 2 min between growls
                        // Gives a volume in the range 0.2 up to just under 0.35.
                        float volume = 0.2f + random.nextFloat() * 0.15f;
                        ModPackets.sendPetGrowl(player, pet.m_19879_(), volume);
                        state.lastPetGrowlTick = tickCount;
                        ObbenexForge.LOGGER.debug("Pet growl: {}'s pet {} growled (back turned)",
                                player.m_7755_().getString(), pet.m_19879_());
                    }
                }

                // ─── Betrayal: revert to wild ───
                double betrayalChance = config.scaledChance(config.petBetrayalChance);
                // The betrayal roll does not depend on the growl cooldown. Every back-turned pet
                // rolls on each check until one of them reverts.
                if (random.nextDouble() < betrayalChance) {
                    // Un-tame the pet and clear its name (server logic)
                    pet.m_7105_(false);
                    pet.m_21816_(null);
                    pet.m_6593_(null);
                    pet.m_20340_(false);
                    ObbenexForge.LOGGER.info("PET BETRAYAL: {}'s pet {} has reverted to wild.",
                            player.m_7755_().getString(), pet.m_19879_());
                    // This also skips the flicker and growl steps for the remaining pets in the
                    // list.
                    break; // One betrayal per player per tick
                }
            }
        }
    }

    /**
     * Corrupts a nearby torch: notifies the client and burns the torch out
     * after a delay.
     * Only affects torches near the player when the player is at or below Y 62.
     */
    private static void tickTorchCorruption(ServerPlayer player, PlayerAlienationState state,
                                             ObbenexConfig config, long tickCount) {
        if (!(player.m_9236_() instanceof ServerLevel sLevel)) return;

        ThreadLocalRandom random = ThreadLocalRandom.current();

        // Only corrupt torches when the player is at or below Y 62
        if (player.m_20183_().m_123342_() > 62) return;

        // The chance roll comes before the 6000-tick (5 minute) rate limit. Since
        // lastTorchCorruptionTick starts at 0, nothing is corrupted before server tick 6000.
        double corruptChance = config.scaledChance(config.torchCorruptionChance);
        if (random.nextDouble() > corruptChance) return;

        // Rate limit: don't corrupt more often than every 5 minutes
        if (tickCount - state.lastTorchCorruptionTick < 6000) return;

        // Find a random torch near the player
        BlockPos playerPos = player.m_20183_();
        // dx and dz fall in -48..48. dy falls in -10..4, because the upper bound of nextInt is
        // exclusive.
        int searchRadius = (int) TORCH_SEARCH_RADIUS;

        // Sample a few positions and check for torches
        for (int i = 0; i < 30; i++) {
            int dx = random.nextInt(-searchRadius, searchRadius + 1);
            int dy = random.nextInt(-10, 5);
            int dz = random.nextInt(-searchRadius, searchRadius + 1);
            BlockPos checkPos = playerPos.m_7918_(dx, dy, dz);

            // Positions that fail this check are skipped without reading their block state.
            if (!sLevel.m_46749_(checkPos)) continue;
            BlockState blockState = sLevel.m_8055_(checkPos);

            if (blockState.m_60713_(Blocks.f_50081_) || blockState.m_60713_(Blocks.f_50082_)) {
                // Check if the player is looking at it (don't corrupt in plain sight)
                if (!isPlayerLookingNear(player, checkPos, 20.0)) {
                    // Send torch corruption to client
                    ModPackets.sendTorchCorrupt(player, checkPos.m_121878_(),
                            config.torchCorruptionDurationTicks);
                    // The cooldown is stamped only when an unseen torch is found. If all 30
                    // samples miss, the next check may try again.
                    state.lastTorchCorruptionTick = tickCount;

                    // Schedule torch break after the corruption duration
                    scheduleTorchRemoval(sLevel, checkPos, config.torchCorruptionDurationTicks);

                    ObbenexForge.LOGGER.debug("Torch corruption at {} for {}", checkPos,
                            player.m_7755_().getString());
                    return; // One corruption per tick per player
                }
            }
        }
    }

    /**
     * Schedules removal of a corrupted torch after the specified duration.
     * Uses a simple async sleep on the shared async scheduler.
     */
    private static void scheduleTorchRemoval(ServerLevel level, BlockPos pos, int delayTicks) {
        // Submit an async task that waits the required ticks, then signals the server
        AsyncScheduler.get().submitTask(
                () -> {
                    // Sleep until the torch should burn out
                    try {
                        // This is a wall-clock wait that assumes 20 ticks per second; for example,
                        // 200 ticks becomes 10,000 ms. If the server runs slower, fewer ticks will
                        // have passed when it wakes.
                        Thread.sleep(delayTicks * 50L); // 50ms per tick
                    } catch (InterruptedException e) {
                        // The interrupt flag is restored and pos is still returned, so the removal
                        // then runs before the full delay.
                        Thread.currentThread().interrupt();
                    }
                    return pos;
                },
                (resultPos, server) -> {
                    // Back on server thread: remove the torch
                    if (level.m_46749_(resultPos)) {
                        BlockState current = level.m_8055_(resultPos);
                        // The block is re-checked at burn-out time. If the torch was broken or
                        // replaced in the meantime, nothing is removed.
                        if (current.m_60713_(Blocks.f_50081_) || current.m_60713_(Blocks.f_50082_)) {
                            // Burn out: break the block and drop the torch item
                            level.m_46961_(resultPos, true);
                            ObbenexForge.LOGGER.debug("Corrupted torch at {} burned out and dropped", resultPos);
                        }
                    }
                }
        );
    }

    /**
     * Checks if the player's back is turned to the entity.
     * Uses the player's horizontal look direction and the direction to the entity.
     */
    private static boolean isBackTurned(ServerPlayer player, Entity entity) {
        Vec3 lookVec = player.m_20154_();
        Vec3 toEntity = new Vec3(
                entity.m_20185_() - player.m_20185_(),
                0,
                entity.m_20189_() - player.m_20189_()
        );
        double distance = toEntity.m_165924_();
        // A pet within one block horizontally never counts as behind, because the direction to it
        // would be unreliable.
        if (distance < 1.0) return false; // Too close
        toEntity = toEntity.m_82541_();

        // Compare horizontal look direction with direction to entity
        Vec3 lookHoriz = new Vec3(lookVec.f_82479_, 0, lookVec.f_82481_).m_82541_();
        // Both vectors are horizontal and unit length, so the dot product is the cosine of the
        // angle between them.
        double dot = lookHoriz.m_82526_(toEntity);

        // If dot < cos(threshold), the player is turned away from the entity
        return dot < BACK_TURNED_COS;
    }

    /**
     * Checks if the player is roughly looking at a block position.
     */
    private static boolean isPlayerLookingNear(ServerPlayer player, BlockPos targetPos, double toleranceDeg) {
        Vec3 lookVec = player.m_20154_();
        Vec3 toTarget = new Vec3(
                targetPos.m_123341_() + 0.5 - player.m_20185_(),
                targetPos.m_123342_() + 0.5 - player.m_20188_(),
                targetPos.m_123343_() + 0.5 - player.m_20189_()
        ).m_82541_();
        double dot = lookVec.m_82526_(toTarget);
        // A 20° tolerance gives cos ≈ 0.940. Unlike isBackTurned, this test includes the vertical
        // offset to the block centre.
        return dot >= Math.cos(Math.toRadians(toleranceDeg));
    }

    public static void shutdown() {
        playerStates.clear();
        ObbenexForge.LOGGER.info("AlienationEngine shut down.");
    }

    /**
     * Per-player alienation state tracking.
     */
    private static class PlayerAlienationState {
        /**
         * Because these start at zero, the first effect of each kind waits until the tick count
         * exceeds that effect's gap.
         */
        long lastNametagFlickerTick = 0;
        long lastPetGrowlTick = 0;
        long lastTorchCorruptionTick = 0;
    }
}
