package com.obbenex.director;

import com.obbenex.ObbenexForge;
import com.obbenex.config.ObbenexConfig;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Event Director — The "Prime Instance" of Obbenex.
 *
 * <p>This is the central brain of the mod. It evaluates online players,
 * tracks their tension, and decides when to fire horror events.</p>
 *
 * <h3>Tick Cycle (every EVAL_INTERVAL_TICKS):</h3>
 * <ol>
 *   <li>For each eligible player: gather context (light, time, health, etc.)</li>
 *   <li>Update player psychological profile</li>
 *   <li>Update the player's tension level</li>
 *   <li>Check for enforced silence and cooldowns</li>
 *   <li>Roll for event: chance scales with tension, config intensity and time since last event</li>
 *   <li>If triggered: select event from weighted category pool, context-filtered</li>
 *   <li>Execute the event</li>
 * </ol>
 */
public final class EventDirector {

    private static final Logger LOGGER = LoggerFactory.getLogger("Obbenex/Director");

    /** Evaluate event firing every 2 seconds (40 ticks). */
    static final int EVAL_INTERVAL_TICKS = 40;

    /** Active player profiles. */
    private static final Map<UUID, PlayerPsychProfile> profiles = new ConcurrentHashMap<>();

    /** Directory for persisting player profiles. */
    private static Path profilesDir;

    /** Whether the director has been initialized. */
    private static boolean initialized = false;

    /**
     * Initialize the Event Director.
     */
    public static void initialize() {
        LOGGER.info("EventDirector initialized. The Prime Instance awakens...");
        initialized = true;
    }

    /**
     * Called when the server starts. Sets up profile persistence directory.
     */
    public static void onServerStarted(MinecraftServer server) {
        // The profile directory is set only here. Until the server has started, joins get an
        // unsaved fresh profile, and disconnect and shutdown skip saving.
        profilesDir = server.m_129843_(LevelResource.f_78182_)
                .resolve("obbenex")
                .resolve("profiles");
        LOGGER.info("Player profiles directory: {}", profilesDir);
    }

    /**
     * Called when a player joins. Loads or creates their psychological profile.
     */
    public static void onPlayerJoin(ServerPlayer player) {
        UUID uuid = player.m_20148_();
        // With no directory the profile is neither loaded nor given a session, so sessionCount
        // stays 0.
        if (profilesDir != null) {
            Path profilePath = profilesDir.resolve(uuid + ".json");
            PlayerPsychProfile profile = PlayerPsychProfile.load(profilePath);
            // Runs after load, so a missing or unreadable file still starts as session 1.
            profile.startSession(ObbenexForge.getServerTickCount());
            profiles.put(uuid, profile);
            LOGGER.info("Loaded profile for {} (sessions: {}, events seen: {}, resistance: {})",
                    player.m_7755_().getString(),
                    profile.sessionCount,
                    profile.uniqueEventsExperienced,
                    String.format("%.2f", profile.horrorResistance));
        } else {
            profiles.put(uuid, new PlayerPsychProfile());
        }
    }

    /**
     * Called when a player disconnects. Saves their profile.
     */
    public static void onPlayerDisconnect(ServerPlayer player) {
        UUID uuid = player.m_20148_();
        // The profile leaves the active map even when no save happens. With no directory it is
        // simply dropped.
        PlayerPsychProfile profile = profiles.remove(uuid);
        if (profile != null && profilesDir != null) {
            Path profilePath = profilesDir.resolve(uuid + ".json");
            profile.save(profilePath);
            LOGGER.info("Saved profile for {} (total events: {})",
                    player.m_7755_().getString(),
                    profile.totalEventsFired);
        }
    }

