/*
 * Pins down the numeric rules behind each director cycle. They cover per-cycle tension changes and
 * their clamp to [0, 1], and the fire-chance formula with its 0.5 cap. They also cover which event
 * categories open at which tension and silence, the factors AdaptiveHorror applies to event
 * weights, and how often silence is enforced. Private EventDirector methods are reached through
 * reflection. Random choices are sampled 20000 times so their rates and ranges can be checked.
 */
package com.obbenex.director;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obbenex.Game;
import com.obbenex.ObbenexForge;
import com.obbenex.config.ObbenexConfig;
import java.lang.reflect.Method;
import java.util.EnumSet;
import java.util.Set;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** The rules the director's cycle rests on: tension, fire chance, categories, adaptive weights and silence. */
class DirectorRulesTest {
    private static ServerPlayer player() { return Game.main().player(); }

    private static ContextSnapshot context() { return new ContextSnapshot(player(), ObbenexForge.getServerTickCount()); }

    /** Runs ticks up to and including the director's next evaluation. */
    private static void nextCycle() {
        // Waits 40 − tick % 40 ticks; for example, tick 1234 waits 6 and lands on 1240, while tick
        // 1240 waits a full 40 and lands on the next evaluation.
        Game.run("wait " + (40 - ObbenexForge.getServerTickCount() % 40));
    }

    /**
     * Sets the live profile's tension, runs one evaluation and returns the tension that evaluation
     * produced.
     */
    private static double tensionAfterCycleFrom(double tension) {
        PlayerPsychProfile profile = EventDirector.getProfile(player().m_20148_());
        profile.tension = tension;
        nextCycle();
        return profile.tension;
    }

    @Test
    void tensionRisesInTheDeepDarkFallsInDaylightAndStaysWithinZeroAndOne() {
        // No grace, so the director evaluates on day 1 as well.
        Game.config("\"gracePeriodDays\": 0");
        Game.newWorld();
        // day 1 (no full moon), night, deep underground in the dark, alone, over 500 blocks from spawn:
        // dark .008 + dim .003 + underground .005 + deep .008 + night .003 + alone .004 + isolated .006
        Game.run("/time set 42000", "/fill 1995 10 1995 2005 13 2005 minecraft:air", "/tp 2000.5 10 2000.5 0 0");
        // The seven increases add up to 0.037, so 0.5 becomes 0.537.
        assertEquals(0.537, tensionAfterCycleFrom(0.5), 1e-9);
        // 0.99 + 0.037 = 1.027 is clamped to 1.0.
        assertEquals(1.0, tensionAfterCycleFrom(0.99), 1e-9);
        // daytime on the lit surface 200 blocks out: -.01 (day on the surface) -.005 (well lit) +.004 (alone)
        Game.run("/time set 30000", "/tp 200.5 64 0.5 0 0");
        // 0.5 − 0.01 − 0.005 + 0.004 = 0.489.
        assertEquals(0.489, tensionAfterCycleFrom(0.5), 1e-9);
        // 0.005 − 0.011 = −0.006 is clamped to 0.0.
        assertEquals(0.0, tensionAfterCycleFrom(0.005), 1e-9);
    }

