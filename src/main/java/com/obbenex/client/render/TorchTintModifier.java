package com.obbenex.client.render;

import com.obbenex.client.network.ClientPacketHandler;

import net.minecraft.core.BlockPos;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client-side tint lookup for corrupted torches.
 *
 * <h3>What It Does</h3>
 * <ul>
 *   <li>Exposes the cold blue tint color for corrupted torches</li>
 *   <li>Reports whether a position is a tracked corrupted torch and how
 *       strongly it should be tinted</li>
 * </ul>
 *
 * <p>Lookups are backed by
 * {@link ClientPacketHandler#getCorruptedTorches()}.</p>
 */
@OnlyIn(Dist.CLIENT)
public final class TorchTintModifier {

    private static final Logger LOGGER = LoggerFactory.getLogger("Obbenex/TorchTint");

    // ── Corruption tint color (cold blue) ──
    /** RGB color for corrupted torch tint: R=0.70, G=0.75, B=0.95 */
    public static final float COLD_R = 0.70f;
    public static final float COLD_G = 0.75f;
    public static final float COLD_B = 0.95f;

    // ══════════════════════════════════════════════════════════════════
    //  Public API
    // ══════════════════════════════════════════════════════════════════

    /**
     * Checks if a block at the given position should be rendered with
     * the corrupted torch tint.
     *
     * @param pos The world position to check
     * @return true if the position is a tracked corrupted torch
     */
    public static boolean isCorrupted(BlockPos pos) {
        // A null position counts as uncorrupted without touching the map.
        if (pos == null) return false;
        // Membership alone decides, so an entry counts even when its remaining value has reached
        // 0.
        return ClientPacketHandler.getCorruptedTorches().containsKey(pos);
    }

    /**
     * Returns the number of currently tracked corrupted torches.
     */
    public static int getCorruptedCount() {
        return ClientPacketHandler.getCorruptedTorches().size();
    }

    /**
     * Returns the tint intensity for a corrupted torch.
     * Fades from 1.0 toward 0.0 over the final 20 remaining ticks.
     *
     * @param pos The world position
     * @return Tint intensity [0, 1], 0 if not corrupted
     */
    public static float getCorruptionIntensity(BlockPos pos) {
        if (pos == null) return 0.0f;
        // The map value is read as remaining ticks; a missing key means not corrupted.
        Integer remaining = ClientPacketHandler.getCorruptedTorches().get(pos);
        if (remaining == null) return 0.0f;
        // The fade is linear over the last 20 ticks: 10 remaining gives 0.5, and 20 or more gives
        // the full 1.0.
        if (remaining < 20) {
            // Fading out during final 20 ticks
            return remaining / 20.0f;
        }
        return 1.0f;
    }

    /**
     * Called during mod client-side initialization.
     */
    public static void initialize() {
        LOGGER.info("TorchTintModifier initialized.");
    }

    private TorchTintModifier() {
        // Static utility class — prevent instantiation
    }
}
