package com.obbenex.director;

import java.util.concurrent.ThreadLocalRandom;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Adaptive Horror Curve — dynamically adjusts event selection
 * based on player behavior, psychological state, and context.
 */
public final class AdaptiveHorror {

    private static final Logger LOGGER = LoggerFactory.getLogger("Obbenex/Adaptive");

    private AdaptiveHorror() {}

    /**
     * Adjust an event's selection weight based on player profile.
     */
    public static double adjustWeight(HorrorEvent event,
                                       PlayerPsychProfile profile,
                                       ContextSnapshot context) {
        double multiplier = 1.0;

        String eventId = event.getId();

        // Suppress repeatedly seen events
        int seenCount = profile.getEventCount(eventId);
        if (seenCount > 0) {
            // Each sighting removes 15%, with a floor at 0.1: one sighting gives 0.85, three give
            // 0.55, and six or more give 0.1.
            multiplier *= Math.max(0.1, 1.0 - (seenCount * 0.15));
        }

        // Surprise multiplier based on the player's comfort in the current location
        multiplier *= getLocationSurpriseFactor(event, profile, context);

        // Events the player has never seen get a boost
        if (seenCount == 0) {
            // The boost for unseen events compounds with the location factor, so it can push the
            // weight past the final cap.
            multiplier *= 1.5;
        }

        // Weight adjustments based on horror resistance
        if (profile.horrorResistance > 0.3) {
            if (event.getCategory() == EventCategory.MICRO) {
                multiplier *= 0.7; // Already desensitized
            } else if (event.getCategory() == EventCategory.ENTITY ||
                       event.getCategory() == EventCategory.IMPOSSIBLE) {
                multiplier *= 1.3; // Impress with louder events
            }
        }

        // Reduce intensity if stress is high
        if (profile.currentStress > 0.8) {
            multiplier *= 0.3;
        }

        // Increase probability for silence breaking
        if (profile.ticksSinceLastEvent > 20 * 60 * 60) { // 60 min with no events
            multiplier *= 3.0;
        } else if (profile.ticksSinceLastEvent > 20 * 60 * 30) { // 30 min
            multiplier *= 2.0;
        }

        // The final clamp keeps the weight within [0, 3]. For example, unseen (1.5) times the
        // 60-minute silence factor (3.0) gives 4.5, which is clamped to 3.0.
        return Math.max(0, Math.min(3.0, multiplier));
    }

    private static double getLocationSurpriseFactor(HorrorEvent event,
                                                      PlayerPsychProfile profile,
                                                      ContextSnapshot context) {
        // The four factors compound. Uncomfortable in a cave, at night and alone gives 0.7 × 0.7 ×
        // 0.8 ≈ 0.39; comfortable in all four gives 1.4³ × 1.3 ≈ 3.57.
        double factor = 1.0;

        // Surprise is based on comfort level:
        // If player is comfortable in a location, surprise events there hit harder
        if (context.isCave) {
            factor *= profile.caveComfort > 0.7 ? 1.4 : 0.7;
        }
        if (context.isForest) {
            factor *= profile.forestComfort > 0.7 ? 1.4 : 0.7;
        }
        if (context.isNight) {
            factor *= profile.nightComfort > 0.7 ? 1.4 : 0.7;
        }
        if (context.isAlone) {
            factor *= profile.isolationComfort > 0.7 ? 1.3 : 0.8;
        }

        return factor;
    }

    /**
     * Calculate optimal spatial placement for an event.
     * Adaptive horror: places events where the player looks less often.
     */
    public static String getOptimalDirection(PlayerPsychProfile profile) {
        ThreadLocalRandom rng = ThreadLocalRandom.current();
        // 20% of the time: any direction at random
        if (rng.nextDouble() < 0.20) {
            switch (rng.nextInt(4)) {
                case 0:
                    return "behind";
                case 1:
                    return "front";
                case 2:
                    return "left";
                default:
                    return "right";
            }
        }
        // Overall odds for "behind": 5% when the player looks back often (only from the random
        // branch), and 0.05 + 0.8 × 0.6 = 53% otherwise.
        if (profile.lookBehindFrequency > 0.4) {
            // Player checks behind often — put event in front or sides
            return rng.nextDouble() < 0.6 ? "front" : (rng.nextBoolean() ? "left" : "right");
        }
        // Otherwise: mostly behind, else to the sides
        return rng.nextDouble() < 0.6 ? "behind" : (rng.nextBoolean() ? "left" : "right");
    }

    /**
     * Constraint: enforce silence periods.
     * After horror events, silence is as powerful as noise.
     */
    public static boolean shouldEnforceSilence(PlayerPsychProfile profile) {
        long ticksSinceEvent = profile.ticksSinceLastEvent;
        // 6000 ticks is 5 minutes. The chance here is a flat 0.3, but it jumps to 0.5 at exactly
        // 6000 ticks before it fades.
        if (ticksSinceEvent < 20 * 60 * 5) { // < 5 minutes since last event
            return ThreadLocalRandom.current().nextDouble() < 0.3;
        }
        if (ticksSinceEvent < 20 * 60 * 20) { // < 20 minutes: chance fades from 0.5 to 0
            // The chance falls linearly from 0.5 at 6000 ticks to 0 at 24000 ticks. For example,
            // 15000 ticks gives 0.5 × (1 − 9000/18000) = 0.25.
            double silenceChance = 0.5 * (1.0 - (ticksSinceEvent - 20 * 60 * 5) / (20.0 * 60 * 15));
            return ThreadLocalRandom.current().nextDouble() < silenceChance;
        }
        return false;
    }

    /**
     * Constraint: allow event clusters.
     * If no events for 15 minutes, approaching the silence-break boundary.
     */
    public static boolean shouldClusterEvents(PlayerPsychProfile profile) {
        if (profile.ticksSinceLastEvent > 20 * 60 * 15) {
            // The chance rises from 0 at 18000 ticks by 1/36000 per tick and reaches the 0.8 cap
            // at 46800 ticks (39 minutes). For example, 27000 ticks gives 0.25.
            double chance = Math.min(0.8, (profile.ticksSinceLastEvent - 20 * 60 * 15) / (20.0 * 60 * 30));
            return ThreadLocalRandom.current().nextDouble() < chance;
        }
        return false;
    }
}
