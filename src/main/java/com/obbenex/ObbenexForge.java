/*
 * Boots the mod and drives its engines from the server tick. The constructor hooks the sound and
 * entity registers to the mod bus and subscribes this instance to the game bus; common setup loads
 * config, registers packets, starts the scheduler and director stack and initializes the engines.
 * Server start records the server and re-runs the director stack only when no events are
 * registered, and server stop shuts engines down and clears the shared state. Each end-of-tick
 * advances a counter, ticks the scheduler and, once the config is active and the grace period is
 * over, ticks each engine, director last.
 */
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
import com.obbenex.entity.EntityRegistry;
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

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.TorchBlock;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Obbenex mod entry point.
 *
 * Registers content, initializes all engines and drives them from the server tick.
 */
@Mod("obbenex")
public class ObbenexForge {

    /**
     * Also the namespace prefix used by id() and by the deferred registers.
     */
    public static final String MOD_ID = "obbenex";
    public static final Logger LOGGER = LogManager.getLogger(MOD_ID);

    // ==================== Core State ====================
    private static final Map<UUID, Long> connectedPlayers = new ConcurrentHashMap<>();
    /**
     * Set on server start from the value read there; stays 0 when that level is null.
     */
    private static long serverStartWorldAge = 0;
    /**
     * Null before the first server start and again after a stop, so getActiveServer() callers must
     * handle null.
     */
    private static MinecraftServer activeServer = null;
    /**
     * Counts END-phase server ticks since the last server start; engines use it for cooldowns and
     * intervals.
     */
    private static long serverTickCount = 0;

    public ObbenexForge() {
        // Register on the mod event bus
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        // Deferred registers have to be attached to the mod bus here, during mod construction, so
        // their entries exist when registry events fire.
        SoundEventRegistry.SOUNDS.register(modEventBus);
        // Same mod-bus attachment as the sounds, for entity types.
        EntityRegistry.ENTITIES.register(modEventBus);

        // Setup phase
        modEventBus.addListener(this::setup);

        // Game event bus
        MinecraftForge.EVENT_BUS.register(this);
    }

    /**
     * The work is queued with enqueueWork so it runs on the main thread after parallel setup. The
     * order is config, packets, scheduler, director, events, then engines.
     */
    private void setup(final FMLCommonSetupEvent event) {
        event.enqueueWork(() -> {
            // Load config
            ObbenexConfig.load();

            // Register packets
            ModPackets.register();

            // Called here first and again from onServerStarted when the event registry is empty.
            startDirector();

            // Register gaslighting event handlers
            BaseTracker.registerEvents();

            // Initialize engines
            GaslightingEngine.initialize();
            // Each engine's initialize is paired with a shutdown in onServerStopping, except
            // GaslightingEngine and PathRecorder, which have none there.
            AcousticEngine.initialize();
            PathRecorder.initialize();
            DoppelgangerSpawner.initialize();

            // Initialize alienation engines
            AlienationEngine.initialize();
            PoltergeistEngine.initialize();
            SkinwalkerEngine.initialize();
            SpatialFoldEngine.initialize();
            VoidPocketEngine.initialize();

            // Initialize hallucination engine
            HallucinationEngine.initialize();

            LOGGER.info("Obbenex Forge setup complete.");
        });
    }

    /**
     * Sets up the scheduler, the director and its events. A server stop shuts all three down, so
     * a later server start calls this again.
     */
    private static void startDirector() {
        // Initialize async scheduler
        AsyncScheduler.initialize();

        // Initialize Event Director
        EventDirector.initialize();

        // Register all micro-events
        MicroEvents.registerAll();
        MicroEventsExtended.registerAll();

        // Register Forge event listeners
        AcousticEvents.registerAll();
        EnvironmentalEvents.registerAll();
        EntityEvents.registerAll();
        VisualEvents.registerAll();
        ImpossibleEvents.registerAll();
    }

    // ==================== Server Lifecycle ====================

