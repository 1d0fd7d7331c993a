package com.obbenex.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.obbenex.ObbenexForge;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * JSON-based configuration system for Obbenex.
 *
 * The config is read and written manually via Gson, so it can be
 * reloaded in-game without a restart.
 *
 * The config file gets placed in: <minecraft_dir>/config/ObbenexForge.json
 */
public class ObbenexConfig {

    /**
     * Gson builds the object through the no-arg constructor and then overwrites only the keys
     * present in the file. Fields missing from older files therefore keep the defaults below.
     */
    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .create();
    private static final String CONFIG_FILE_NAME = "ObbenexForge.json";

    // Singleton instance
    private static ObbenexConfig INSTANCE;

    // === Config Fields ===
    // NEVER rename these — they're serialized to JSON by field name

    public boolean modEnabled = true;
    public double globalIntensity = 0.5;
    public int gracePeriodDays = 3;
    public int minimumDistanceFromSpawn = 100;

    // Gaslighting + Memory Distortion
    public boolean gaslightingEnabled = true;
    public int gaslightingMinPlayerDistance = 128;
    public int gaslightingCheckIntervalTicks = 6000;
    public int gaslightingMaxAlterationsPerEvent = 2;
    public double gaslightingTriggerChance = 0.3;

    // Acoustic Paranoia
    public boolean acousticParanoiaEnabled = true;
    public int echoFootstepDurationTicks = 30;  // ~1.5 seconds at 20 ticks/sec
    public double echoFootstepChance = 0.15;
    public double fakeHissChance = 0.05;
    public int phantomChestMinDepth = 40;  // Y < 40
    public double phantomChestChance = 0.08;
    public int acousticCheckIntervalTicks = 1200; // ~1 minute

    // Spatial Displacement Event
    public boolean doppelgangerEnabled = true;
    public int pathRecordingIntervalTicks = 4;
    public int maxPathEntries = 3000;  // ~10 minutes of path data
    public int doppelgangerPlaybackDelayTicks = 12000; // trigger after ~10 minutes
    public int doppelgangerSpawnDistance = 80;
    public double doppelgangerSpawnChance = 0.10;
    public int doppelgangerCheckIntervalTicks = 3600;

    // Social Alienation
    public boolean alienationEnabled = true;
    public int nametagFlickerDurationTicks = 10;
    public double nametagFlickerChance = 0.08;
    public double petGrowlChance = 0.06;
    public double petBetrayalChance = 0.01;
    public double torchCorruptionChance = 0.10;
    public int torchCorruptionDurationTicks = 100;
    public int alienationCheckIntervalTicks = 2400; // ~2 minutes
    public double poltergeistDoorChance = 0.05;
    public double skinwalkerChance = 0.008;

    // Hallucination Injection
    public boolean hallucinationsEnabled = true;
    public int itemGlitchDurationTicks = 10;
    public double itemGlitchChance = 0.04;
    public double countFlickerChance = 0.06;
    public int hallucinationCheckIntervalTicks = 1800;

    /**
     * Load config from disk, creating defaults if none exist.
     */
    public static ObbenexConfig load() {
        Path configDir = FMLPaths.CONFIGDIR.get();
        Path configFile = configDir.resolve(CONFIG_FILE_NAME);

        if (Files.exists(configFile)) {
            try (Reader reader = Files.newBufferedReader(configFile)) {
                // Gson returns null for an empty file, which is why the next check exists.
                INSTANCE = GSON.fromJson(reader, ObbenexConfig.class);
                if (INSTANCE == null) {
                    ObbenexForge.LOGGER.warn(
                            "Config file was empty or malformed, using defaults.");
                    INSTANCE = new ObbenexConfig();
                }
                ObbenexForge.LOGGER.info("Loaded Obbenex configuration from {}", configFile);
            } catch (IOException | JsonParseException | NumberFormatException e) {
                ObbenexForge.LOGGER.error("Failed to read config file, using defaults.", e);
                // The file is not written back, so a slip in it does not cost the user their other
                // settings.
                return INSTANCE = new ObbenexConfig();
            }
        } else {
            ObbenexForge.LOGGER.info("No config file found, creating default at {}", configFile);
            INSTANCE = new ObbenexConfig();
        }

        // Runs unless the file failed to parse, so the file on disk ends up holding the full
        // current field set.
        INSTANCE.save(); // Write back to add any new fields
        return INSTANCE;
    }

    /**
     * Save current config to disk.
     */
    public void save() {
        Path configDir = FMLPaths.CONFIGDIR.get();
        Path configFile = configDir.resolve(CONFIG_FILE_NAME);

        try {
            Files.createDirectories(configDir);
            try (Writer writer = Files.newBufferedWriter(configFile)) {
                GSON.toJson(this, writer);
            }
        } catch (IOException e) {
            // Write failures are only logged. The in-memory values stay in effect until the next
            // load.
            ObbenexForge.LOGGER.error("Failed to save config file.", e);
        }
    }

    /** Get the current config instance (throws if load() was never called) */
    public static ObbenexConfig get() {
        // Throws on purpose, so that use before startup loading fails loudly instead of returning
        // null.
        if (INSTANCE == null) {
            throw new IllegalStateException(
                    "ObbenexConfig accessed before initialization! Call load() first.");
        }
        return INSTANCE;
    }

    /** Check if the mod is currently active (enabled + intensity > 0) */
    public boolean isActive() {
        return modEnabled && globalIntensity > 0;
    }

    /**
     * Calculate day-based scaling factor.
     * Before grace period ends: 0 (no events)
     * After grace period: ramps from 0.1 to 1 over 30 days
     */
    private transient double dayScalingMultiplier = 1.0;

    /**
     * dayScalingMultiplier is transient: it is never saved, and it starts at 1.0 on each loaded
     * instance until this is called. With grace 3: day 3 gives 0, day 4 gives 0.1 + 0.9 × 1/30 =
     * 0.13, day 18 gives 0.55, and day 33 onward gives 1.0.
     */
    public void updateDayScaling(long daysPassed) {
        if (daysPassed <= gracePeriodDays) {
            dayScalingMultiplier = 0;
        } else {
            long activeDays = daysPassed - gracePeriodDays;
            int maxScalingDays = 30;
            if (activeDays >= maxScalingDays) {
                dayScalingMultiplier = 1.0;
            } else {
                // Linear ramp from 0.1 to 1.0
                dayScalingMultiplier = 0.1 + 0.9 * ((double) activeDays / maxScalingDays);
            }
        }
    }

    /**
     * Apply global intensity and day scaling to a raw probability.
     * Final probability = baseProbability * globalIntensity * dayScale
     */
    public double scaledChance(double baseProbability) {
        // Nothing clamps the result. For example, 0.15 × 0.5 × 0.55 ≈ 0.041, while intensity 5
        // with full scaling turns a base of 0.3 into 1.5.
        return baseProbability * globalIntensity * dayScalingMultiplier;
    }
}
