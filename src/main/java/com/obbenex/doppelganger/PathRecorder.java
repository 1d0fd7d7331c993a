package com.obbenex.doppelganger;

import com.obbenex.ObbenexForge;
import com.obbenex.config.ObbenexConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

/**
 * Ring buffer recording player positions at the configured interval, keeping
 * up to the configured maximum number of entries per player.
 *
 * <h3>Threading safety</h3>
 * Path recording happens on the <strong>server thread</strong>.
 * The {@code CircularPathBuffer} is synchronized, so snapshots may also be
 * read from background threads.
 *
 * <h3>Data retrieval</h3>
 * When the DoppelgangerSpawner wants to replay a path, it reads a time-window
 * segment from a snapshot of the buffer.
 */
public class PathRecorder {

    /** Per-player circular buffer of movement entries. */
    private static final Map<UUID, CircularPathBuffer> playerPaths = new ConcurrentHashMap<>();

    // ── Lifecycle ──

    public static void initialize() {
        ObbenexForge.LOGGER.info("PathRecorder initialized.");
    }

    /**
     * Records the current position of the given player.
     * Called from the server thread every tick; only records at the configured interval.
     */
    public static void recordTick(ServerPlayer player) {
        ObbenexConfig config = ObbenexConfig.get();

        // Skip if doppelgänger is disabled
        if (!config.doppelgangerEnabled) return;

        long tickCount = ObbenexForge.getServerTickCount();

        // Only record at the configured interval
        if (tickCount % config.pathRecordingIntervalTicks != 0) return;

        UUID uuid = player.m_20148_();
        // The capacity is fixed when the buffer is first created. Later changes to maxPathEntries
        // do not resize existing buffers, and a capacity of 0 would fail on the first add.
        CircularPathBuffer buffer = playerPaths.computeIfAbsent(uuid,
                k -> new CircularPathBuffer(config.maxPathEntries));

        // Record the entry
        PathEntry entry = new PathEntry(
                tickCount,
                player.m_20185_(),   // X
                player.m_20186_(),   // Y
                player.m_20189_(),   // Z
                player.m_146908_(),  // Yaw
                player.m_146909_(),  // Pitch
                player.f_20911_,     // Swinging arm
                !player.m_20096_() && player.m_20184_().f_82480_ > 0, // Jumping
                player.m_20142_(),   // Sprinting
                player.m_6047_()     // Crouching
        );

        // Once the buffer is full, this overwrites the oldest entry.
        buffer.add(entry);
    }

    /**
     * Returns a snapshot of the full path for a player.
     */
    public static List<PathEntry> getPathSnapshot(UUID playerUUID) {
        CircularPathBuffer buffer = playerPaths.get(playerUUID);
        // A player with no recording yields an empty, immutable list.
        if (buffer == null) return Collections.emptyList();
        return buffer.snapshot();
    }

    /**
     * Returns the number of recorded entries for a player.
     */
    public static int getRecordedEntryCount(UUID playerUUID) {
        CircularPathBuffer buffer = playerPaths.get(playerUUID);
        return buffer == null ? 0 : buffer.size();
    }

    /**
     * Retrieves the recorded entries of the player's path whose tick lies
     * within the given window (inclusive).
     * Used by the DoppelgangerSpawner to determine what to replay.
     *
     * @param playerUUID The player to get the path for
     * @param startTick  Start of the desired time window
     * @param endTick    End of the desired time window
     * @return Recorded path entries within the time window
     */
    public static List<PathEntry> getEntriesInTimeWindow(UUID playerUUID, long startTick, long endTick) {
        CircularPathBuffer buffer = playerPaths.get(playerUUID);
        if (buffer == null) return Collections.emptyList();

        List<PathEntry> result = new ArrayList<>();
        // The lock is held only while the snapshot is copied. Filtering runs outside it, so
        // recording is not blocked meanwhile. Entries come oldest first, so the result stays in
        // chronological order.
        for (PathEntry entry : buffer.snapshot()) {
            // Both ends are inclusive.
            if (entry.tick >= startTick && entry.tick <= endTick) {
                result.add(entry);
            }
        }
        return result;
    }

    /**
     * Removes a player's path data.
     */
    public static void removePlayer(UUID playerUUID) {
        playerPaths.remove(playerUUID);
    }

    public static void shutdown() {
        playerPaths.clear();
        ObbenexForge.LOGGER.info("PathRecorder shut down. All path data cleared.");
    }

    // ── Data Classes ──

    /**
     * A single position entry in the path recording.
     */
    public static class PathEntry {
        /**
         * All fields are final, so entries can be shared with background threads once published
         * through a snapshot.
         */
        public final long tick;
        public final double x, y, z;
        public final float yaw, pitch;
        public final boolean isMining;
        public final boolean isJumping;
        public final boolean isSprinting;
        public final boolean isCrouching;

        public PathEntry(long tick, double x, double y, double z,
                         float yaw, float pitch, boolean isMining, boolean isJumping,
                         boolean isSprinting, boolean isCrouching) {
            this.tick = tick;
            this.x = x;
            this.y = y;
            this.z = z;
            this.yaw = yaw;
            this.pitch = pitch;
            this.isMining = isMining;
            this.isJumping = isJumping;
            this.isSprinting = isSprinting;
            this.isCrouching = isCrouching;
        }
    }

    // ── Circular Buffer ──

    /**
     * Fixed-size circular buffer for storing path entries per player.
     * Thread-safe via synchronization.
     */
    private static class CircularPathBuffer {
        private final PathEntry[] buffer;
        private int head = 0;  // Index of the next write position
        private int count = 0; // Number of valid entries

        CircularPathBuffer(int capacity) {
            this.buffer = new PathEntry[capacity];
        }

        /** Adds an entry, overwriting the oldest if full. */
        synchronized void add(PathEntry entry) {
            buffer[head] = entry;
            // head always points at the next slot to write. Once the buffer is full, that slot
            // also holds the oldest entry.
            head = (head + 1) % buffer.length;
            // count stops at capacity, so it never exceeds buffer.length.
            if (count < buffer.length) {
                count++;
            }
        }

        /** Returns the current number of entries. */
        synchronized int size() {
            return count;
        }

        /** Returns a chronologically-ordered snapshot of all entries. */
        synchronized List<PathEntry> snapshot() {
            // Returns a shared immutable empty list rather than a new one.
            if (count == 0) return Collections.emptyList();

            List<PathEntry> result = new ArrayList<>(count);
            // Start from the oldest entry
            int start = count < buffer.length ? 0 : head;
            for (int i = 0; i < count; i++) {
                int idx = (start + i) % buffer.length;
                if (buffer[idx] != null) {
                    result.add(buffer[idx]);
                }
            }
            return result;
        }
    }
}
