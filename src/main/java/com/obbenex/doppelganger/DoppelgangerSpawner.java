package com.obbenex.doppelganger;

import com.obbenex.ObbenexForge;
import com.obbenex.config.ObbenexConfig;
import com.obbenex.network.ModPackets;
import com.obbenex.scheduler.AsyncScheduler;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * The Doppelgänger Spawner — a stalking entity that replays a player's own
 * recorded path from a configured delay ago, but ONLY while the player is not
 * looking at it directly.
 *
 * <h3>Mechanics</h3>
 * <ul>
 *   <li>At the configured check interval, rolls a (difficulty-scaled) spawn
 *       chance for each eligible player</li>
 *   <li>The doppelgänger replays a segment of the player's recorded path</li>
 *   <li>It appears at the configured spawn distance from the player</li>
 *   <li><strong>CRITICAL:</strong> If the player looks directly at the
 *       doppelgänger, it despawns</li>
 *   <li>It also despawns when playback ends or the player gets too far away</li>
 * </ul>
 *
 * <h3>Client communication</h3>
 * Spawn, update and despawn messages are sent to the client via
 * {@link ModPackets}.
 *
 * <h3>Threading model</h3>
 * The spawner tick runs on the server thread. Path recording is also on the
 * server thread (via {@link PathRecorder}). Extracting the playback segment
 * runs as a background task of the {@link AsyncScheduler}.
 */
public class DoppelgangerSpawner {

    // ── State ──
    private static final AtomicInteger nextId = new AtomicInteger(1);

    /** Active doppelgängers per player. Key = player UUID, Value = active doppelgänger data. */
    private static final Map<UUID, ActiveDoppelganger> activeDoppelgangers = new ConcurrentHashMap<>();

    /** Tick of the last spawn check per player (rate limiting). */
    private static final Map<UUID, Long> lastSpawnCheckTick = new ConcurrentHashMap<>();

    /** Cosine threshold for "looking at" detection (within 15° of the look direction). */
    private static final double LOOK_AT_THRESHOLD = Math.cos(Math.toRadians(15.0));

    // ── Lifecycle ──

    public static void initialize() {
        ObbenexForge.LOGGER.info("DoppelgangerSpawner initialized.");
    }

    /**
     * Called every tick. Records paths and potentially spawns a doppelgänger.
     */
    public static void tick(MinecraftServer server) {
        ObbenexConfig config = ObbenexConfig.get();
        if (!config.doppelgangerEnabled) return;

        long tickCount = ObbenexForge.getServerTickCount();

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (!ObbenexForge.isPlayerEligible(player)) continue;

            UUID uuid = player.m_20148_();

            // Record the player's path (PathRecorder handles its own scheduling)
            PathRecorder.recordTick(player);

            // Check for active doppelgänger
            ActiveDoppelganger active = activeDoppelgangers.get(uuid);
            // Only one doppelgänger per player exists at a time, so spawn attempts run only while
            // none is active for this player.
            if (active != null) {
                // Doppelgänger is active — update its position and check gaze
                tickActiveDoppelganger(player, active, tickCount);
            } else {
                // Check if we should spawn a new one
                trySpawnDoppelganger(player, config, tickCount);
            }
        }

