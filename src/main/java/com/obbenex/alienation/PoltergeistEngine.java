package com.obbenex.alienation;

import com.obbenex.ObbenexForge;
import com.obbenex.config.ObbenexConfig;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.Vec3;

/**
 * Poltergeist door engine.
 *
 * Periodically samples blocks near players looking for doors, trapdoors, and fence gates
 * that fall outside the player's field of view, and toggles one of them open or closed.
 *
 * Uses player-relative positioning to keep things near the action.
 */
public class PoltergeistEngine {

    public static void initialize() {
        ObbenexForge.LOGGER.info("PoltergeistEngine initialized.");
    }

    public static void tick(MinecraftServer server) {
        var config = ObbenexConfig.get();
        if (!config.alienationEnabled) return;

        long tickCount = ObbenexForge.getServerTickCount();
        // Only check every 2 seconds (40 ticks) to keep CPU impact low
        if (tickCount % 40 != 0) return;

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (!ObbenexForge.isPlayerEligible(player)) continue;

            // Each eligible player rolls separately every 40 ticks. A failed roll skips the block
            // scan entirely.
            if (ThreadLocalRandom.current().nextDouble()
                    > config.scaledChance(config.poltergeistDoorChance)) continue;

            tickPoltergeistDoors(player);
        }
    }

    /**
     * Looks for a door, trapdoor, or fence gate near the player that is
     * outside their view and toggles it.
     */
    private static void tickPoltergeistDoors(ServerPlayer player) {
        if (!(player.m_9236_() instanceof ServerLevel sLevel)) return;

        ThreadLocalRandom random = ThreadLocalRandom.current();
        BlockPos playerPos = player.m_20183_();
        int radius = 16;

        // Sample up to 20 random positions around the player
        for (int i = 0; i < 20; i++) {
            // Offsets fall in -16..16 horizontally and -4..4 vertically, because the upper bound
            // is exclusive.
            int ox = random.nextInt(-radius, radius + 1);
            int oy = random.nextInt(-4, 5);
            int oz = random.nextInt(-radius, radius + 1);
            BlockPos pos = playerPos.m_7918_(ox, oy, oz);

            if (!sLevel.m_46749_(pos)) continue;
            BlockState state = sLevel.m_8055_(pos);

            // These are instanceof checks, so any subclass of these block types also qualifies.
            boolean isDoor = state.m_60734_() instanceof DoorBlock;
            boolean isTrapdoor = state.m_60734_() instanceof TrapDoorBlock;
            boolean isFenceGate = state.m_60734_() instanceof FenceGateBlock;

            if (!isDoor && !isTrapdoor && !isFenceGate) continue;

            // Only operate on blocks outside the player's FOV
            if (isPlayerLookingNear(player, pos, 45.0)) continue;

            // Check if the block is currently open (we'll invert it)
            if (!state.m_61138_(BlockStateProperties.f_61446_)) continue;

            // Blocks that lack the open property were skipped above, so this read always finds the
            // property.
            boolean isOpen = state.m_61143_(BlockStateProperties.f_61446_);
            boolean willOpen = !isOpen; // Invert the state

            // Apply the change without neighbour updates
            sLevel.m_7731_(pos, state.m_61124_(BlockStateProperties.f_61446_, willOpen), 10);

            // If it's a double door, also update the other half
            if (isDoor && state.m_61138_(BlockStateProperties.f_61401_)) {
                // The other half is the block above a LOWER half and the block below any other
                // half. It is set to the same willOpen value rather than inverted, so both halves
                // end up matching even if they disagreed before.
                DoubleBlockHalf half = state.m_61143_(BlockStateProperties.f_61401_);
                BlockPos otherPos = (half == DoubleBlockHalf.LOWER)
                        ? pos.m_7494_() : pos.m_7495_();
                BlockState otherState = sLevel.m_8055_(otherPos);
                // The other half is changed only if it is the same block type and has the open
                // property.
                if (otherState.m_60734_() == state.m_60734_()
                        && otherState.m_61138_(BlockStateProperties.f_61446_)) {
                    sLevel.m_7731_(otherPos, otherState.m_61124_(BlockStateProperties.f_61446_, willOpen), 10);
                }
            }

            // Play the matching open/close sound
            if (isDoor) {
                // Pitch falls in the range 0.9 to 1.0.
                sLevel.m_5594_(null, pos, willOpen
                        ? SoundEvents.f_12627_
                        : SoundEvents.f_12626_,
                        SoundSource.BLOCKS, 1.0f,
                        random.nextFloat() * 0.1f + 0.9f);
            } else if (isTrapdoor) {
                sLevel.m_5594_(null, pos, willOpen
                        ? SoundEvents.f_12629_
                        : SoundEvents.f_12628_,
                        SoundSource.BLOCKS, 1.0f,
                        random.nextFloat() * 0.1f + 0.9f);
            } else {
                sLevel.m_5594_(null, pos, willOpen
                        ? SoundEvents.f_11873_
                        : SoundEvents.f_11872_,
                        SoundSource.BLOCKS, 1.0f,
                        random.nextFloat() * 0.1f + 0.9f);
            }

            ObbenexForge.LOGGER.debug("Poltergeist toggled door at {} for {}",
                    pos, player.m_7755_().getString());
            // At most one block is toggled per player per check. If all 20 samples miss, nothing
            // happens this cycle.
            return; // 1 action per tick
        }
    }

    private static boolean isPlayerLookingNear(ServerPlayer player, BlockPos targetPos, double toleranceDeg) {
        Vec3 lookVec = player.m_20154_();
        Vec3 toTarget = new Vec3(
                targetPos.m_123341_() + 0.5 - player.m_20185_(),
                targetPos.m_123342_() + 0.5 - player.m_20188_(),
                targetPos.m_123343_() + 0.5 - player.m_20189_()
        ).m_82541_();
        double dot = lookVec.m_82526_(toTarget);
        // A 45° tolerance gives cos ≈ 0.707, so only blocks more than 45° from the look vector are
        // toggled.
        return dot >= Math.cos(Math.toRadians(toleranceDeg));
    }

    public static void shutdown() {
        // No state to clean up for this engine
    }
}
