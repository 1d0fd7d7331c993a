package com.obbenex.director;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Player Psychological Profile — tracks player behavior, stress levels, and horror response.
 *
 * <h3>Purpose</h3>
 * <p>The profile provides the Event Director with personalized data about each player.</p>
 *
 * <h3>Persistence</h3>
 * <p>Profiles are saved to JSON files in the world save directory, allowing horror
 * adaptation to persist across sessions. Transient fields are not saved.</p>
 *
 * <h3>Camera Jitter / Cortisol Tracker</h3>
 * <p>Tracks how much the player's camera moves between evaluations as an indicator of panic.</p>
 */
public class PlayerPsychProfile {

    private static final Logger LOGGER = LoggerFactory.getLogger("Obbenex/PsychProfile");
    /**
     * Gson skips transient fields. Tension, stress, AFK and window counters therefore restart at
     * their defaults on every load.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    // ---- Behavioral Metrics ----

    /** How often this player checks behind them (0.0 = never, 1.0 = constantly). */
    public double lookBehindFrequency = 0.0;

    /** Smoothed fraction of time spent sprinting. */
    public double sprintFrequency = 0.0;

    public double combatFrequency = 0.0;

    public double miningFrequency = 0.0;

    /** Smoothed fraction of time spent underground. */
    public double undergroundRatio = 0.0;

    /** Smoothed fraction of time spent at night. */
    public double nightExposureRatio = 0.0;

    /** Camera movement entropy (cortisol indicator). 0 = rock solid, 1.0 = spinning wildly. */
    public double cameraJitter = 0.0;

    /** AFK time accumulator. */
    public transient int afkTicks = 0;

    /** Current stress level derived from jitter + behavior. 0.0 = calm, 1.0 = panicking. */
    public transient double currentStress = 0.0;

    // ---- Phobia Tracking ----

    public double caveComfort = 0.5;
    public double forestComfort = 0.5;
    public double nightComfort = 0.5;
    public double isolationComfort = 0.5;
    public double openAreaComfort = 0.5;

    public String primaryFearBiome = "none";
    public String primaryFearDirection = "behind";

    /** Horror resistance builds over time. Reduces event frequency but doesn't eliminate it. */
    public double horrorResistance = 0.0;

    // ---- Event History ----

    /** Number of times each event has been experienced. */
    public Map<String, Integer> eventCounts = new HashMap<>();

    /** Timestamp of when each event last fired (for cooldowns). */
    public Map<String, Long> eventLastFired = new HashMap<>();

    /** Last category cooldown timestamps. */
    public Map<String, Long> categoryLastFired = new HashMap<>();

    /** Legendary events this player has already experienced. */
    public Set<String> legendaryEventsExperienced = new HashSet<>();

    /** Total number of unique events this player has seen. */
    public int uniqueEventsExperienced = 0;

    /** Total events fired in this player's lifetime. */
    public int totalEventsFired = 0;

    /** Number of times this player has played. */
    public int sessionCount = 0;

    /** Total playtime in ticks. */
    public long totalPlaytimeTicks = 0;

    // ---- Transient tracking state ----

    /** Player's session start tick. */
    public transient long sessionStartTick = 0;

    /** Tension level. Rises in frightening conditions, falls in safe ones. */
    public transient double tension = 0.0;

    /** Ticks since last event fired. */
    public transient long ticksSinceLastEvent = 0;

    /** Consecutive evaluations spent in darkness with a roughly level view. */
    public transient int darkStareTicks = 0;

    /** Last recorded yaw for jitter calculation. */
    public transient float prevYaw = 0.0f;
    public transient double yawDeltaAccumulator = 0.0;

    /** Evaluation counter for windowed metrics. */
    public transient int evaluationCounter = 0;
    public transient int sprintTicksWindow = 0;
    public transient int windowTicks = 0;
    public transient int undergroundTicksWindow = 0;
    public transient int nightTicksWindow = 0;

