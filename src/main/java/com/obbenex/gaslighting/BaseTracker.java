/*
 * Keeps a persistent per-player record of the blocks each player placed and groups those blocks
 * into spatial clusters that are treated as base regions. Blocks enter through onBlockPlaced and
 * leave through onBlockBroken, which the registered break listener calls for overworld breaks by
 * server players. Both mark the data changed so the world save runs the tag writer. Positions are
 * stored as packed longs, so one instance from the overworld's storage holds everything.
 * computeBaseRegions only derives regions; a caller must pass its result to setBaseRegions for it
 * to persist and be returned by getBaseRegions.
 */
package com.obbenex.gaslighting;

import com.obbenex.ObbenexForge;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

/**
 * BaseTracker — Player base proximity detection module.
 * Tracks the blocks players place and clusters them spatially into base regions.
 */
public class BaseTracker extends SavedData {

    private static final String DATA_NAME = "obbenex_base_tracker";
    /**
     * Cap on blocks held per player; once it is reached, the next placement first evicts a tenth
     * (500) of the oldest entries.
     */
    private static final int MAX_BLOCKS_PER_PLAYER = 5000;
    /**
     * Fewest blocks a player needs for clustering to run at all, and fewest blocks a cluster needs
     * to become a region.
     */
    static final int MIN_CLUSTER_SIZE = 15;
    /**
     * Largest straight-line distance, in blocks, at which two positions join one cluster; links
     * chain, so a cluster can span far more than this.
     */
    private static final int CLUSTER_RADIUS = 32;

    /**
     * Player UUID to a map from packed block position to the block placed there.
     */
    private final Map<UUID, Map<Long, TrackedBlock>> playerBlocks = new ConcurrentHashMap<>();
    /**
     * Region lists last stored through setBaseRegions or load; they are not recomputed when blocks
     * change.
     */
    private final Map<UUID, List<BaseRegion>> playerBaseRegions = new ConcurrentHashMap<>();

    /**
     * Record of one placed block: its registry id string, its wall-clock placement time in
     * milliseconds (which sets eviction order), and each state property as a name to value-string
     * pair.
     */
    public static class TrackedBlock {
        public final String blockId;
        public final long timestamp;
        public final CompoundTag properties;

        public TrackedBlock(String blockId, long timestamp, CompoundTag properties) {
            this.blockId = blockId;
            this.timestamp = timestamp;
            this.properties = properties;
        }
    }

    /**
     * Axis-aligned box around one cluster, with inclusive corners, its midpoint and how many
     * tracked blocks it held when computed.
     */
    public static class BaseRegion {
        public final BlockPos center;
        public final BlockPos minCorner;
        public final BlockPos maxCorner;
        public final int blockCount;

        public BaseRegion(BlockPos center, BlockPos minCorner, BlockPos maxCorner, int blockCount) {
            this.center = center;
            this.minCorner = minCorner;
            this.maxCorner = maxCorner;
            this.blockCount = blockCount;
        }

        /**
         * Writes each position as one packed long under Center, Min and Max, the same form fromTag
         * reads back.
         */
        public CompoundTag toTag() {
            CompoundTag tag = new CompoundTag();
            tag.m_128356_("Center", center.m_121878_());
            tag.m_128356_("Min", minCorner.m_121878_());
            tag.m_128356_("Max", maxCorner.m_121878_());
            tag.m_128405_("Count", blockCount);
            return tag;
        }

        public static BaseRegion fromTag(CompoundTag tag) {
            return new BaseRegion(
                    BlockPos.m_122022_(tag.m_128454_("Center")),
                    BlockPos.m_122022_(tag.m_128454_("Min")),
                    BlockPos.m_122022_(tag.m_128454_("Max")),
                    tag.m_128451_("Count")
            );
        }

        /**
         * Inclusive on every axis, so a block on a face of the box counts as inside, and a
         * one-block-wide region still contains its own block.
         */
        public boolean contains(BlockPos pos) {
            return pos.m_123341_() >= minCorner.m_123341_() && pos.m_123341_() <= maxCorner.m_123341_()
                    && pos.m_123342_() >= minCorner.m_123342_() && pos.m_123342_() <= maxCorner.m_123342_()
                    && pos.m_123343_() >= minCorner.m_123343_() && pos.m_123343_() <= maxCorner.m_123343_();
        }

