package com.obbenex;

import com.obbenex.acoustic.AcousticEngine;
import com.obbenex.acoustic.SoundEventRegistry;
import com.obbenex.alienation.AlienationEngine;
import com.obbenex.alienation.PoltergeistEngine;
import com.obbenex.alienation.SkinwalkerEngine;
import com.obbenex.alienation.SpatialFoldEngine;
import com.obbenex.alienation.VoidPocketEngine;
import com.obbenex.command.ObbenexCommand;
import com.obbenex.config.ObbenexConfig;
import com.obbenex.director.EventDirector;
import com.obbenex.director.EventRegistry;
import com.obbenex.doppelganger.DoppelgangerSpawner;
import com.obbenex.doppelganger.PathRecorder;
import com.obbenex.events.AcousticEvents;
import com.obbenex.events.EntityEvents;
import com.obbenex.events.EnvironmentalEvents;
import com.obbenex.events.ImpossibleEvents;
import com.obbenex.events.MicroEvents;
import com.obbenex.events.MicroEventsExtended;
import com.obbenex.events.VisualEvents;
import com.obbenex.gaslighting.BaseTracker;
import com.obbenex.gaslighting.GaslightingEngine;
import com.obbenex.hallucination.HallucinationEngine;
import com.obbenex.network.ModPackets;
import com.obbenex.scheduler.AsyncScheduler;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1269;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Obbenex mod entry point.
 * <p>
 * Initializes all subsystems and wires the server lifecycle, player tracking
 * and per-tick hooks.
 * </p>
 *
 * @see ObbenexConfig
 * @see EventDirector
 */
public class Obbenex implements ModInitializer {

    // ── Identifiers ────────────────────────────────────────────────────
    public static final String MOD_ID = "obbenex";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    // ── Player Tracking ────────────────────────────────────────────────
    /** Connected players mapped to the server tick at which they joined */
    private static final Map<UUID, Long> connectedPlayers = new ConcurrentHashMap<>();

    /** Overworld time captured when the server started */
    private static long serverStartWorldAge = 0;

    /** The currently running server, or null when none is active */
    private static MinecraftServer activeServer = null;

    /** Global tick counter for the server */
    private static long serverTickCount = 0;

    @Override
    public void onInitialize() {
        LOGGER.info("=== Obbenex Mod Initializing ===");
        LOGGER.info("The Prime Instance stirs...");

        // ── 1. Load Configuration ──────────────────────────────────────
        ObbenexConfig config = ObbenexConfig.load();
        // Config is loaded once here. Tick and eligibility code reads it again through
        // ObbenexConfig.get() on every call.
        LOGGER.info("Configuration loaded (modEnabled={}, globalIntensity={}, gracePeriodDays={})",
                config.modEnabled, config.globalIntensity, config.gracePeriodDays);

        // ── 2. Initialize Async Scheduler ──────────────────────────────
        AsyncScheduler.initialize();

        // ── 3. Register Network Channels ───────────────────────────────
        ModPackets.registerChannels();

        // ── 4. Initialize Event Director ───────────────────────────────
        EventDirector.initialize();

        // ── 5. Register All Horror Events ──────────────────────────────
        MicroEvents.registerAll();
        // Events must be registered after EventDirector.initialize, and before the count below is
        // logged.
        MicroEventsExtended.registerAll();
        AcousticEvents.registerAll();
        EnvironmentalEvents.registerAll();
        EntityEvents.registerAll();
        VisualEvents.registerAll();
        ImpossibleEvents.registerAll();

        LOGGER.info("Registered {} horror events with the Event Director.", EventRegistry.getEventCount());

        // ── 6. Register Server Lifecycle Events ────────────────────────
        registerLifecycleEvents();

        // ── 7. Register Player Tracking Events ─────────────────────────
        registerPlayerTracking();

        // ── 8. Register the Main Tick Handler ──────────────────────────
        registerTickHandler();

        // ── 9. Register BaseTracker Events ─────────────────────────────
        BaseTracker.registerEvents();

        // ── 10. Initialize Gaslighting Engine ──────────────────────────
        GaslightingEngine.initialize();

        // ── 11. Register Acoustic Systems ──────────────────────────────
        SoundEventRegistry.register();
        // Sound events are registered before the acoustic engine starts.
        AcousticEngine.initialize();

        // ── 12. Initialize Path Recorder & Doppelganger ────────────────
        PathRecorder.initialize();
        DoppelgangerSpawner.initialize();

        // ── 13. Initialize Alienation Systems ──────────────────────────
        AlienationEngine.initialize();
        PoltergeistEngine.initialize();
        SkinwalkerEngine.initialize();
        SpatialFoldEngine.initialize();
        VoidPocketEngine.initialize();
        HallucinationEngine.initialize();

        // ── 14. Register Commands ──────────────────────────────────────
        ObbenexCommand.register();

        LOGGER.info("=== Obbenex Mod Initialized ===");
        LOGGER.info("The world feels... familiar.");
    }