    /**
     * Update the transient tracking state from a new context snapshot.
     * Called every evaluation cycle (every 40 ticks / 2 sec).
     */
    public void updateFromContext(ContextSnapshot ctx) {
        evaluationCounter++;
        // Every counter here assumes one call per evaluation interval.
        windowTicks += EventDirector.EVAL_INTERVAL_TICKS;

        // Track yaw delta for cortisol jitter metric
        float yawDelta = Math.abs(ctx.playerYaw - prevYaw);
        // Takes the shorter way round. Turning from 179 to -179 counts as 2 degrees, not 358.
        // prevYaw is transient, so the first cycle of a session measures from yaw 0.
        if (yawDelta > 180) yawDelta = 360 - yawDelta;
        yawDeltaAccumulator += yawDelta;
        prevYaw = ctx.playerYaw;

        // Look-behind detection: quick turn (yaw delta > 90 in one window)
        if (yawDelta > 90) {
            // Each quick turn moves the value 5% of the way toward 1. Each quiet cycle keeps 98%
            // of it, so it stays within [0, 1].
            lookBehindFrequency = lookBehindFrequency * 0.95 + 0.05;
        } else {
            lookBehindFrequency *= 0.98;
        }

        // Sprint tracking
        if (ctx.isSprinting) sprintTicksWindow += EventDirector.EVAL_INTERVAL_TICKS;
        if (windowTicks > 0) {
            sprintFrequency = sprintFrequency * 0.9 + 0.1 * ((double) sprintTicksWindow / windowTicks);
        }

        // Underground tracking
        if (ctx.isUnderground) undergroundTicksWindow += EventDirector.EVAL_INTERVAL_TICKS;
        if (windowTicks > 0) {
            undergroundRatio = undergroundRatio * 0.95 + 0.05 * ((double) undergroundTicksWindow / windowTicks);
        }

        // Night exposure
        if (ctx.isNight) nightTicksWindow += EventDirector.EVAL_INTERVAL_TICKS;
        if (windowTicks > 0) {
            // Camera jitter saturates at 45 degrees per cycle, so a 9-degree turn contributes 0.2
            // before smoothing. The stress weights sum to 1.0, so the min only guards rounding.
            nightExposureRatio = nightExposureRatio * 0.95 + 0.05 * ((double) nightTicksWindow / windowTicks);
        }

        // Update camera jitter (cortisol indicator)
        cameraJitter = cameraJitter * 0.9 + 0.1 * Math.min(yawDelta / 45.0, 1.0);

        // Stress = weighted combination of jitter, look-behind, sprinting, and low health/food
        currentStress = Math.min(1.0,
                cameraJitter * 0.3
                        + lookBehindFrequency * 0.3
                        + sprintFrequency * 0.2
                        + (ctx.isLowHealth ? 0.1 : 0.0)
                        + (ctx.isLowFood ? 0.1 : 0.0));

        // Dark stare detection
        if (ctx.isDark && Math.abs(ctx.playerPitch) < 30) {
            // Counts consecutive cycles, not ticks. The director's check of darkStareTicks > 60
            // means 61 cycles, about two minutes.
            darkStareTicks++;
        } else {
            darkStareTicks = 0;
        }

        // AFK detection (no yaw movement in this window = possibly AFK)
        if (yawDelta < 0.5 && !ctx.isSprinting && !ctx.isSneaking) {
            // Counts ticks. afkTicks > 600 is first met on the 16th still cycle (640 ticks). Any
            // turn of 0.5 degrees or more, sprinting or sneaking resets it.
            afkTicks += EventDirector.EVAL_INTERVAL_TICKS;
        } else {
            afkTicks = 0;
        }

        // Comfort level tracking
        if (ctx.isCave) caveComfort = caveComfort * 0.999 + 0.001;
        // Each visit moves comfort 0.1% of the way toward 1. From 0.5 it takes about 693 cycles,
        // roughly 23 minutes, to reach 0.75.
        if (ctx.isForest) forestComfort = forestComfort * 0.999 + 0.001;
        if (ctx.isNight) nightComfort = nightComfort * 0.999 + 0.001;
        if (ctx.isAlone) isolationComfort = isolationComfort * 0.999 + 0.001;

        // Horror resistance builds
        horrorResistance = Math.min(1.0, horrorResistance + 0.00001);

        // Tick counters
        totalPlaytimeTicks += EventDirector.EVAL_INTERVAL_TICKS;
        // Resistance persists and reaches 1.0 after 100,000 cycles, about 55.6 hours of evaluated
        // play. ticksSinceLastEvent is transient and restarts at 0 each session.
        ticksSinceLastEvent += EventDirector.EVAL_INTERVAL_TICKS;

        // Reset windows
        if (windowTicks > 2400) { // 2-minute rolling window
            // Resets after the 61st cycle (2440 ticks). The window ratios then restart from a
            // single cycle, and the moving averages smooth the jump.
            sprintTicksWindow = 0;
            undergroundTicksWindow = 0;
            nightTicksWindow = 0;
            windowTicks = 0;
        }
    }