        /**
         * Squared distance, so callers compare it against a squared radius; a block 3 east and 4
         * north of the center gives 25.
         */
        public double distSqrToCenter(BlockPos pos) {
            return center.m_123331_(pos);
        }
    }

    public BaseTracker() {}

    /**
     * Rebuilds the tracker from the layout the save method writes; a player key that is not a
     * valid UUID is logged and skipped while the other players still load.
     */
    public static BaseTracker load(CompoundTag tag) {
        BaseTracker tracker = new BaseTracker();
        // 10 = compound tag type, 9 = list tag type
        if (tag.m_128425_("Players", 10)) {
            CompoundTag playersTag = tag.m_128469_("Players");
            for (String uuidStr : playersTag.m_128431_()) {
                try {
                    UUID uuid = UUID.fromString(uuidStr);
                    CompoundTag playerTag = playersTag.m_128469_(uuidStr);

                    // A concurrent map like the one onBlockPlaced creates, so loaded and freshly
                    // tracked players behave alike.
                    Map<Long, TrackedBlock> blocks = new ConcurrentHashMap<>();
                    ListTag blocksList = playerTag.m_128437_("Blocks", 10);
                    for (int i = 0; i < blocksList.size(); i++) {
                        CompoundTag blockTag = blocksList.m_128728_(i);
                        long pos = blockTag.m_128454_("Pos");
                        String blockId = blockTag.m_128461_("Block");
                        long timestamp = blockTag.m_128454_("Time");
                        // Blocks saved without properties get an empty tag, so properties are
                        // never null after loading.
                        CompoundTag props = blockTag.m_128425_("Props", 10)
                                ? blockTag.m_128469_("Props") : new CompoundTag();
                        blocks.put(pos, new TrackedBlock(blockId, timestamp, props));
                    }
                    tracker.playerBlocks.put(uuid, blocks);

                    // A player with no Regions list gets no entry here, so getBaseRegions falls
                    // back to an empty list for them.
                    if (playerTag.m_128425_("Regions", 9)) {
                        ListTag regionsList = playerTag.m_128437_("Regions", 10);
                        List<BaseRegion> regions = new ArrayList<>();
                        for (int i = 0; i < regionsList.size(); i++) {
                            CompoundTag regionTag = regionsList.m_128728_(i);
                            regions.add(BaseRegion.fromTag(regionTag));
                        }
                        tracker.playerBaseRegions.put(uuid, regions);
                    }
                } catch (IllegalArgumentException e) {
                    ObbenexForge.LOGGER.warn("Invalid UUID in BaseTracker data: {}", uuidStr);
                }
            }
        }

        ObbenexForge.LOGGER.info("BaseTracker loaded: tracking {} players", tracker.playerBlocks.size());
        return tracker;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        CompoundTag playersTag = new CompoundTag();

        for (var entry : playerBlocks.entrySet()) {
            CompoundTag playerTag = new CompoundTag();

            ListTag blocksList = new ListTag();
            for (var blockEntry : entry.getValue().entrySet()) {
                CompoundTag blockTag = new CompoundTag();
                blockTag.m_128356_("Pos", blockEntry.getKey());
                blockTag.m_128359_("Block", blockEntry.getValue().blockId);
                blockTag.m_128356_("Time", blockEntry.getValue().timestamp);
                blockTag.m_128365_("Props", blockEntry.getValue().properties);
                blocksList.add(blockTag);
            }
            playerTag.m_128365_("Blocks", blocksList);

            List<BaseRegion> regions = playerBaseRegions.get(entry.getKey());
            if (regions != null) {
                ListTag regionsList = new ListTag();
                for (BaseRegion region : regions) {
                    regionsList.add(region.toTag());
                }
                playerTag.m_128365_("Regions", regionsList);
            }

            playersTag.m_128365_(entry.getKey().toString(), playerTag);
        }

        tag.m_128365_("Players", playersTag);
        return tag;
    }