    /**
     * The main tick cycle. Called every server tick.
     * Actual event evaluation only runs every EVAL_INTERVAL_TICKS.
     */
    public static void tick(MinecraftServer server) {
        if (!initialized) return;

        ObbenexConfig config = ObbenexConfig.get();
        if (!config.isActive()) return;

        long tickCount = ObbenexForge.getServerTickCount();
        // Runs only on ticks divisible by 40, so every eligible player is evaluated on the same
        // tick.
        if (tickCount % EVAL_INTERVAL_TICKS != 0) return;

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (!ObbenexForge.isPlayerEligible(player)) continue;
            evaluatePlayer(player, tickCount, config);
        }
    }

    /**
     * Core evaluation loop for a single player.
     */
    private static void evaluatePlayer(ServerPlayer player, long tickCount, ObbenexConfig config) {
        UUID uuid = player.m_20148_();
        PlayerPsychProfile profile = profiles.get(uuid);
        // A profile created here was never loaded from disk. On disconnect it is saved to the
        // player's file, replacing whatever was there.
        if (profile == null) {
            // Should not happen, but handle gracefully
            profile = new PlayerPsychProfile();
            profiles.put(uuid, profile);
        }

        // 1. Gather context
        ContextSnapshot context = new ContextSnapshot(player, tickCount);

        // 2. Update player profile from context
        profile.updateFromContext(context);

        // 3. Update tension level
        updateTension(profile, context);

        // 4. Check global cooldown — "Ghost Gaps"
        if (AdaptiveHorror.shouldEnforceSilence(profile)) {
            // Silence is checked only after the profile and tension updates, so counters and
            // tension keep moving during enforced quiet.
            return;
        }

        // 5. Roll for event firing
        double fireChance = calculateFireChance(profile, context, config);
        // Passes when the roll is at most fireChance. nextDouble is in [0, 1), so a chance of 0
        // passes only on a roll of exactly 0.0.
        if (ThreadLocalRandom.current().nextDouble() > fireChance) {
            return;
        }

        // 6. Select event category (weighted by tension and history)
        EventCategory category = selectCategory(profile, context);
        // MICRO is always in the pool, so selectCategory as shown never returns null.
        if (category == null) return;

        // 7. Check category cooldown
        if (profile.isCategoryOnCooldown(category, tickCount)) {
            // The cooldown is checked after selection, so a cooling category ends the cycle
            // instead of re-rolling another one.
            return;
        }

        // 8. Select specific event from category
        HorrorEvent event = selectEvent(category, player, context, profile, tickCount);
        // Null when the category has no registered events or none passes canFire and the weight
        // floor.
        if (event == null) return;

        // 9. Check event-specific cooldown
        if (event.getCooldownTicks() > 0 &&
                profile.isEventOnCooldown(event.getId(), event.getCooldownTicks(), tickCount)) {
            // A cooldown of 0 or less skips the history lookup entirely.
            return;
        }

        // 10. Legendary events fire at most once per lifetime
        if (event.getCategory() == EventCategory.LEGENDARY &&
                profile.legendaryEventsExperienced.contains(event.getId())) {
            // Only the LEGENDARY category is checked against the lifetime set, which recordEvent
            // fills.
            return;
        }

        // 11. Execute the event!
        try {
            event.execute(player, context, profile);
            // Recorded only if execute returns normally. A throwing event sets no cooldown and
            // does not reset ticksSinceLastEvent, so it can be picked again next cycle.
            profile.recordEvent(event.getId(), event.getCategory(), tickCount);
            LOGGER.info("EVENT FIRED: [{}] {} for {} (tension: {}, stress: {})",
                    category, event.getId(),
                    player.m_7755_().getString(),
                    String.format("%.2f", profile.tension),
                    String.format("%.2f", profile.currentStress));
        } catch (Exception e) {
            LOGGER.error("Error executing event {} for {}: {}",
                    event.getId(), player.m_7755_().getString(), e.getMessage(), e);
        }

        // 12. Post-event clustering check (the assignment has no effect)
        if (AdaptiveHorror.shouldClusterEvents(profile)) {
            profile.ticksSinceLastEvent = profile.ticksSinceLastEvent;
        }
    }

    /**
     * Update the player's tension level based on their current context and history.
     *
     * <p>Tension is the core "pressure to scare" metric. Higher tension = higher
     * event probability. It rises from environmental horror and drops during safe times.</p>
     */
    private static void updateTension(PlayerPsychProfile profile, ContextSnapshot context) {
        // Deltas are per 2-second cycle. In darkness, underground, deep underground and alone,
        // tension gains 0.008+0.005+0.008+0.004 = 0.025, reaching 0.5 from 0 in 20 cycles, about
        // 40 seconds.
        double tension = profile.tension;

        // ---- Tension SOURCES (things that scare) ----

        // Darkness tension
        if (context.isDark) tension += 0.008;
        if (context.isDim) tension += 0.003;
        if (context.isUnderground) tension += 0.005;
        if (context.isDeepUnderground) tension += 0.008;

        // Night terrors
        if (context.isNight) tension += 0.003;
        if (context.isAlone) tension += 0.004;
        if (context.isIsolated) tension += 0.006;

        // Health-based vulnerability
        if (context.isLowHealth) tension += 0.01;
        if (context.isLowFood) tension += 0.005;

        // Weather
        if (context.isRaining) tension += 0.002;
        if (context.isThundering) tension += 0.005;
        // Full moon tension boost (phase 0 = full moon)
        if (context.moonPhase == 0) tension += 0.003;

        // Time since last event (accumulating dread)
        if (profile.ticksSinceLastEvent > 6000L) tension += 0.002; // 5 min since last event
        // Both time bonuses stack past 18000 ticks, adding 0.007 per cycle.
        if (profile.ticksSinceLastEvent > 18000L) tension += 0.005; // 15 min — it's coming

        // Camera behavior indicates paranoia
        if (profile.darkStareTicks > 60) tension += 0.01;

        // ---- SAFE CONDITIONS (tension drops) ----

        // Sunlight on surface
        if (!context.isNight && context.isOnSurface) tension -= 0.01;

        // Near other players
        if (context.nearbyPlayerCount > 0) tension -= 0.008;

        // Many nearby entities (safety in numbers, or at least in witnesses)
        if (context.nearbyEntityCount > 5) tension -= 0.003;

        // Well-lit environment
        if (!context.isDark && !context.isDim) tension -= 0.005;

        // Full armor
        if (context.hasFullArmor) tension -= 0.003;
        // A lit, daytime surface spot near another player loses 0.01+0.008+0.005 = 0.023 per cycle
        // before the clamp to [0, 1].
        if (context.hasDiamondPlusGear) tension -= 0.002;

        // AFK
        if (profile.afkTicks > 600) tension -= 0.02; // 30 seconds AFK → tension drops fast

        // Clamp
        profile.tension = Math.max(0.0, Math.min(1.0, tension));
    }

    /**
     * Calculate the probability that an event fires this cycle.
     */
    private static double calculateFireChance(PlayerPsychProfile profile,
                                               ContextSnapshot context,
                                               ObbenexConfig config) {
        // The intensity steps multiply and then divide by globalIntensity, so the net factor is
        // config.scaledChance(1.0).
        double base = profile.tension * 0.15; // Base chance scales with tension

        // Apply global intensity from config
        base *= config.globalIntensity;

        // Scale with event density
        base *= config.scaledChance(1.0) / config.globalIntensity;

        // Time-since-last boost (more time without event = higher chance)
        if (profile.ticksSinceLastEvent > 24000L) {
            base *= 1.5; // 20+ min without event → 50% bonus
        }
        // The time boosts stack to 3.0 past 54000 ticks. At tension 1.0, a net factor of 1.0 and
        // no resistance, that gives 0.15 * 3 = 0.45, under the 0.5 cap. Full resistance lowers it
        // to 0.315.
        if (profile.ticksSinceLastEvent > 54000L) {
            base *= 2.0; // 45+ min → double chance
        }

        // Horror resistance nerfs event frequency
        base *= (1.0 - profile.horrorResistance * 0.3);

        // Cap maximum chance per evaluation cycle
        return Math.min(0.5, base);
    }

    /**
     * Select which category of event to fire.
     * Higher tension and time-since-last-event → shift towards more intense categories.
     */
    private static EventCategory selectCategory(PlayerPsychProfile profile, ContextSnapshot context) {
        // At tension 0.6 the weights are MICRO 0.82, ENVIRONMENTAL 0.24, ACOUSTIC 0.30, VISUAL
        // 0.12 and ENTITY 0.06. The total is 1.54, so MICRO is chosen about 53% of the time.
        double tension = profile.tension;
        ThreadLocalRandom random = ThreadLocalRandom.current();

        // Build weighted pool
        List<WeightedCategory> pool = new ArrayList<>();

        // Micro-scares: always available
        pool.add(new WeightedCategory(EventCategory.MICRO, 1.0 - tension * 0.3));

        // Environmental: available above 0.1 tension
        if (tension > 0.1) {
            pool.add(new WeightedCategory(EventCategory.ENVIRONMENTAL, 0.4 * tension));
        }

        // Acoustic: available above 0.15 tension
        if (tension > 0.15) {
            pool.add(new WeightedCategory(EventCategory.ACOUSTIC, 0.5 * tension));
        }

        // Visual: available above 0.3 tension
        if (tension > 0.3) {
            pool.add(new WeightedCategory(EventCategory.VISUAL, 0.2 * tension));
        }

        // Entity: available above 0.5 tension
        if (tension > 0.5) {
            pool.add(new WeightedCategory(EventCategory.ENTITY, 0.1 * tension));
        }

        // Impossible: available above 0.7 tension
        if (tension > 0.7) {
            pool.add(new WeightedCategory(EventCategory.IMPOSSIBLE, 0.05 * tension));
        }

        // Legendary: only above 0.9 tension, and very rare
        if (tension > 0.9 && profile.ticksSinceLastEvent > 36000L) {
            // The fixed 0.01 weight needs 36000 ticks without an event. At tension 1.0 the pool
            // totals 1.96, so LEGENDARY is about 0.5% of picks.
            pool.add(new WeightedCategory(EventCategory.LEGENDARY, 0.01));
        }

        // MICRO is always added, and its weight is at least 0.7 because tension is clamped to 1.
        // The pool is never empty and the total stays positive.
        if (pool.isEmpty()) return null;

        // Weighted random selection
        double totalWeight = 0;
        for (WeightedCategory wc : pool) totalWeight += wc.weight;
        double roll = random.nextDouble() * totalWeight;
        double cumulative = 0;
        for (WeightedCategory wc : pool) {
            cumulative += wc.weight;
            if (roll <= cumulative) return wc.category;
        }
        // Reached only if no cumulative sum covers the roll. It falls back to the first entry,
        // MICRO.
        return pool.get(0).category;
    }

    /**
     * Select a specific event from a category, respecting eligibility.
     */
    private static HorrorEvent selectEvent(EventCategory category, ServerPlayer player,
                                            ContextSnapshot context, PlayerPsychProfile profile,
                                            long tickCount) {
        // A read-only view of the live registry list, so events registered later appear here.
        List<HorrorEvent> candidates = EventRegistry.getByCategory(category);
        if (candidates.isEmpty()) return null;

        // Filter eligible events
        List<WeightedEvent> eligible = new ArrayList<>();
        for (HorrorEvent event : candidates) {
            try {
                // Exceptions from canFire or adjustWeight skip only this event. The message is
                // logged without a stack trace and the other candidates are still considered.
                if (!event.canFire(player, context, profile)) continue;

                double weight = event.getBaseWeight();

                // Adjust weight based on context and profile
                weight *= AdaptiveHorror.adjustWeight(event, profile, context);

                // Weights at or below 0.001, including zero and negative adjusted weights, are
                // dropped so the roll range stays positive.
                if (weight > 0.001) {
                    eligible.add(new WeightedEvent(event, weight));
                }
            } catch (Exception e) {
                LOGGER.error("Error evaluating event {}: {}", event.getId(), e.getMessage());
            }
        }

        if (eligible.isEmpty()) return null;

        // Weighted random selection
        double totalWeight = 0;
        for (WeightedEvent we : eligible) totalWeight += we.weight;
        double roll = ThreadLocalRandom.current().nextDouble() * totalWeight;
        double cumulative = 0;
        for (WeightedEvent we : eligible) {
            cumulative += we.weight;
            if (roll <= cumulative) return we.event;
        }
        // Same fallback as category selection: the first eligible event.
        return eligible.get(0).event;
    }

    /**
     * Get a player's psychological profile.
     */
    public static PlayerPsychProfile getProfile(UUID uuid) {
        return profiles.get(uuid);
    }

    /**
     * Get all active profiles (read-only view).
     */
    public static Map<UUID, PlayerPsychProfile> getAllProfiles() {
        // The view tracks later joins and leaves. The profiles inside it remain mutable.
        return Collections.unmodifiableMap(profiles);
    }

    /**
     * Save all profiles and shut down.
     */
    public static void shutdown() {
        // Profiles are written only if the server-start hook set a directory. They are cleared
        // either way.
        for (Map.Entry<UUID, PlayerPsychProfile> entry : profiles.entrySet()) {
            if (profilesDir != null) {
                Path profilePath = profilesDir.resolve(entry.getKey() + ".json");
                entry.getValue().save(profilePath);
            }
        }
        profiles.clear();
        // Events must be registered again, and initialize called again, before tick does anything.
        EventRegistry.clear();
        initialized = false;
        LOGGER.info("EventDirector shut down. All profiles saved.");
    }

    // ==================================================================================
    // Internal helper records
    // ==================================================================================

    private record WeightedCategory(EventCategory category, double weight) {}
    private record WeightedEvent(HorrorEvent event, double weight) {}
}
