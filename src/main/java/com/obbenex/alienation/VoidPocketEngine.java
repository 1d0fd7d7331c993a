package com.obbenex.alienation;

import com.obbenex.ObbenexForge;
import com.obbenex.config.ObbenexConfig;
import com.obbenex.network.ModPackets;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Void Pocket system — places players deep underground into temporary pockets
 * where torches and lanterns won't place.
 */
public class VoidPocketEngine {

    /** Players inside void pockets: UUID → expiry tick. */
    private static final Map<UUID, Long> activeVoidPockets = new ConcurrentHashMap<>();

    /** Void pocket duration in ticks (20 seconds). */
    private static final int VOID_POCKET_DURATION_TICKS = 400;

    public static void initialize() {
        ObbenexForge.LOGGER.info("VoidPocketEngine initialized.");
    }

    /**
     * Rolls stop while alienation is disabled; pockets already open still expire and close.
     */
    public static void tick(MinecraftServer server) {
        ObbenexConfig config = ObbenexConfig.get();

        long tickCount = ObbenexForge.getServerTickCount();

        // Expire void pockets
        activeVoidPockets.entrySet().removeIf(entry -> {
            // Expiry is inclusive. A pocket started at tick 1200 is stored as 1600 and ends on the
            // pass where tickCount reaches 1600.
            if (tickCount >= entry.getValue()) {
                ServerPlayer player = server.m_6846_().m_11259_(entry.getKey());
                // If the player is offline the entry is still removed; only the closing packet is
                // skipped.
                if (player != null) {
                    ModPackets.sendVoidPocket(player, false);
                    ObbenexForge.LOGGER.debug("Void pocket expired for {}", player.m_7755_().getString());
                }
                return true;
            }
            return false;
        });

        if (!config.alienationEnabled) return;

        // Check for new void pocket activations (every 60 seconds)
        if (tickCount % 1200 != 0) return;

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (!ObbenexForge.isPlayerEligible(player)) continue;
            UUID uuid = player.m_20148_();

            // A player already in a pocket is never rolled again, so a running pocket is never
            // extended.
            if (activeVoidPockets.containsKey(uuid)) continue;
            if (player.m_20186_() > -30) continue; // Only deep underground

            if (Math.random() < config.scaledChance(0.05)) {
                triggerVoidPocket(player, tickCount);
            }
        }
    }

    private static void triggerVoidPocket(ServerPlayer player, long currentTick) {
        ObbenexForge.LOGGER.info("VOID POCKET triggered for {}",
                player.m_7755_().getString());

        // The map entry is written before the packet, so onBlockPlace already denies torches by
        // the time the client is told.
        activeVoidPockets.put(player.m_20148_(), currentTick + VOID_POCKET_DURATION_TICKS);
        ModPackets.sendVoidPocket(player, true);
    }

    /** Called when block is placed while in void pocket — deny torches. */
    public static boolean onBlockPlace(ServerPlayer player, BlockPos pos, BlockState state) {
        // Returns true only when the placement was undone. False leaves the block as placed.
        if (!activeVoidPockets.containsKey(player.m_20148_())) return false;
        if (!state.m_60713_(Blocks.f_50081_) && !state.m_60713_(Blocks.f_50082_)
                && !state.m_60713_(Blocks.f_50139_) && !state.m_60713_(Blocks.f_50681_)) return false;

        player.m_9236_().m_46961_(pos, false);
        ModPackets.sendVoidPocketTorchFizzle(player, pos.m_121878_());
        ObbenexForge.LOGGER.debug("Denied torch placement in void pocket for {}",
                player.m_7755_().getString());
        return true;
    }

    public static void shutdown() {
        // This clears every pocket without sending the closing packet to any client.
        activeVoidPockets.clear();
    }
}
