/*
 * Exercises the per-player block tracker. Placing and breaking through the game, saving with the
 * world and reloading on reopen are checked, along with how tracked blocks cluster into base
 * regions and the cap on tracked blocks per player. A last test runs a round trip through the
 * tracker's tag form. The unit tests build a BaseTracker directly, with a random player id fixed
 * for the class and a plank state, so they need no world.
 */
package com.obbenex.engines;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenex.Game;
import com.obbenex.gaslighting.BaseTracker;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.core.Direction;
import org.junit.jupiter.api.Test;

class BaseTrackerTest {
    private static final UUID PLAYER = UUID.randomUUID();
    private static final BlockState PLANKS = Blocks.f_50705_.m_49966_();

    @Test
    void placedBlocksAreTrackedBrokenOnesDroppedAndTheTrackerSavedWithTheWorldAndLoadedOnReopen() {
        String world = Engines.world("\"gaslightingCheckIntervalTicks\": 1");
        // Two placements succeed; breaking the planks should drop them from tracking, and leave
        // closes the world, after which the tracker's data file must exist.
        List<String> out = Game.run("place 10 64 10 oak_planks", "place 11 64 10 chest", "break 10 64 10", "leave");
        assertEquals(2, Game.grep(out, "Placed: CONSUME").size(), String.join("\n", out));
        assertTrue(Files.exists(Game.main().gameDir().resolve("saves/" + world + "/data/obbenex_base_tracker.dat")));

        Game.main().openWorld(world);
        // Reopening loads the file, which logs once that one player is tracked.
        assertEquals(1, Game.grep(Game.run("wait 1"), "BaseTracker loaded: tracking 1 players").size());
        UUID uuid = Game.main().player().m_20148_();
        Map<Long, BaseTracker.TrackedBlock> blocks = BaseTracker.getOrCreate(Game.main().server()).getPlayerBlocks(uuid);
        // Map keys are the long values from m_121878_ of each position; only the chest remains.
        assertEquals(Set.of(new BlockPos(11, 64, 10).m_121878_()), blocks.keySet());
        BaseTracker.TrackedBlock chest = blocks.get(new BlockPos(11, 64, 10).m_121878_());
        assertEquals("minecraft:chest", chest.blockId);
        // Block properties are stored as a tag, so the chest keeps the facing it was placed with.
        assertEquals("north", chest.properties.m_128461_("facing"));
    }

    @Test
    void regionsChainBlocksWithin32AndKeepClustersOfAtLeast15() {
        BaseTracker tracker = new BaseTracker();
        // Fifteen blocks 32 apart chain into one cluster, from x -5 to x 443 (-5 + 32 × 14).
        for (int i = 0; i < 15; i++) tracker.onBlockPlaced(PLAYER, new BlockPos(-5 + 32 * i, 64, 0), PLANKS);
        // Fourteen adjacent blocks make a cluster one short of the minimum of 15, so it yields no
        // region.
        for (int i = 0; i < 14; i++) tracker.onBlockPlaced(PLAYER, new BlockPos(2000 + i, 64, 0), PLANKS);
        // Fifteen blocks 33 apart are too far apart to chain, so each is a cluster of one.
        for (int i = 0; i < 15; i++) tracker.onBlockPlaced(PLAYER, new BlockPos(-3000 + 33 * i, 64, 0), PLANKS);

        List<BaseTracker.BaseRegion> regions = tracker.computeBaseRegions(PLAYER);
        assertEquals(1, regions.size());
        BaseTracker.BaseRegion region = regions.get(0);
        assertEquals(15, region.blockCount);
        assertEquals(new BlockPos(-5, 64, 0), region.minCorner);
        assertEquals(new BlockPos(443, 64, 0), region.maxCorner);
        // 219 lies halfway between the corners: (-5 + 443) / 2.
        assertEquals(new BlockPos(219, 64, 0), region.center);
        // The region's box spans only y 64 here, so a point one block higher is outside even
        // though its x is inside.
        assertTrue(region.contains(new BlockPos(100, 64, 0)) && !region.contains(new BlockPos(100, 65, 0)));

        BaseTracker few = new BaseTracker();
        for (int i = 0; i < 14; i++) few.onBlockPlaced(PLAYER, new BlockPos(i, 64, 0), PLANKS);
        assertTrue(few.computeBaseRegions(PLAYER).isEmpty());
        // A player with no blocks at all gets an empty list rather than an error.
        assertTrue(few.computeBaseRegions(UUID.randomUUID()).isEmpty());
    }