        // Cleanup: remove doppelgängers for disconnected players
        activeDoppelgangers.entrySet().removeIf(entry -> {
            UUID uuid = entry.getKey();
            if (!ObbenexForge.getConnectedPlayers().containsKey(uuid)) {
                ObbenexForge.LOGGER.debug("Cleaning up doppelgänger for disconnected player {}", uuid);
                return true;
            }
            return false;
        });
    }

    // ── Spawn Logic ──

    /**
     * Attempts to spawn a new doppelgänger if conditions are met.
     */
    private static void trySpawnDoppelganger(ServerPlayer player, ObbenexConfig config, long tickCount) {
        UUID uuid = player.m_20148_();

        // Rate-limit checks
        Long lastCheck = lastSpawnCheckTick.get(uuid);
        // A player with no recorded check passes at once. After that, checks are at least
        // doppelgangerCheckIntervalTicks apart.
        if (lastCheck != null && (tickCount - lastCheck) < config.doppelgangerCheckIntervalTicks) {
            return;
        }
        // The timestamp is stored before the roll and the data check, so a failed roll or too
        // little path data still waits a full interval.
        lastSpawnCheckTick.put(uuid, tickCount);

        // Roll for spawn chance
        double chance = config.scaledChance(config.doppelgangerSpawnChance);
        // The spawn goes ahead when the roll is at or below the chance. A chance of 1 or more
        // always goes ahead.
        if (ThreadLocalRandom.current().nextDouble() > chance) {
            return;
        }

        // Check if we have enough path data
        int entryCount = PathRecorder.getRecordedEntryCount(uuid);
        // Integer division, and pathRecordingIntervalTicks must be positive. For example, a delay
        // of 1200 and an interval of 20 need 60 recorded entries.
        int requiredEntries = config.doppelgangerPlaybackDelayTicks / config.pathRecordingIntervalTicks;
        if (entryCount < requiredEntries) {
            return; // Not enough historical data yet
        }

        // Find the historical segment to replay
        AsyncScheduler.get().submitTask(
                // Background: extract the path segment from the recording
                () -> findPlaybackSegment(uuid, tickCount, config),
                // Server thread: spawn the doppelgänger
                (segment, server) -> {
                    // An empty segment means the window held fewer than 20 entries, so nothing
                    // spawns.
                    if (segment == null || segment.isEmpty()) return;

                    // The player is looked up again by UUID on the server thread, because the
                    // background task may finish ticks later.
                    ServerPlayer targetPlayer = server.m_6846_().m_11259_(uuid);
                    if (targetPlayer == null) return; // Player disconnected during background processing

                    spawnDoppelganger(targetPlayer, segment, config);
                }
        );
    }

    /**
     * Finds the historical path segment for playback.
     * Selects a 600-tick window from the player's recording history,
     * starting the configured playback delay before the current tick.
     *
     * @return The path entries for the doppelgänger to replay, or an empty list
     *         if the window holds fewer than 20 entries
     */
    private static List<PathRecorder.PathEntry> findPlaybackSegment(
            UUID playerUUID, long currentTick, ObbenexConfig config) {

        // Calculate the window: playback delay ago, 600 ticks long
        long playbackDelay = config.doppelgangerPlaybackDelayTicks;
        // Example: at tick 10000 with a delay of 6000, the window is ticks 4000 to 4600, both
        // inclusive. At a 20-tick interval that holds at most 31 entries.
        long segmentStart = currentTick - playbackDelay;
        long segmentEnd = segmentStart + 600; // 30-second window (600 ticks)

        List<PathRecorder.PathEntry> entries = PathRecorder.getEntriesInTimeWindow(
                playerUUID, segmentStart, segmentEnd);

        // The window must hold at least 20 entries, so very short replays never start.
        if (entries.size() < 20) {
            // Not enough data in the window
            return Collections.emptyList();
        }

        return entries;
    }

    /**
     * Spawns a doppelgänger at the configured distance from the player.
     */
    private static void spawnDoppelganger(ServerPlayer player, List<PathRecorder.PathEntry> segment,
                                           ObbenexConfig config) {
        int doppelgangerId = nextId.getAndIncrement();
        UUID uuid = player.m_20148_();

        // Calculate spawn position relative to the replayed path's starting point
        PathRecorder.PathEntry firstEntry = segment.get(0);

        // Horizontal direction and distance from the player to the path's start
        double dx = firstEntry.x - player.m_20185_();
        double dz = firstEntry.z - player.m_20189_();
        // Only the horizontal distance is used. The height comes from the recording.
        double dist = Math.sqrt(dx * dx + dz * dz);

        double spawnX, spawnZ;
        // Above 10 blocks the spawn point is placed exactly doppelgangerSpawnDistance from the
        // player, toward the path start. Example: dx=30, dz=40 gives dist 50, and a spawn distance
        // of 20 gives scale 0.4 and an offset of (12, 16). Closer than that, the direction is
        // unreliable and the division approaches zero, so a random angle is used.
        if (dist > 10) {
            // Spawn toward the path start, at the configured spawn distance
            double scale = config.doppelgangerSpawnDistance / dist;
            spawnX = player.m_20185_() + dx * scale;
            spawnZ = player.m_20189_() + dz * scale;
        } else {
            // Player was close to path start — spawn at a random offset
            double angle = ThreadLocalRandom.current().nextDouble(Math.PI * 2);
            spawnX = player.m_20185_() + Math.cos(angle) * config.doppelgangerSpawnDistance;
            spawnZ = player.m_20189_() + Math.sin(angle) * config.doppelgangerSpawnDistance;
        }

        // The height can differ from the player's current height, because it is the recorded
        // height at the path start.
        double spawnY = firstEntry.y; // Use the historical Y position

        ActiveDoppelganger active = new ActiveDoppelganger(
                doppelgangerId, segment, 0, spawnX, spawnY, spawnZ,
                firstEntry.yaw, firstEntry.pitch, ObbenexForge.getServerTickCount()
        );

        // Replaces any entry for this player, so a later spawn overwrites an earlier one.
        activeDoppelgangers.put(uuid, active);

        // Notify the client to render the doppelgänger
        ModPackets.sendDoppelgangerSpawn(player, doppelgangerId, spawnX, spawnY, spawnZ,
                firstEntry.yaw, firstEntry.pitch);

        ObbenexForge.LOGGER.info(
                "Doppelgänger {} spawned for {} at ({}, {}, {}) with {} entries",
                doppelgangerId, player.m_7755_().getString(),
                String.format("%.1f", spawnX), String.format("%.1f", spawnY), String.format("%.1f", spawnZ),
                segment.size()
        );
    }

    // ── Active Doppelgänger Management ──

    /**
     * Ticks the active doppelgänger: updates its position, checks gaze.
     */
    private static void tickActiveDoppelganger(ServerPlayer player, ActiveDoppelganger active, long tickCount) {
        // CHECK: is the player looking at the doppelgänger?
        if (isPlayerLookingAt(player, active.currentX, active.currentY, active.currentZ)) {
            // DESPAWN: the doppelgänger cannot be observed directly
            despawnDoppelganger(player, active, (byte) 0);
            return;
        }

        // CHECK: how far is the player from the doppelgänger?
        double distSq = player.m_20275_(active.currentX, active.currentY, active.currentZ);

        // If the player is more than 150 blocks away, it despawns
        if (distSq > 150.0 * 150.0) {
            despawnDoppelganger(player, active, (byte) 2);
            return;
        }

        // Advance the playback
        ObbenexConfig config = ObbenexConfig.get();
        // Entries are spaced pathRecordingIntervalTicks apart, so this maps elapsed ticks to an
        // entry. Example: an interval of 20 and 45 ticks gives index 2. Playback lasts about size
        // × interval ticks.
        int ticksSinceSpawn = (int) (tickCount - active.spawnTick);
        int entryIndex = ticksSinceSpawn / config.pathRecordingIntervalTicks;

        if (entryIndex >= active.playbackSegment.size()) {
            // Playback finished — despawn
            despawnDoppelganger(player, active, (byte) 1);
            return;
        }

        // Update position from playback
        PathRecorder.PathEntry entry = active.playbackSegment.get(entryIndex);
        PathRecorder.PathEntry firstEntry = active.playbackSegment.get(0);

        // Calculate offset from the first entry
        double offsetX = entry.x - firstEntry.x;
        double offsetY = entry.y - firstEntry.y;
        double offsetZ = entry.z - firstEntry.z;

        active.currentX = active.spawnX + offsetX;
        active.currentY = active.spawnY + offsetY;
        active.currentZ = active.spawnZ + offsetZ;

        // Send update to client at the path recording interval
        if (ticksSinceSpawn % config.pathRecordingIntervalTicks == 0) {
            ModPackets.sendDoppelgangerUpdate(player, active.id,
                    active.currentX, active.currentY, active.currentZ,
                    entry.yaw, entry.pitch,
                    entry.isMining, entry.isJumping);
        }
    }

    /**
     * Despawns a doppelgänger.
     * Reason codes: 0 = looked at, 1 = playback ended, 2 = distance exceeded.
     */
    private static void despawnDoppelganger(ServerPlayer player, ActiveDoppelganger active, byte reason) {
        // Removed before the packet is sent, so this player gets no further ticks for this
        // doppelgänger.
        activeDoppelgangers.remove(player.m_20148_());

        ModPackets.sendDoppelgangerDespawn(player, active.id, reason);

        // These codes are sent to the client in the despawn packet and must stay the same on both
        // sides.
        String reasonStr = switch (reason) {
            case 0 -> "looked at directly";
            case 1 -> "playback ended";
            case 2 -> "distance exceeded";
            default -> "unknown";
        };

        ObbenexForge.LOGGER.debug("Doppelgänger {} despawned for {} (reason: {})",
                active.id, player.m_7755_().getString(), reasonStr);
    }

    // ── Gaze Detection ──

    /**
     * Checks if the player is looking directly at the given point.
     * Uses a cone-based check: if the angle between the player's look vector
     * and the vector to the point is within {@link #LOOK_AT_THRESHOLD},
     * the player is considered to be looking directly at it.
     */
    private static boolean isPlayerLookingAt(ServerPlayer player, double x, double y, double z) {
        Vec3 lookVec = player.m_20154_(); // Player's look direction (normalized)
        Vec3 toTarget = new Vec3(
                x - player.m_20185_(),
                y - player.m_20188_(), // Use eye height
                z - player.m_20189_()
        );

        double distance = toTarget.m_82553_();
        // Within 1 block it always counts as seen. This also avoids normalizing a near-zero
        // vector.
        if (distance < 1.0) return true; // Within 1 block always counts as looked at

        toTarget = toTarget.m_82541_(); // Normalize

        // Dot product gives cosine of angle between vectors
        double dot = lookVec.m_82526_(toTarget);

        // If the dot product is above the threshold, the player is looking directly at it
        return dot >= LOOK_AT_THRESHOLD;
    }

    // ── Data Classes ──

    /**
     * Represents an active doppelgänger currently being replayed.
     */
    private static class ActiveDoppelganger {
        final int id;
        final List<PathRecorder.PathEntry> playbackSegment;
        final int playbackIndex;
        final double spawnX, spawnY, spawnZ;
        double currentX, currentY, currentZ;
        final float initialYaw, initialPitch;
        final long spawnTick;

        ActiveDoppelganger(int id, List<PathRecorder.PathEntry> playbackSegment, int playbackIndex,
                           double spawnX, double spawnY, double spawnZ,
                           float initialYaw, float initialPitch, long spawnTick) {
            this.id = id;
            this.playbackSegment = playbackSegment;
            this.playbackIndex = playbackIndex;
            this.spawnX = spawnX;
            this.spawnY = spawnY;
            this.spawnZ = spawnZ;
            this.currentX = spawnX;
            this.currentY = spawnY;
            this.currentZ = spawnZ;
            this.initialYaw = initialYaw;
            this.initialPitch = initialPitch;
            this.spawnTick = spawnTick;
        }
    }

    // ── Shutdown ──

    public static void shutdown() {
        // Path data is cleared too, so history has to be rebuilt before the next spawn.
        activeDoppelgangers.clear();
        lastSpawnCheckTick.clear();
        PathRecorder.shutdown();
        ObbenexForge.LOGGER.info("DoppelgangerSpawner shut down.");
    }
}