    /**
     * Record that an event was fired on this player.
     */
    public void recordEvent(String eventId, EventCategory category, long currentTick) {
        // Merging first means a count of 1 marks the first firing, which is what the unique
        // counter below checks.
        eventCounts.merge(eventId, 1, Integer::sum);
        eventLastFired.put(eventId, currentTick);
        // Keyed by enum name, so renaming a category constant loses its saved cooldown.
        categoryLastFired.put(category.name(), currentTick);
        totalEventsFired++;
        ticksSinceLastEvent = 0;

        if (!eventCounts.containsKey(eventId) || eventCounts.get(eventId) == 1) {
            uniqueEventsExperienced++;
        }

        if (category == EventCategory.LEGENDARY) {
            legendaryEventsExperienced.add(eventId);
        }
    }

    /**
     * Check if an event is on cooldown.
     */
    public boolean isEventOnCooldown(String eventId, int cooldownTicks, long currentTick) {
        Long lastFired = eventLastFired.get(eventId);
        if (lastFired == null) return false;
        // Every stamp is from this session, since startSession clears the earlier ones.
        return (currentTick - lastFired) < cooldownTicks;
    }

    /**
     * Check if a category is on cooldown.
     */
    public boolean isCategoryOnCooldown(EventCategory category, long currentTick) {
        Long lastFired = categoryLastFired.get(category.name());
        if (lastFired == null) return false;
        // Same rule as event cooldowns, using the category's own cooldown length.
        return (currentTick - lastFired) < category.categoryCooldownTicks;
    }

    /**
     * Get how many times a specific event has been experienced.
     */
    public int getEventCount(String eventId) {
        return eventCounts.getOrDefault(eventId, 0);
    }

    /**
     * Start a new session. Increments session count and resets session tick.
     */
    public void startSession(long currentTick) {
        sessionCount++;
        sessionStartTick = currentTick;
        // Stamps count server ticks, which restart with every server, so an earlier session's
        // stamps say nothing about this one.
        eventLastFired.clear();
        categoryLastFired.clear();
    }

    // ==================================================================================
    // Persistence
    // ==================================================================================

    /**
     * Save this profile to a JSON file.
     */
    public void save(Path filePath) {
        try {
            // Creates the obbenex/profiles directories on the first save.
            Files.createDirectories(filePath.getParent());
            try (Writer writer = Files.newBufferedWriter(filePath)) {
                GSON.toJson(this, writer);
            }
        } catch (IOException e) {
            // Errors are logged, not thrown, so disconnect and shutdown carry on with the
            // remaining players.
            LOGGER.error("Failed to save player profile to {}", filePath, e);
        }
    }

    /**
     * Load a profile from a JSON file, or return a default if file doesn't exist.
     */
    public static PlayerPsychProfile load(Path filePath) {
        if (Files.exists(filePath)) {
            try (Reader reader = Files.newBufferedReader(filePath)) {
                // An empty file yields null and falls through to a fresh profile. JSON keys that
                // are absent keep the field defaults.
                PlayerPsychProfile loaded = GSON.fromJson(reader, PlayerPsychProfile.class);
                if (loaded != null) {
                    // Ensure non-null collections after deserialization
                    if (loaded.eventCounts == null) loaded.eventCounts = new HashMap<>();
                    if (loaded.eventLastFired == null) loaded.eventLastFired = new HashMap<>();
                    if (loaded.categoryLastFired == null) loaded.categoryLastFired = new HashMap<>();
                    if (loaded.legendaryEventsExperienced == null) loaded.legendaryEventsExperienced = new HashSet<>();
                    return loaded;
                }
            } catch (IOException | JsonParseException e) {
                LOGGER.error("Failed to load player profile from {}", filePath, e);
            }
        }
        // A fresh profile returned here replaces the file on the next save.
        return new PlayerPsychProfile();
    }
}
