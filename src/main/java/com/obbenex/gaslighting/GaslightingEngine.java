package com.obbenex.gaslighting;

import com.obbenex.ObbenexForge;
import com.obbenex.config.ObbenexConfig;
import com.obbenex.scheduler.AsyncScheduler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Gaslighting Engine — subtly alters blocks in player bases while the player
 * is far enough away from all of their bases.
 *
 * Safety measures:
 * - Only affects blocks tracked as placed by the player
 * - Max alterations capped per event to prevent base destruction
 * - Respects the configured minimum player distance
 */
public class GaslightingEngine {

    /** Blocks that are removed as "decorative" mutations */
    private static final Set<Block> DECORATIVE_BLOCKS = new HashSet<>();
    /** Blocks that can be rotated */
    private static final Set<Block> ROTATABLE_BLOCKS = new HashSet<>();
    /** Swap groups — blocks that can swap within the same group */
    private static final Map<Block, List<Block>> SWAP_GROUPS = new HashMap<>();

    static {
        // Decorative blocks safe to remove
        DECORATIVE_BLOCKS.add(Blocks.f_50276_);
        DECORATIVE_BLOCKS.add(Blocks.f_50232_);
        DECORATIVE_BLOCKS.add(Blocks.f_50233_);
        DECORATIVE_BLOCKS.add(Blocks.f_50234_);
        DECORATIVE_BLOCKS.add(Blocks.f_50235_);
        DECORATIVE_BLOCKS.add(Blocks.f_50236_);
        DECORATIVE_BLOCKS.add(Blocks.f_50237_);
        DECORATIVE_BLOCKS.add(Blocks.f_50238_);
        DECORATIVE_BLOCKS.add(Blocks.f_50239_);
        DECORATIVE_BLOCKS.add(Blocks.f_50240_);
        DECORATIVE_BLOCKS.add(Blocks.f_50241_);
        DECORATIVE_BLOCKS.add(Blocks.f_50242_);
        DECORATIVE_BLOCKS.add(Blocks.f_50243_);
        DECORATIVE_BLOCKS.add(Blocks.f_50277_);
        DECORATIVE_BLOCKS.add(Blocks.f_50278_);
        DECORATIVE_BLOCKS.add(Blocks.f_50279_);
        DECORATIVE_BLOCKS.add(Blocks.f_50280_);
        DECORATIVE_BLOCKS.add(Blocks.f_50229_);
        DECORATIVE_BLOCKS.add(Blocks.f_50230_);
        DECORATIVE_BLOCKS.add(Blocks.f_271106_);
        DECORATIVE_BLOCKS.add(Blocks.f_50231_);
        DECORATIVE_BLOCKS.add(Blocks.f_50247_);
        DECORATIVE_BLOCKS.add(Blocks.f_50248_);
        DECORATIVE_BLOCKS.add(Blocks.f_50572_);
        DECORATIVE_BLOCKS.add(Blocks.f_50725_);
        DECORATIVE_BLOCKS.add(Blocks.f_50726_);
        DECORATIVE_BLOCKS.add(Blocks.f_50727_);
        DECORATIVE_BLOCKS.add(Blocks.f_50728_);
        DECORATIVE_BLOCKS.add(Blocks.f_152601_);
        DECORATIVE_BLOCKS.add(Blocks.f_152602_);
        DECORATIVE_BLOCKS.add(Blocks.f_220847_);

        // Rotatable blocks
        ROTATABLE_BLOCKS.add(Blocks.f_50087_);
        ROTATABLE_BLOCKS.add(Blocks.f_50325_);
        ROTATABLE_BLOCKS.add(Blocks.f_50265_);
        ROTATABLE_BLOCKS.add(Blocks.f_50094_);
        ROTATABLE_BLOCKS.add(Blocks.f_50620_);
        ROTATABLE_BLOCKS.add(Blocks.f_50619_);
        ROTATABLE_BLOCKS.add(Blocks.f_50091_);
        ROTATABLE_BLOCKS.add(Blocks.f_50143_);
        ROTATABLE_BLOCKS.add(Blocks.f_50144_);
        ROTATABLE_BLOCKS.add(Blocks.f_50617_);
        ROTATABLE_BLOCKS.add(Blocks.f_50679_);
        ROTATABLE_BLOCKS.add(Blocks.f_50624_);
        ROTATABLE_BLOCKS.add(Blocks.f_50618_);
        ROTATABLE_BLOCKS.add(Blocks.f_50718_);
        ROTATABLE_BLOCKS.add(Blocks.f_50717_);

        // Swap groups
        var oakGroup = List.of(Blocks.f_50705_, Blocks.f_50741_, Blocks.f_50742_);
        var darkGroup = List.of(Blocks.f_50745_, Blocks.f_50741_, Blocks.f_220865_);
        var stoneGroup = List.of(Blocks.f_50069_, Blocks.f_50334_, Blocks.f_50228_);
        var cobbleGroup = List.of(Blocks.f_50652_, Blocks.f_50079_);
        var stoneBrickGroup = List.of(Blocks.f_50222_, Blocks.f_50223_, Blocks.f_50224_);
        var sandGroup = List.of(Blocks.f_50062_, Blocks.f_50064_, Blocks.f_50471_);
        var woolGroup = List.of(Blocks.f_50041_, Blocks.f_50102_);
        var glassGroup = List.of(Blocks.f_50058_, Blocks.f_152498_);
        var logGroup = List.of(Blocks.f_49999_, Blocks.f_50000_, Blocks.f_50001_);
        var deepslateGroup = List.of(Blocks.f_152550_, Blocks.f_152551_);

        // A block listed in two groups ends up mapped to whichever group comes later in this list,
        // because each put overwrites the earlier one; f_50741_ therefore swaps only within
        // darkGroup, so reordering this list changes swap results.
        for (var group : List.of(oakGroup, darkGroup, stoneGroup, cobbleGroup, stoneBrickGroup,
                sandGroup, woolGroup, glassGroup, logGroup, deepslateGroup)) {
            for (Block b : group) {
                // Every member of a group maps to the same immutable list, so a swap target is
                // always drawn from the block's own group, which includes the block itself.
                SWAP_GROUPS.put(b, group);
            }
        }
    }