    public static BaseTracker getOrCreate(MinecraftServer server) {
        // Returns the instance held in the overworld's data storage, loading it or creating an
        // empty one on first use, so all callers share one object.
        ServerLevel overworld = server.m_129783_();
        // Position keys carry no level, so this single saved instance holds the overworld's blocks
        // alone.
        return overworld.m_8895_().m_164861_(BaseTracker::load, BaseTracker::new, DATA_NAME);
    }

    /**
     * Records or overwrites the block at pos for this player, then marks the data changed.
     */
    public void onBlockPlaced(UUID playerUUID, BlockPos pos, BlockState state) {
        Map<Long, TrackedBlock> blocks = playerBlocks.computeIfAbsent(playerUUID, k -> new ConcurrentHashMap<>());

        // Eviction runs before the insert, so at 5000 entries a new placement drops the 500 oldest
        // and leaves 4501. It also runs when pos is already tracked and would only be overwritten.
        if (blocks.size() >= MAX_BLOCKS_PER_PLAYER) {
            evictOldestEntries(blocks, MAX_BLOCKS_PER_PLAYER / 10);
        }

        CompoundTag props = new CompoundTag();
        // Each property value is stored as its string name under the property's name, through
        // serializeProperty.
        for (Property<?> property : state.m_61147_()) {
            props.m_128359_(property.m_61708_(), serializeProperty(state, property));
        }

        // A block the registry cannot name throws here, before anything is stored.
        String blockId = Objects.requireNonNull(
                BuiltInRegistries.f_256975_.m_7981_(state.m_60734_())
        ).toString();

        blocks.put(pos.m_121878_(), new TrackedBlock(blockId, System.currentTimeMillis(), props));
        this.m_77762_();
    }

    /**
     * Untracks pos for the breaker and then for every other player as well, so a block placed by
     * one player and broken by another stops counting for its placer. The data is marked changed
     * only when something was actually removed.
     */
    public void onBlockBroken(UUID playerUUID, BlockPos pos) {
        Map<Long, TrackedBlock> blocks = playerBlocks.get(playerUUID);
        if (blocks != null) {
            if (blocks.remove(pos.m_121878_()) != null) {
                this.m_77762_();
            }
        }

        for (var entry : playerBlocks.entrySet()) {
            if (!entry.getKey().equals(playerUUID)) {
                if (entry.getValue().remove(pos.m_121878_()) != null) {
                    this.m_77762_();
                }
            }
        }
    }

    /**
     * Scans every player's map, so the cost grows with the number of tracked players.
     */
    public boolean isTracked(BlockPos pos) {
        long posLong = pos.m_121878_();
        for (var blocks : playerBlocks.values()) {
            if (blocks.containsKey(posLong)) return true;
        }
        return false;
    }

    /**
     * For a known player this returns the live inner map, so changes made through it alter the
     * tracker without marking it changed. An unknown player gets an immutable empty map.
     */
    public Map<Long, TrackedBlock> getPlayerBlocks(UUID playerUUID) {
        return playerBlocks.getOrDefault(playerUUID, Collections.emptyMap());
    }

    public List<BaseRegion> getBaseRegions(UUID playerUUID) {
        return playerBaseRegions.getOrDefault(playerUUID, Collections.emptyList());
    }

    /**
     * Stores the given list itself, replacing any earlier list for that player.
     */
    public void setBaseRegions(UUID playerUUID, List<BaseRegion> regions) {
        playerBaseRegions.put(playerUUID, regions);
        this.m_77762_();
    }