    @Test
    void past5000BlocksTheOldestTenthIsEvicted() throws Exception {
        BaseTracker tracker = new BaseTracker();
        for (int i = 0; i < 500; i++) tracker.onBlockPlaced(PLAYER, new BlockPos(i, 64, 0), PLANKS);
        // The sleeps give the first 500 blocks older timestamps than the rest, and the last block
        // a newer one, so the oldest tenth is exactly the first 500.
        Thread.sleep(5);
        for (int i = 500; i < 5000; i++) tracker.onBlockPlaced(PLAYER, new BlockPos(i, 64, 0), PLANKS);
        assertEquals(5000, tracker.getPlayerBlocks(PLAYER).size());
        Thread.sleep(5);
        // The 5001st block goes past the cap: 500 blocks (a tenth of 5000) are evicted and the new
        // one is kept, leaving 5000 - 500 + 1 = 4501.
        tracker.onBlockPlaced(PLAYER, new BlockPos(0, 70, 0), PLANKS);

        Map<Long, BaseTracker.TrackedBlock> blocks = tracker.getPlayerBlocks(PLAYER);
        assertEquals(4501, blocks.size());
        for (int i = 0; i < 500; i++) assertFalse(blocks.containsKey(new BlockPos(i, 64, 0).m_121878_()));
        assertTrue(blocks.containsKey(new BlockPos(500, 64, 0).m_121878_()));
        assertTrue(blocks.containsKey(new BlockPos(0, 70, 0).m_121878_()));
    }

    @Test
    void blocksRegionsAndPropertiesSurviveASaveAndLoad() {
        BaseTracker tracker = new BaseTracker();
        BlockState chest = Blocks.f_50087_.m_49966_().m_61124_(BlockStateProperties.f_61374_, Direction.EAST);
        tracker.onBlockPlaced(PLAYER, new BlockPos(1, 2, 3), chest);
        tracker.onBlockPlaced(PLAYER, new BlockPos(-4, -5, -6), PLANKS);
        // The region is set by hand with a block count of 2, below the 15 a computed region needs,
        // so finding it after load shows regions are stored rather than recomputed.
        tracker.setBaseRegions(PLAYER, List.of(new BaseTracker.BaseRegion(
                new BlockPos(0, 0, 0), new BlockPos(-4, -5, -6), new BlockPos(1, 2, 3), 2)));
        // m_7176_ writes the tracker into the given tag; an entry keyed by a string that is not a
        // UUID is then added, and load has to cope with it while keeping the real player.
        CompoundTag tag = tracker.m_7176_(new CompoundTag());
        tag.m_128469_("Players").m_128365_("not-a-uuid", new CompoundTag());

        BaseTracker loaded = BaseTracker.load(tag);
        Map<Long, BaseTracker.TrackedBlock> blocks = loaded.getPlayerBlocks(PLAYER);
        assertEquals(tracker.getPlayerBlocks(PLAYER).keySet(), blocks.keySet());
        BaseTracker.TrackedBlock c = blocks.get(new BlockPos(1, 2, 3).m_121878_());
        assertEquals("minecraft:chest", c.blockId);
        assertEquals("east", c.properties.m_128461_("facing"));
        // Timestamps survive the round trip unchanged, which matters to eviction order.
        assertEquals(tracker.getPlayerBlocks(PLAYER).get(new BlockPos(1, 2, 3).m_121878_()).timestamp, c.timestamp);
        BaseTracker.BaseRegion r = loaded.getBaseRegions(PLAYER).get(0);
        assertEquals(List.of(new BlockPos(0, 0, 0), new BlockPos(-4, -5, -6), new BlockPos(1, 2, 3), 2),
                List.of(r.center, r.minCorner, r.maxCorner, r.blockCount));
        // isTracked answers from the loaded blocks alone.
        assertTrue(loaded.isTracked(new BlockPos(-4, -5, -6)));
    }
}