    @SubscribeEvent
    public void onServerStarted(ServerStartedEvent event) {
        // Stored first so EventDirector.onServerStarted and later getters see the new server.
        activeServer = event.getServer();
        // Restarting the count keeps cooldown arithmetic, such as tickCount - lastTick, from
        // carrying values over from a previous server.
        serverTickCount = 0;
        // Registration is repeated only when the registry reports zero events, which keeps the
        // first start after setup from registering the same events twice.
        if (EventRegistry.getEventCount() == 0) startDirector();

        // Register server on EventDirector
        EventDirector.onServerStarted(activeServer);

        // Get world age for day scaling
        if (activeServer.m_129783_() != null) {
            // Only read once at start; if the level is null the previous value, or 0, remains.
            serverStartWorldAge = activeServer.m_129783_().m_46468_();
        }
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        // Shutdown all engines
        AcousticEngine.shutdown();
        DoppelgangerSpawner.shutdown();
        AlienationEngine.shutdown();
        PoltergeistEngine.shutdown();
        SkinwalkerEngine.shutdown();
        SpatialFoldEngine.shutdown();
        VoidPocketEngine.shutdown();
        HallucinationEngine.shutdown();
        // The director goes down after all engines; the scheduler follows last because engines may
        // still hand it work during their shutdown.
        EventDirector.shutdown();

        // Shutdown async scheduler last
        if (AsyncScheduler.get().isRunning()) {
            // The isRunning guard skips a second shutdown when the scheduler is already stopped.
            AsyncScheduler.get().shutdown();
        }

        // Emptying the map also makes AcousticEngine drop any per-player state left on its next
        // cleanup.
        connectedPlayers.clear();
        activeServer = null;
        serverTickCount = 0;
    }