    /**
     * Cluster tracked blocks for a player into spatial regions.
     */
    public List<BaseRegion> computeBaseRegions(UUID playerUUID) {
        // Fewer than 15 blocks can never yield a qualifying cluster, so the work is skipped and an
        // empty list is returned.
        Map<Long, TrackedBlock> blocks = playerBlocks.get(playerUUID);
        if (blocks == null || blocks.size() < MIN_CLUSTER_SIZE) {
            return Collections.emptyList();
        }

        List<BlockPos> positions = new ArrayList<>();
        for (Long posLong : blocks.keySet()) {
            positions.add(BlockPos.m_122022_(posLong));
        }

        List<BaseRegion> regions = new ArrayList<>();
        // Holds indices into positions and marks each one when it is queued, so no position is
        // queued twice or joins two clusters.
        Set<Integer> visited = new HashSet<>();

        // Breadth-first search where two positions are neighbours when within CLUSTER_RADIUS. Each
        // poll scans every position, so 5000 blocks can cost about 25 million distance checks.
        for (int i = 0; i < positions.size(); i++) {
            if (visited.contains(i)) continue;

            List<BlockPos> cluster = new ArrayList<>();
            Queue<Integer> queue = new LinkedList<>();
            queue.add(i);
            visited.add(i);

            while (!queue.isEmpty()) {
                int idx = queue.poll();
                BlockPos current = positions.get(idx);
                cluster.add(current);

                for (int j = 0; j < positions.size(); j++) {
                    if (visited.contains(j)) continue;
                    BlockPos candidate = positions.get(j);
                    // Euclidean distance: blocks 20 apart on x and 25 apart on z are about 32.02
                    // apart and do not link.
                    double dist = Math.sqrt(current.m_123331_(candidate));
                    if (dist <= CLUSTER_RADIUS) {
                        visited.add(j);
                        queue.add(j);
                    }
                }
            }

            // Smaller clusters produce no region, but their blocks remain tracked.
            if (cluster.size() >= MIN_CLUSTER_SIZE) {
                int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
                int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;

                for (BlockPos p : cluster) {
                    minX = Math.min(minX, p.m_123341_());
                    minY = Math.min(minY, p.m_123342_());
                    minZ = Math.min(minZ, p.m_123343_());
                    maxX = Math.max(maxX, p.m_123341_());
                    maxY = Math.max(maxY, p.m_123342_());
                    maxZ = Math.max(maxZ, p.m_123343_());
                }

                // Integer division truncates toward zero: minX -5 and maxX 2 give a center x of
                // -1, not -2.
                BlockPos center = new BlockPos((minX + maxX) / 2, (minY + maxY) / 2, (minZ + maxZ) / 2);
                regions.add(new BaseRegion(center, new BlockPos(minX, minY, minZ), new BlockPos(maxX, maxY, maxZ), cluster.size()));
            }
        }

        return regions;
    }

    /**
     * Sorts entries by timestamp and collects the first count keys into a list before removing
     * any, so the map is not changed while the stream walks it.
     */
    private void evictOldestEntries(Map<Long, TrackedBlock> blocks, int count) {
        blocks.entrySet().stream()
                .sorted(Comparator.comparingLong(e -> e.getValue().timestamp))
                .limit(count)
                .map(Map.Entry::getKey)
                .toList()
                .forEach(blocks::remove);
    }

    /**
     * The type parameter ties the value read from the state to this property's value type, which
     * the property's string conversion needs; a wildcard property alone would not type-check.
     */
    private static <T extends Comparable<T>> String serializeProperty(BlockState state, Property<T> property) {
        return property.m_6940_(state.m_61143_(property));
    }

    /**
     * Register event listeners for block tracking.
     */
    public static void registerEvents() {
        // Block break detection for removing tracked blocks.
        MinecraftForge.EVENT_BUS.addListener((BlockEvent.BreakEvent event) -> {
            // Only breaks by a server player in the overworld, where bases are tracked, are handled;
            // all other breaks leave tracking unchanged.
            if (event.getPlayer() instanceof ServerPlayer player && event.getLevel() instanceof ServerLevel serverLevel
                    && serverLevel.m_46472_() == Level.f_46428_) {
                // Fetched per event from the server that owns the level where the break happened.
                BaseTracker tracker = BaseTracker.getOrCreate(serverLevel.m_7654_());
                // The position is untracked for all players, not only the breaker, as
                // onBlockBroken does.
                tracker.onBlockBroken(player.m_20148_(), event.getPos());
            }
        });

        ObbenexForge.LOGGER.info("BaseTracker events registered.");
    }
}