    /**
     * Create a namespaced identifier for this mod.
     *
     * @param path The path within the mod's namespace.
     * @return A new {@link class_2960}.
     */
    public static class_2960 id(String path) {
        // All identifiers share the MOD_ID namespace.
        return new class_2960(MOD_ID, path);
    }

    // ── Server Lifecycle ───────────────────────────────────────────────

    private void registerLifecycleEvents() {
        // Server started — capture the active server reference
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            activeServer = server;
            // The tick count restarts at 0, so join times in connectedPlayers are relative to this
            // start.
            serverTickCount = 0;

            // A stop shuts the scheduler and the director down, so a start after one sets them up
            // again.
            if (EventRegistry.getEventCount() == 0) {
                AsyncScheduler.initialize();
                EventDirector.initialize();
                MicroEvents.registerAll();
                MicroEventsExtended.registerAll();
                AcousticEvents.registerAll();
                EnvironmentalEvents.registerAll();
                EntityEvents.registerAll();
                VisualEvents.registerAll();
                ImpossibleEvents.registerAll();
            }

            EventDirector.onServerStarted(server);

            // Capture the world age at start
            if (server.method_30002() != null) {
                serverStartWorldAge = server.method_30002().method_8532();
            }

            LOGGER.info("Server started. World age at start: {} ticks ({} days)",
                    serverStartWorldAge, serverStartWorldAge / 24000);
        });

        // Server stopping — cleanup
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            LOGGER.info("Server stopping. Cleaning up Obbenex systems...");
            AcousticEngine.shutdown();
            DoppelgangerSpawner.shutdown();
            AlienationEngine.shutdown();
            PoltergeistEngine.shutdown();
            SkinwalkerEngine.shutdown();
            SpatialFoldEngine.shutdown();
            VoidPocketEngine.shutdown();
            HallucinationEngine.shutdown();
            // The Event Director shuts down after every engine.
            EventDirector.shutdown();
            // Shutdown is only sent to a running scheduler.
            if (AsyncScheduler.get().isRunning()) {
                AsyncScheduler.get().shutdown();
            }
            // Static state is reset so that a later server start in the same process begins with
            // no players, no server and a zero tick count.
            connectedPlayers.clear();
            activeServer = null;
            serverTickCount = 0;
            LOGGER.info("Obbenex cleanup complete.");
        });
    }

    // ── Player Tracking ────────────────────────────────────────────────

    private void registerPlayerTracking() {
        // Track player connections
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            class_3222 player = handler.method_32311();
            // The join time is the mod's own tick counter, which restarts at 0 on each server
            // start, not the world age.
            connectedPlayers.put(player.method_5667(), serverTickCount);

            // Register with Event Director for tracking
            EventDirector.onPlayerJoin(player);

            LOGGER.info("Player joined: {} (UUID: {}). Tracking for Obbenex effects.",
                    player.method_5477().getString(), player.method_5667());
        });

        // Track player disconnections
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            class_3222 player = handler.method_32311();
            connectedPlayers.remove(player.method_5667());

            // Unregister from Event Director
            EventDirector.onPlayerDisconnect(player);

            LOGGER.info("Player disconnected: {} (UUID: {}). Removed from tracking.",
                    player.method_5477().getString(), player.method_5667());
        });

        // Let the Void Pocket engine intercept block placement
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            // When field_9236 is set, the callback returns field_5811 without checking anything
            // else.
            if (world.field_9236) return class_1269.field_5811;

            class_2338 pos = hitResult.method_17777().method_10093(hitResult.method_17780());
            // Only a class_3222 player holding a class_1747 item reaches VoidPocketEngine. Every
            // other case ends with field_5811.
            if (player instanceof class_3222 sp) {
                class_1799 stack = player.method_5998(hand);
                class_1792 heldItem = stack.method_7909();
                if (heldItem instanceof class_1747 item) {
                    class_2680 state = item.method_7711().method_9564();
                    // When the engine returns true, field_5814 is returned instead of field_5811.
                    if (VoidPocketEngine.onBlockPlace(sp, pos, state)) {
                        return class_1269.field_5814;
                    }
                }
            }
            return class_1269.field_5811;
        });
    }

    // ── Main Tick Handler ──────────────────────────────────────────────

    private void registerTickHandler() {
        // The counter advances on every tick, before the active and grace-period checks, so it
        // keeps counting while effects are paused.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            serverTickCount++;
            ObbenexConfig config = ObbenexConfig.get();

            // Skip if mod is disabled
            if (!config.isActive()) return;

            // Update day scaling
            if (server.method_30002() != null) {
                long currentWorldAge = server.method_30002().method_8532();
                long daysPassed = currentWorldAge / 24000;
                config.updateDayScaling(daysPassed);

                // Check grace period
                if (daysPassed < config.gracePeriodDays) return;
            }

            // ── Main Thread Work ──────────────────────────────────────
            // 1. Gaslighting engine
            GaslightingEngine.tick(server);

            // 2. Acoustic systems
            AcousticEngine.tick(server);

            // 3. Doppelganger spawner
            DoppelgangerSpawner.tick(server);

            // 4. Alienation systems
            AlienationEngine.tick(server);
            PoltergeistEngine.tick(server);
            SkinwalkerEngine.tick(server);
            SpatialFoldEngine.tick(server);
            VoidPocketEngine.tick(server);
            HallucinationEngine.tick(server);

            // 5. Event Director tick
            EventDirector.tick(server);
        });
    }

    // ── Public API for Other Modules ───────────────────────────────────

    /** Get the map of currently connected players with their tick-join times. */
    public static Map<UUID, Long> getConnectedPlayers() {
        // Returns the live concurrent map, so changes made by callers change tracking here too.
        return connectedPlayers;
    }

    /** Get the global server tick counter. */
    public static long getServerTickCount() {
        // The count starts again from 0 on each server start and is reset to 0 on stop.
        return serverTickCount;
    }

    /** Get the world age at server start. */
    public static long getServerStartWorldAge() {
        return serverStartWorldAge;
    }

    /** Get the active server instance. */
    public static MinecraftServer getActiveServer() {
        // Set on server start and cleared on stop, so callers must handle null.
        return activeServer;
    }

    /** Check if a player is eligible for Obbenex effects. */
    public static boolean isPlayerEligible(class_3222 player) {
        ObbenexConfig config = ObbenexConfig.get();
        if (!config.isActive()) return false;

        // Check grace period
        if (player.method_37908().method_8503() != null &&
            player.method_37908().method_8503().method_30002() != null) {
            long currentWorldAge = player.method_37908().method_8503().method_30002().method_8532();
            long daysPassed = currentWorldAge / 24000;
            if (daysPassed < config.gracePeriodDays) return false;
        }

        // Check minimum distance from spawn
        if (player.method_37908().method_8503() != null &&
            player.method_37908().method_8503().method_30002() != null) {
            class_2338 spawnPos = player.method_37908().method_8503().method_30002().method_43126();
            double distSq = player.method_24515().method_10262(spawnPos);
            double minDist = config.minimumDistanceFromSpawn;
            // Squared distances avoid a square root. Example: minimumDistanceFromSpawn 100 means
            // players within 10000 squared blocks of method_43126 are not eligible.
            if (distSq < minDist * minDist) return false;
        }

        return true;
    }
}