    @SubscribeEvent
    public void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // The value stored is the tick count at join time, not a timestamp.
            connectedPlayers.put(player.m_20148_(), serverTickCount);
            EventDirector.onPlayerJoin(player);
        }
    }

    @SubscribeEvent
    public void onPlayerLeave(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            connectedPlayers.remove(player.m_20148_());
            EventDirector.onPlayerDisconnect(player);
            // Path data is dropped on logout only; other engines clean up through connectedPlayers
            // or the director.
            PathRecorder.removePlayer(player.m_20148_());
        }
    }

    // ==================== Server Tick ====================

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Forge fires this event in both START and END phases; filtering to END makes
        // serverTickCount rise once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        serverTickCount++;

        MinecraftServer server = event.getServer();
        // The counter has already been incremented, so it keeps advancing even if this early
        // return is taken.
        if (server == null) return;

        // Tick async background processor
        try {
            // The scheduler ticks before the active and grace checks, so queued background work
            // keeps draining while the mod is inactive.
            AsyncScheduler.tick(server);
        } catch (Exception e) {
            LOGGER.error("Error in AsyncScheduler tick", e);
        }

        ObbenexConfig config = ObbenexConfig.get();
        // When inactive, nothing below runs, including day scaling.
        if (!config.isActive()) return;

        // Update day scaling
        if (server.m_129783_() != null) {
            long currentWorldAge = server.m_129783_().m_46468_();
            // Integer division, so a value of 50000 gives 2 days passed and 71999 still gives 2.
            long daysPassed = currentWorldAge / 24000L;
            config.updateDayScaling(daysPassed);

            // Check grace period
            if (daysPassed < config.gracePeriodDays) return;
        }

        // Tick Gaslighting Engine
        try {
            // Each engine gets its own try block so one engine throwing is logged and the rest
            // still tick.
            GaslightingEngine.tick(server);
        } catch (Exception e) {
            LOGGER.error("Error in GaslightingEngine tick", e);
        }

        // Tick Acoustic Engine (every tick, but internal checks are throttled)
        try {
            AcousticEngine.tick(server);
        } catch (Exception e) {
            LOGGER.error("Error in AcousticEngine tick", e);
        }

        // Tick Doppelganger Spawner
        try {
            DoppelgangerSpawner.tick(server);
        } catch (Exception e) {
            LOGGER.error("Error in DoppelgangerSpawner tick", e);
        }

        // Tick alienation engines
        try {
            AlienationEngine.tick(server);
        } catch (Exception e) {
            LOGGER.error("Error in AlienationEngine tick", e);
        }
        try {
            PoltergeistEngine.tick(server);
        } catch (Exception e) {
            LOGGER.error("Error in PoltergeistEngine tick", e);
        }
        try {
            SkinwalkerEngine.tick(server);
        } catch (Exception e) {
            LOGGER.error("Error in SkinwalkerEngine tick", e);
        }
        try {
            SpatialFoldEngine.tick(server);
        } catch (Exception e) {
            LOGGER.error("Error in SpatialFoldEngine tick", e);
        }
        try {
            VoidPocketEngine.tick(server);
        } catch (Exception e) {
            LOGGER.error("Error in VoidPocketEngine tick", e);
        }

        // Tick hallucination engine
        try {
            HallucinationEngine.tick(server);
        } catch (Exception e) {
            LOGGER.error("Error in HallucinationEngine tick", e);
        }

        // Event Director tick
        try {
            // Ticks last, after every engine has updated for this tick.
            EventDirector.tick(server);
        } catch (Exception e) {
            LOGGER.error("Error in EventDirector tick", e);
        }
    }

    // ==================== Commands ====================

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        // All command wiring lives in ObbenexCommand; this only forwards the dispatcher, build
        // context and selection.
        ObbenexCommand.registerCommand(
                event.getDispatcher(),
                event.getBuildContext(),
                event.getCommandSelection()
        );
    }

    // ==================== Block Place (for void pockets) ====================

    @SubscribeEvent
    public void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        // Blocks placed by non-player entities are ignored.
        if (!(event.getEntity() instanceof ServerPlayer serverPlayer)) return;

        BlockPos pos = event.getPos();
        BlockState state = event.getPlacedBlock();

        // Check if this is a torch or light source and handle void pocket
        try {
            // instanceof also matches subclasses of these block classes.
            if (state.m_60734_() instanceof TorchBlock
                    || state.m_60734_() instanceof WallTorchBlock
                    || state.m_60734_() instanceof LanternBlock) {

                if (VoidPocketEngine.onBlockPlace(serverPlayer, pos, state)) {
                    // Cancelling stops the placement when the void pocket engine claims it; any
                    // exception is logged and the placement goes ahead.
                    event.setCanceled(true);
                }
            }
        } catch (Exception e) {
            LOGGER.error("Error in onBlockPlace", e);
        }
    }

    // ==================== Static Helpers ====================

    public static ResourceLocation id(String path) {
        // For example, id("whisper") gives "obbenex:whisper".
        return new ResourceLocation(MOD_ID + ":" + path);
    }

    /**
     * Returns the live concurrent map, so callers see joins and leaves as they happen and can
     * iterate while they occur.
     */
    public static Map<UUID, Long> getConnectedPlayers() {
        return connectedPlayers;
    }

    public static long getServerTickCount() {
        return serverTickCount;
    }

    public static long getServerStartWorldAge() {
        return serverStartWorldAge;
    }

    public static MinecraftServer getActiveServer() {
        return activeServer;
    }

    /**
     * Check if a player should be eligible for targeting.
     * Checks day grace period and minimum distance from spawn.
     */
    public static boolean isPlayerEligible(ServerPlayer player) {
        // Mirrors the checks in onServerTick so engines can filter players individually.
        ObbenexConfig config = ObbenexConfig.get();
        if (!config.isActive()) return false;

        // Check day grace period
        if (player.m_9236_().m_7654_() != null && player.m_9236_().m_7654_().m_129783_() != null) {
            long currentWorldAge = player.m_9236_().m_7654_().m_129783_().m_46468_();
            long daysPassed = currentWorldAge / 24000L;
            if (daysPassed < config.gracePeriodDays) return false;
        }

        // Check minimum distance from spawn
        if (player.m_9236_().m_7654_() != null && player.m_9236_().m_7654_().m_129783_() != null) {
            BlockPos spawnPos = player.m_9236_().m_7654_().m_129783_().m_220360_();
            double distSq = player.m_20183_().m_123331_(spawnPos);
            double minDist = config.minimumDistanceFromSpawn;
            // distSq is compared with the squared minimum, so a minimum of 100 excludes any distSq
            // under 10000, such as 6400.
            if (distSq < minDist * minDist) return false;
        }

        return true;
    }
}
