/*
 * Drives server-side inventory hallucinations. On each server tick it walks the online players
 * that pass ObbenexForge.isPlayerEligible, and on each check interval it rolls two independent
 * chances per player. A won roll picks a random qualifying index from 0 to 8 of the player's
 * inventory. It then sends one INVENTORY_HALLUCINATION packet telling that player's client to show
 * either a different item (from ITEM_SWAP_MAP) or a count off by one (for FLICKER_ELIGIBLE_ITEMS)
 * for a set number of ticks. The stacks themselves are only read, never changed, and per-player
 * cooldown stamps live in playerStates, which tick creates lazily and prunes and shutdown clears.
 */
package com.obbenex.hallucination;

import com.obbenex.ObbenexForge;
import com.obbenex.config.ObbenexConfig;
import com.obbenex.network.ModPackets;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class HallucinationEngine {

    /**
     * Maps a real item to the item the client is told to show; several real items share one shown
     * item. It is filled only in the static block and read by tryItemSwapHallucination.
     */
    private static final Map<Item, Item> ITEM_SWAP_MAP = new ConcurrentHashMap<>();
    /**
     * Items whose count may be faked. It is filled only in the static block and only read
     * afterwards, by tryCountFlickerHallucination.
     */
    private static final Set<Item> FLICKER_ELIGIBLE_ITEMS = new HashSet<>();

    /**
     * Cooldown stamps per player UUID, added in tick through computeIfAbsent and removed by the
     * removeIf at the end of tick.
     */
    private static final Map<UUID, PlayerHallucinationState> playerStates = new ConcurrentHashMap<>();

    static {
        // Real item -> item shown in its place
        ITEM_SWAP_MAP.put(Items.f_42388_, Items.f_42398_);
        ITEM_SWAP_MAP.put(Items.f_42393_, Items.f_42398_);
        ITEM_SWAP_MAP.put(Items.f_42383_, Items.f_42420_);
        ITEM_SWAP_MAP.put(Items.f_42390_, Items.f_42422_);
        ITEM_SWAP_MAP.put(Items.f_42395_, Items.f_42422_);
        ITEM_SWAP_MAP.put(Items.f_42385_, Items.f_42427_);
        ITEM_SWAP_MAP.put(Items.f_42391_, Items.f_42423_);

        ITEM_SWAP_MAP.put(Items.f_42472_, Items.f_42407_);
        ITEM_SWAP_MAP.put(Items.f_42473_, Items.f_42408_);
        ITEM_SWAP_MAP.put(Items.f_42474_, Items.f_42462_);
        ITEM_SWAP_MAP.put(Items.f_42475_, Items.f_42463_);

        ITEM_SWAP_MAP.put(Items.f_42480_, Items.f_42407_);
        ITEM_SWAP_MAP.put(Items.f_42481_, Items.f_42408_);
        ITEM_SWAP_MAP.put(Items.f_42482_, Items.f_42462_);
        ITEM_SWAP_MAP.put(Items.f_42483_, Items.f_42463_);

        ITEM_SWAP_MAP.put(Items.f_42436_, Items.f_42410_);
        ITEM_SWAP_MAP.put(Items.f_42437_, Items.f_42410_);

        ITEM_SWAP_MAP.put(Items.f_42747_, Items.f_42720_);

        ITEM_SWAP_MAP.put(Items.f_42741_, Items.f_42714_);
        ITEM_SWAP_MAP.put(Items.f_42740_, Items.f_42438_);

        ITEM_SWAP_MAP.put(Items.f_42411_, Items.f_42398_);
        ITEM_SWAP_MAP.put(Items.f_42717_, Items.f_42398_);
        ITEM_SWAP_MAP.put(Items.f_42713_, Items.f_42398_);

        // Flicker-eligible items
        FLICKER_ELIGIBLE_ITEMS.add(Items.f_42594_);
        FLICKER_ELIGIBLE_ITEMS.add(Items.f_42329_);
        FLICKER_ELIGIBLE_ITEMS.add(Items.f_42647_);
        FLICKER_ELIGIBLE_ITEMS.add(Items.f_42700_);
        FLICKER_ELIGIBLE_ITEMS.add(Items.f_42753_);
        FLICKER_ELIGIBLE_ITEMS.add(Items.f_41905_);
        FLICKER_ELIGIBLE_ITEMS.add(Items.f_42416_);
        FLICKER_ELIGIBLE_ITEMS.add(Items.f_42417_);
        FLICKER_ELIGIBLE_ITEMS.add(Items.f_42415_);
        FLICKER_ELIGIBLE_ITEMS.add(Items.f_42412_);
        FLICKER_ELIGIBLE_ITEMS.add(Items.f_42000_);
        FLICKER_ELIGIBLE_ITEMS.add(Items.f_42406_);
        FLICKER_ELIGIBLE_ITEMS.add(Items.f_42580_);
        FLICKER_ELIGIBLE_ITEMS.add(Items.f_42486_);
        FLICKER_ELIGIBLE_ITEMS.add(Items.f_42413_);
        FLICKER_ELIGIBLE_ITEMS.add(Items.f_41837_);
        FLICKER_ELIGIBLE_ITEMS.add(Items.f_41830_);
        FLICKER_ELIGIBLE_ITEMS.add(Items.f_41832_);
        FLICKER_ELIGIBLE_ITEMS.add(Items.f_41904_);
        FLICKER_ELIGIBLE_ITEMS.add(Items.f_42451_);
        FLICKER_ELIGIBLE_ITEMS.add(Items.f_42534_);
        FLICKER_ELIGIBLE_ITEMS.add(Items.f_42616_);
    }

    public static void initialize() {
        ObbenexForge.LOGGER.info("HallucinationEngine initialized.");
    }

    /**
     * While hallucinations are disabled in config nothing happens, not even pruning of
     * playerStates.
     */
    public static void tick(MinecraftServer server) {
        ObbenexConfig config = ObbenexConfig.get();
        if (!config.hallucinationsEnabled) return;

        long tickCount = ObbenexForge.getServerTickCount();

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (!ObbenexForge.isPlayerEligible(player)) continue;

            UUID uuid = player.m_20148_();
            // State is created before the interval test, so every eligible online player has an
            // entry on every tick, not only on check ticks.
            PlayerHallucinationState state = playerStates.computeIfAbsent(uuid, k -> new PlayerHallucinationState());

            // Checks run only on ticks that are multiples of the interval, e.g. with 100 on ticks
            // 100, 200 and 300; the interval must be positive for the modulo.
            if (tickCount % config.hallucinationCheckIntervalTicks != 0) continue;

            // Skip while another container menu is open
            if (player.f_36096_ != player.f_36095_) {
                continue;
            }

            ThreadLocalRandom random = ThreadLocalRandom.current();

            double itemChance = config.scaledChance(config.itemGlitchChance);
            // nextDouble returns a value in [0, 1), so a scaled chance of 0 never fires and 1 or
            // more always passes. The cooldown needs more than 3600 ticks since the last swap:
            // after a swap at tick 1000 the next needs a check tick of 4601 or later, and with the
            // initial stamp of 0 none fires before tick 3601.
            if (random.nextDouble() < itemChance && tickCount - state.lastItemGlitchTick > 3600) {
                tryItemSwapHallucination(player, state, config, tickCount);
            }

            double countChance = config.scaledChance(config.countFlickerChance);
            // Same rule with a 2400-tick cooldown; both effects may fire on the same check tick,
            // since they have separate rolls and stamps.
            if (random.nextDouble() < countChance && tickCount - state.lastCountFlickerTick > 2400) {
                tryCountFlickerHallucination(player, state, config, tickCount);
            }
        }

        // Drops state for any UUID that is not a key of ObbenexForge.getConnectedPlayers(), so a
        // player who leaves comes back with fresh stamps of 0.
        playerStates.keySet().removeIf(uuid -> !ObbenexForge.getConnectedPlayers().containsKey(uuid));
    }

    /**
     * Returns without sending and without touching the cooldown stamp when no index qualifies, so
     * the next check tick may try again.
     */
    private static void tryItemSwapHallucination(ServerPlayer player, PlayerHallucinationState state,
                                                 ObbenexConfig config, long tickCount) {
        // Only indices 0 to 8 are scanned; an index qualifies when its stack is non-empty and its
        // item is a key of ITEM_SWAP_MAP.
        List<Integer> candidates = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (!stack.m_41619_() && ITEM_SWAP_MAP.containsKey(stack.m_41720_())) {
                candidates.add(i);
            }
        }

        if (candidates.isEmpty()) return;

        // Picks uniformly among the qualifying indices, e.g. with candidates [2, 5, 7] each has a
        // one-in-three chance.
        int slotIndex = candidates.get(ThreadLocalRandom.current().nextInt(candidates.size()));
        ItemStack realStack = player.m_150109_().m_8020_(slotIndex);
        Item fakeItem = ITEM_SWAP_MAP.get(realStack.m_41720_());

        if (fakeItem == null) return;

        // The shown item travels as the numeric id from Item.m_41393_, paired with the real
        // stack's count.
        int fakeItemId = Item.m_41393_(fakeItem);
        int durationTicks = config.itemGlitchDurationTicks;

        // Type byte 0 marks an item swap; the duration comes from itemGlitchDurationTicks, the
        // same setting the count flicker uses.
        ModPackets.sendInventoryHallucination(player, slotIndex, fakeItemId,
                realStack.m_41613_(), durationTicks, (byte) 0);

        // The stamp is set only after the packet is sent, which starts the 3600-tick cooldown.
        state.lastItemGlitchTick = tickCount;

        ObbenexForge.LOGGER.debug("Item swap hallucination: slot {} ({} → {}) for {}",
                slotIndex, realStack.m_41720_(), fakeItem, player.m_7755_().getString());
    }

    /**
     * Uses the same selection and cooldown handling as the item swap, but the shown item stays the
     * real one and only the count changes.
     */
    private static void tryCountFlickerHallucination(ServerPlayer player, PlayerHallucinationState state,
                                                     ObbenexConfig config, long tickCount) {
        List<Integer> candidates = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            // Stacks of one are skipped, so every candidate holds at least two.
            if (!stack.m_41619_() && stack.m_41613_() > 1
                    && FLICKER_ELIGIBLE_ITEMS.contains(stack.m_41720_())) {
                candidates.add(i);
            }
        }

        if (candidates.isEmpty()) return;

        int slotIndex = candidates.get(ThreadLocalRandom.current().nextInt(candidates.size()));
        ItemStack realStack = player.m_150109_().m_8020_(slotIndex);
        int realCount = realStack.m_41613_();

        int fakeCount = realCount;
        // The fake count always differs from the real one by exactly one. A stack at or above the
        // m_41741_ limit shows one fewer (64 of 64 shows 63); otherwise a coin flip shows one more
        // or one fewer (10 shows 9 or 11).
        if (realCount >= realStack.m_41741_()) {
            fakeCount = realCount - 1;
        } else if (realCount <= 1) {
            fakeCount = realCount + 1;
        } else {
            fakeCount = ThreadLocalRandom.current().nextBoolean() ? realCount - 1 : realCount + 1;
        }

        // The real item's id is sent so that only the count differs, and type byte 1 marks a count
        // flicker.
        int fakeItemId = Item.m_41393_(realStack.m_41720_());
        int durationTicks = config.itemGlitchDurationTicks;

        ModPackets.sendInventoryHallucination(player, slotIndex, fakeItemId,
                fakeCount, durationTicks, (byte) 1);

        state.lastCountFlickerTick = tickCount;

        ObbenexForge.LOGGER.debug("Count flicker hallucination: slot {} ({} → {}) for {}",
                slotIndex, realCount, fakeCount, player.m_7755_().getString());
    }

    /**
     * Clears only the per-player stamps; the static item tables stay filled.
     */
    public static void shutdown() {
        playerStates.clear();
        ObbenexForge.LOGGER.info("HallucinationEngine shut down.");
    }

    /**
     * Both fields are tick stamps from ObbenexForge.getServerTickCount(), and 0 means never
     * triggered.
     */
    private static class PlayerHallucinationState {
        long lastItemGlitchTick = 0;
        long lastCountFlickerTick = 0;
    }
}