    /**
     * Main tick.
     * Checks if any players qualify for base alteration.
     */
    public static void tick(MinecraftServer server) {
        ObbenexConfig config = ObbenexConfig.get();
        if (!config.gaslightingEnabled) return;

        long tickCount = ObbenexForge.getServerTickCount();
        // The check interval must be non-zero, or this modulo throws ArithmeticException on every
        // tick.
        if (tickCount % config.gaslightingCheckIntervalTicks != 0) return;

        BaseTracker tracker = BaseTracker.getOrCreate(server);

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (!ObbenexForge.isPlayerEligible(player)) continue;

            List<BaseTracker.BaseRegion> regions = tracker.getBaseRegions(player.m_20148_());
            if (regions.isEmpty()) {
                // Try to compute base regions if we have enough block data
                if (tracker.getPlayerBlocks(player.m_20148_()).size() >= BaseTracker.MIN_CLUSTER_SIZE) {
                    UUID playerUUID = player.m_20148_();
                    AsyncScheduler.get().submitTask(
                            () -> tracker.computeBaseRegions(playerUUID),
                            (result, srv) -> {
                                if (!result.isEmpty()) {
                                    tracker.setBaseRegions(playerUUID, result);
                                    ObbenexForge.LOGGER.info(
                                            "Detected {} base region(s) for player {}",
                                            result.size(), playerUUID);
                                }
                            });
                }
                // The player is skipped this cycle even if detection succeeds, so alterations
                // start at the earliest on the next check.
                continue;
            }

            // Check if player is far enough from any base
            boolean farFromAllBases = true;
            // Squared distances avoid a square root. The cast happens before multiplying so large
            // configured distances don't overflow int; a distance of 64 gives 4096.
            double minDistSq = (double) config.gaslightingMinPlayerDistance
                    * config.gaslightingMinPlayerDistance;
            for (BaseTracker.BaseRegion region : regions) {
                // The 0.5 offsets measure to the middle of the center block rather than its
                // corner.
                double distSq = player.m_20275_(
                        region.center.m_123341_() + 0.5,
                        region.center.m_123342_() + 0.5,
                        region.center.m_123343_() + 0.5);
                // Being within range of any single base stops alterations for this player, even if
                // other bases are far away. Bases are tracked in the overworld, so from another
                // dimension every base is far.
                if (distSq < minDistSq && player.m_9236_().m_46472_() == Level.f_46428_) {
                    farFromAllBases = false;
                    break;
                }
            }

            if (farFromAllBases) {
                // Player is away from base — check trigger chance
                double chance = config.scaledChance(config.gaslightingTriggerChance);
                // nextDouble is in [0, 1), so a chance of 1 or more always triggers, and a chance
                // of 0 triggers only when exactly 0.0 is drawn.
                if (ThreadLocalRandom.current().nextDouble() > chance) continue;

                // Select blocks to alter
                UUID playerUUID = player.m_20148_();
                // Bases are tracked in the overworld, so the mutations target it, whichever
                // dimension the player is in.
                String dimensionKey = Level.f_46428_.m_135782_().toString();

                AsyncScheduler.get().submitTask(
                        () -> selectGaslightingCandidates(tracker, playerUUID, config),
                        (candidates, srv) -> {
                            // This callback calls applyGaslighting, which must run on the main
                            // server thread.
                            if (candidates.isEmpty()) return;
                            applyGaslighting(srv, dimensionKey, candidates, tracker, playerUUID);
                        });
            }
        }
    }

    /**
     * Selects blocks placed by the player that are eligible for alteration.
     */
    private static List<MutationCandidate> selectGaslightingCandidates(
            BaseTracker tracker, UUID playerUUID, ObbenexConfig config) {

        Map<Long, BaseTracker.TrackedBlock> blocks = tracker.getPlayerBlocks(playerUUID);
        if (blocks.isEmpty()) return Collections.emptyList();

        // Shuffle for randomness
        List<Map.Entry<Long, BaseTracker.TrackedBlock>> blockList =
                new ArrayList<>(blocks.entrySet());
        // Shuffling before applying the cap makes each event touch a random subset. The cap limits
        // candidates, not successful mutations, so fewer than the maximum may actually change.
        Collections.shuffle(blockList, ThreadLocalRandom.current());

        List<MutationCandidate> candidates = new ArrayList<>();
        int maxAlterations = config.gaslightingMaxAlterationsPerEvent;

        for (var entry : blockList) {
            // A maximum of zero or less yields no candidates, which disables alterations.
            if (candidates.size() >= maxAlterations) break;

            // Map keys are positions packed into a long and unpacked here.
            BlockPos pos = BlockPos.m_122022_(entry.getKey());
            BaseTracker.TrackedBlock tracked = entry.getValue();
            ResourceLocation blockRL = ResourceLocation.m_135820_(tracked.blockId);
            // Tracked ids that fail to parse are skipped instead of aborting the whole selection.
            if (blockRL == null) continue;

            Block block = BuiltInRegistries.f_256975_.m_7745_(blockRL);

            // Skip non-qualifying blocks
            if (block == Blocks.f_50016_) continue;

            // Determine applicable mutations
            MutationType type = determineMutationType(block, tracked);
            if (type != null) {
                candidates.add(new MutationCandidate(pos, tracked, type));
            }
        }

        return candidates;
    }

    /**
     * Checks run in priority order, so a block in several sets gets only the first matching type.
     * The type comes from the tracked id, which is why each apply method re-checks the block
     * actually in the world.
     */
    private static MutationType determineMutationType(Block block, BaseTracker.TrackedBlock tracked) {
        if (ROTATABLE_BLOCKS.contains(block)) {
            return MutationType.ROTATE;
        }
        if (block instanceof DoorBlock) {
            return MutationType.DOOR_SHIFT;
        }
        if (SWAP_GROUPS.containsKey(block)) {
            return MutationType.SWAP;
        }
        if (DECORATIVE_BLOCKS.contains(block)) {
            return MutationType.REMOVE_DECORATIVE;
        }
        return null;
    }

    /**
     * Applies the gaslighting mutations to the actual world.
     * MUST run on the main server thread.
     */
    private static void applyGaslighting(MinecraftServer server, String dimensionKey,
            List<MutationCandidate> candidates, BaseTracker tracker, UUID playerUUID) {

        // Find the target dimension
        ServerLevel targetLevel = null;
        // This is matched by string key; if no loaded dimension matches, every candidate is
        // dropped and a warning is logged.
        for (ServerLevel level : server.m_129785_()) {
            if (level.m_46472_().m_135782_().toString().equals(dimensionKey)) {
                targetLevel = level;
                break;
            }
        }

        if (targetLevel == null) {
            ObbenexForge.LOGGER.warn("Could not find dimension {} for gaslighting", dimensionKey);
            return;
        }

        int applied = 0;
        for (MutationCandidate candidate : candidates) {
            BlockPos pos = candidate.pos;

            // Verify chunk is loaded
            if (!targetLevel.m_46749_(pos)) continue;

            // The state is read again at apply time because the world may have changed since the
            // candidates were selected.
            BlockState currentState = targetLevel.m_8055_(pos);
            if (currentState.m_60795_()) continue; // air, block already removed

            boolean success = false;
            switch (candidate.type) {
                case ROTATE:
                    success = applyRotation(targetLevel, pos, currentState);
                    break;
                case DOOR_SHIFT:
                    success = applyDoorShift(targetLevel, pos, currentState);
                    break;
                case SWAP:
                    success = applySwap(targetLevel, pos, currentState);
                    break;
                case REMOVE_DECORATIVE:
                    success = applyDecorativeRemoval(targetLevel, pos);
                    break;
            }

            if (success) {
                applied++;
                ObbenexForge.LOGGER.debug("Gaslighting applied: {} at {} (type: {})",
                        currentState.m_60734_(), pos, candidate.type);
                // Update tracked position for the new block state
                BlockState newState = targetLevel.m_8055_(pos);
                if (!newState.m_60795_()) {
                    // The changed position is re-registered so the tracked id matches the new
                    // block. After a door shift or a removal, pos holds no block, so nothing is
                    // re-registered here.
                    tracker.onBlockPlaced(playerUUID, pos, newState);
                }
            }
        }

        if (applied > 0) {
            ObbenexForge.LOGGER.info("Gaslighting: applied {} mutation(s) for player {}",
                    applied, playerUUID);
        }
    }

    /**
     * Rotates a block to a different facing.
     */
    private static boolean applyRotation(ServerLevel level, BlockPos pos, BlockState state) {
        // The block now at pos may no longer be the tracked one.
        if (!ROTATABLE_BLOCKS.contains(state.m_60734_())) return false;
        if (state.m_61138_(BlockStateProperties.f_61374_)) {
            Direction current = state.m_61143_(BlockStateProperties.f_61374_);
            Direction rotated = current.m_122427_(); // rotate clockwise
            if (rotated == current) return false;

            BlockState newState = state.m_61124_(BlockStateProperties.f_61374_, rotated);
            level.m_7731_(pos, newState, 3);
            return true;
        }
        // Blocks with a full facing are only rotated while facing horizontally
        if (state.m_61138_(BlockStateProperties.f_61372_)) {
            Direction current = state.m_61143_(BlockStateProperties.f_61372_);
            if (current.m_122434_().m_122479_()) {
                Direction rotated = current.m_122427_();
                BlockState newState = state.m_61124_(BlockStateProperties.f_61372_, rotated);
                level.m_7731_(pos, newState, 3);
                return true;
            }
        }
        return false;
    }

    /**
     * Shifts a door one block sideways (clockwise of its facing, otherwise
     * counter-clockwise) into free space.
     * The door breaks and re-appears at the offset position.
     */
    private static boolean applyDoorShift(ServerLevel level, BlockPos pos, BlockState state) {
        if (!(state.m_60734_() instanceof DoorBlock)) return false;
        if (!state.m_61138_(BlockStateProperties.f_61401_)) return false;
        // Only the lower half acts. If the upper half is also a candidate it returns false, so the
        // door is never moved twice in one event.
        if (state.m_61143_(BlockStateProperties.f_61401_) != DoubleBlockHalf.LOWER) return false;

        // Get the upper half
        BlockPos upperPos = pos.m_7494_();
        // The upper state must be read before the old door is cleared, because it is placed again
        // at the new spot.
        BlockState upperState = level.m_8055_(upperPos);

        // Try to find an adjacent open spot
        Direction facing = Direction.NORTH;
        if (state.m_61138_(BlockStateProperties.f_61374_)) {
            facing = state.m_61143_(BlockStateProperties.f_61374_);
        }
        // Try perpendicular directions
        Direction shiftDir = facing.m_122427_();
        BlockPos newLowerPos = pos.m_121945_(shiftDir);
        BlockPos newUpperPos = newLowerPos.m_7494_();

        // Both cells of the target column must be empty before the other perpendicular side is
        // tried.
        if (!level.m_8055_(newLowerPos).m_60795_() || !level.m_8055_(newUpperPos).m_60795_()) {
            // Try the other perpendicular
            shiftDir = facing.m_122428_();
            newLowerPos = pos.m_121945_(shiftDir);
            newUpperPos = newLowerPos.m_7494_();
            if (!level.m_8055_(newLowerPos).m_60795_() || !level.m_8055_(newUpperPos).m_60795_()) {
                return false; // no open spot found
            }
        }

        // Remove old door
        level.m_7731_(upperPos, Blocks.f_50016_.m_49966_(), 3);
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);

        // Place at new location (preserving state)
        level.m_7731_(newLowerPos, state, 3);
        // The original states are reused as they are, so facing, hinge and open status carry over
        // to the new position.
        level.m_7731_(newUpperPos, upperState, 3);
        return true;
    }

    /**
     * Swaps a block for a different variant within its swap group.
     */
    private static boolean applySwap(ServerLevel level, BlockPos pos, BlockState state) {
        Block currentBlock = state.m_60734_();
        List<Block> group = SWAP_GROUPS.get(currentBlock);
        // A group with fewer than two blocks can never yield a different block.
        if (group == null || group.size() < 2) return false;

        ThreadLocalRandom r = ThreadLocalRandom.current();
        Block newBlock = null;
        // Picks are random with at most 10 tries. In a two-block group all tries land on the
        // current block with probability (1/2)^10, about 0.1%, and the swap then reports failure.
        for (int tries = 0; tries < 10; tries++) {
            Block candidate = group.get(r.nextInt(group.size()));
            if (candidate != currentBlock) {
                newBlock = candidate;
                break;
            }
        }
        if (newBlock == null) return false;

        // Preserve as much of the state as possible
        BlockState newState = newBlock.m_49966_();
        // Copy shared properties
        for (var prop : state.m_61147_()) {
            if (newState.m_61138_(prop)) {
                // Only properties the new block also has are copied; everything else keeps the new
                // block's defaults.
                newState = copyProperty(state, newState, prop);
            }
        }

        level.m_7731_(pos, newState, 3);
        return true;
    }

    /**
     * Removes a decorative block, or replaces a potted block with
     * Blocks.f_50276_.
     */
    private static boolean applyDecorativeRemoval(ServerLevel level, BlockPos pos) {
        // The state is re-read here because the candidate type was chosen from the tracked id, so
        // this acts only if a decorative block still stands at pos.
        BlockState state = level.m_8055_(pos);
        if (!DECORATIVE_BLOCKS.contains(state.m_60734_())) return false;

        // Any block whose registry name contains "potted_" is replaced by f_50276_ instead of
        // being removed. f_50276_ itself is excluded so it gets removed rather than replaced with
        // itself.
        if (state.m_60734_() != Blocks.f_50276_ &&
            BuiltInRegistries.f_256975_.m_7981_(state.m_60734_()).toString().contains("potted_")) {
            // Replace potted block
            level.m_7731_(pos, Blocks.f_50276_.m_49966_(), 3);
            return true;
        }

        // Just remove the block (air)
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        return true;
    }

    /**
     * The type parameter ties the property to its value type, so a property taken from an untyped
     * property list can be passed to the typed setter.
     */
    private static <T extends Comparable<T>> BlockState copyProperty(BlockState from, BlockState to,
            Property<T> prop) {
        if (to.m_61138_(prop)) {
            return to.m_61124_(prop, from.m_61143_(prop));
        }
        return to;
    }

    /**
     * This only logs. All sets and groups are filled by the static initializer when the class is
     * loaded.
     */
    public static void initialize() {
        ObbenexForge.LOGGER.info("GaslightingEngine initialized.");
    }

    // ---- data classes ----

    private enum MutationType {
        ROTATE, DOOR_SHIFT, SWAP, REMOVE_DECORATIVE
    }

    private static class MutationCandidate {
        final BlockPos pos;
        final BaseTracker.TrackedBlock tracked;
        final MutationType type;

        MutationCandidate(BlockPos pos, BaseTracker.TrackedBlock tracked, MutationType type) {
            this.pos = pos;
            this.tracked = tracked;
            this.type = type;
        }
    }
}