    /**
     * Invokes the first declared static EventDirector method with that name, whatever its
     * parameter list, making it accessible first.
     */
    private static Object call(String name, Object... args) throws Exception {
        for (Method m : EventDirector.class.getDeclaredMethods())
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                return m.invoke(null, args);
            }
        throw new NoSuchMethodException(name);
    }

    private static double chance(PlayerPsychProfile p, long day) throws Exception {
        // Day scaling lives on the shared config, so it is set before each chance calculation.
        ObbenexConfig.get().updateDayScaling(day);
        return (double) call("calculateFireChance", p, context(), ObbenexConfig.get());
    }

    @Test
    void fireChanceScalesWithTensionIntensityDayAndSilenceAndIsCappedAtHalf() throws Exception {
        Game.config("\"gracePeriodDays\": 3, \"globalIntensity\": 5.0");
        Game.newWorld();
        PlayerPsychProfile p = new PlayerPsychProfile();
        p.tension = 0.4;
        // Grace 3 and day 33 give a scale of 1, so 0.4 tension × 0.15 × 5 intensity = 0.3.
        assertEquals(0.3, chance(p, 33), 1e-9);      // fully ramped: 0.4 * 0.15 * 5
        p.ticksSinceLastEvent = 24001;               // x1.5
        // 0.3 × 1.5 = 0.45 once silence passes 24000 ticks.
        assertEquals(0.45, chance(p, 33), 1e-9);
        p.ticksSinceLastEvent = 54001;               // x3, capped
        // 0.3 × 3 = 0.9 exceeds the cap, so the result is 0.5.
        assertEquals(0.5, chance(p, 33), 1e-9);
        p.ticksSinceLastEvent = 0;
        p.horrorResistance = 0.5;                    // x0.85
        // 0.3 × 0.85 = 0.255.
        assertEquals(0.255, chance(p, 33), 1e-9);
    }

    private static Set<EventCategory> categoriesAt(double tension, long silence) throws Exception {
        PlayerPsychProfile p = new PlayerPsychProfile();
        p.tension = tension;
        p.ticksSinceLastEvent = silence;
        ContextSnapshot c = context();
        Set<EventCategory> seen = EnumSet.noneOf(EventCategory.class);
        // 20000 draws make it very likely that every reachable category is seen at least once.
        for (int i = 0; i < 20000; i++) seen.add((EventCategory) call("selectCategory", p, c));
        return seen;
    }

    @Test
    void categoriesOpenAboveTheirTensionThresholds() throws Exception {
        Game.config("\"gracePeriodDays\": 100");
        Game.newWorld();
        // EnumSet.range relies on the enum's declaration order: each higher tension opens the next
        // category in that order.
        assertEquals(EnumSet.of(EventCategory.MICRO), categoriesAt(0.1, 0));
        assertEquals(EnumSet.range(EventCategory.MICRO, EventCategory.ENVIRONMENTAL), categoriesAt(0.15, 0));
        assertEquals(EnumSet.range(EventCategory.MICRO, EventCategory.ACOUSTIC), categoriesAt(0.3, 0));
        assertEquals(EnumSet.range(EventCategory.MICRO, EventCategory.VISUAL), categoriesAt(0.5, 0));
        assertEquals(EnumSet.range(EventCategory.MICRO, EventCategory.ENTITY), categoriesAt(0.7, 0));
        // Even at tension 0.95, the category after IMPOSSIBLE stays shut until silence exceeds
        // 36000 ticks; one tick more opens all of them.
        assertEquals(EnumSet.range(EventCategory.MICRO, EventCategory.IMPOSSIBLE), categoriesAt(0.95, 36000));
        assertEquals(EnumSet.allOf(EventCategory.class), categoriesAt(0.95, 36001));
    }

    @Test
    void adaptiveWeightsAndEnforcedSilence() {
        Game.config("\"gracePeriodDays\": 100");
        Game.newWorld();
        // Tick 6000 is day on the surface, so the only context factor left is "alone" at × 0.8.
        Game.run("/time set 6000", "/tp 200.5 64 0.5 0 0");   // day, surface, plains: only "alone" applies (x0.8)
        HorrorEvent micro = EventRegistry.getById("micro.glass_clink"), entity = EventRegistry.getById("entity.the_watcher");
        ContextSnapshot c = context();
        PlayerPsychProfile p = new PlayerPsychProfile();
        // 1.0 × 1.5 for an unseen event × 0.8 = 1.2.
        assertEquals(1.2, AdaptiveHorror.adjustWeight(micro, p, c), 1e-9);          // unseen x1.5
        p.eventCounts.put("micro.glass_clink", 3);
        // Three prior firings give 1.0 × 0.55 × 0.8 = 0.44, with no unseen bonus.
        assertEquals(0.44, AdaptiveHorror.adjustWeight(micro, p, c), 1e-9);         // seen 3 times: 0.55
        p.eventCounts.clear();
        p.horrorResistance = 0.5;
        // The count was cleared, so the unseen × 1.5 applies again: 1.5 × 0.7 × 0.8 = 0.84, and
        // 1.5 × 1.3 × 0.8 = 1.56 for the entity.
        assertEquals(0.84, AdaptiveHorror.adjustWeight(micro, p, c), 1e-9);         // hardened: micro x0.7
        assertEquals(1.56, AdaptiveHorror.adjustWeight(entity, p, c), 1e-9);        // entity x1.3
        p.horrorResistance = 0;
        p.currentStress = 0.9;
        // 1.5 × 0.3 × 0.8 = 0.36.
        assertEquals(0.36, AdaptiveHorror.adjustWeight(micro, p, c), 1e-9);         // panicking x0.3
        p.currentStress = 0;
        p.isolationComfort = 0.8;
        p.ticksSinceLastEvent = 72001;
        // 1.3 × 1.5 × 3 = 5.85, and still 4.68 after the 0.8, so the weight is held at the 3.0
        // cap.
        assertEquals(3.0, AdaptiveHorror.adjustWeight(micro, p, c), 1e-9);          // 1.3 x 1.5 x 3, capped

        PlayerPsychProfile q = new PlayerPsychProfile();
        // Sampling error over 20000 draws is about 0.003, well inside the 0.03 tolerance; from
        // 24000 ticks of silence on it is never enforced.
        assertEquals(0.3, silenceRate(q, 0), 0.03);
        assertEquals(0.25, silenceRate(q, 15000), 0.03);
        assertEquals(0.0, silenceRate(q, 24000), 0.0);
    }

    private static double silenceRate(PlayerPsychProfile p, long since) {
        p.ticksSinceLastEvent = since;
        int n = 0;
        for (int i = 0; i < 20000; i++) if (AdaptiveHorror.shouldEnforceSilence(p)) n++;
        return n / 20000.0;
    }
}
