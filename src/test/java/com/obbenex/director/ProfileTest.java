/*
 * Feeds a fresh PlayerPsychProfile ContextSnapshots taken in a prepared world and checks how each
 * update moves its behaviour averages, stress, AFK counter and two-minute window. Each update
 * counts as 40 ticks. It also checks the boundaries of the event and category cooldowns and the
 * running counts kept by recordEvent. Legendary events must fire only once, and save/load must
 * round-trip the lasting fields while leaving tension behind. A missing or empty file must load as
 * a new profile.
 */
package com.obbenex.director;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenex.Game;
import com.obbenex.ObbenexForge;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** PlayerPsychProfile: what a cycle's context does to it, its cooldowns, legendary events once, and its file. */
class ProfileTest {
    private static ServerPlayer player() { return Game.main().player(); }

    private static ContextSnapshot context() { return new ContextSnapshot(player(), ObbenexForge.getServerTickCount()); }

    @Test
    void aCycleOfContextMovesTheProfile() {
        Game.config("\"gracePeriodDays\": 100");
        Game.newWorld();
        // Tick 18000 is night; the fill carves a dark room underground, and the yaw of 100 gives a
        // 100-degree turn from the fresh profile's yaw.
        Game.run("/time set 18000", "/fill 1995 10 1995 2005 13 2005 minecraft:air", "/tp 2000.5 10 2000.5 100 0", "sprint on");
        PlayerPsychProfile p = new PlayerPsychProfile();
        p.updateFromContext(context());   // a 100-degree turn while sprinting, in the dark, underground, at night
        assertEquals(0.05, p.lookBehindFrequency, 1e-12);
        assertEquals(0.1, p.cameraJitter, 1e-12);
        assertEquals(0.1, p.sprintFrequency, 1e-12);
        assertEquals(0.05, p.undergroundRatio, 1e-12);
        // 0.3 × 0.1 jitter + 0.3 × 0.05 look-behind + 0.2 × 0.1 sprint = 0.065.
        assertEquals(0.065, p.currentStress, 1e-12);        // .3 jitter + .3 look-behind + .2 sprint
        assertEquals(1, p.darkStareTicks);
        assertEquals(0, p.afkTicks);
        // Cave comfort starts at 0.5 and rises by 0.0005 in the dark underground.
        assertEquals(0.5005, p.caveComfort, 1e-12);
        // Each update adds 40 ticks, one director cycle.
        assertEquals(40, p.ticksSinceLastEvent);

        Game.run("sprint off", "/tp 2000.5 10 2000.5 -179 0");
        // The turn is measured the short way round, so 179 to −179 counts as 2 degrees, not 358.
        p.prevYaw = 179;                  // 179 to -179 is a 2-degree turn the short way round
        p.updateFromContext(context());
        // There is no look-behind this time, so the frequency drifts down from 0.05 to 0.049.
        assertEquals(0.049, p.lookBehindFrequency, 1e-12);
        assertEquals(0, p.afkTicks);
        // Same position and yaw as the last update, so 40 AFK ticks are counted.
        p.updateFromContext(context());   // still: counted as AFK
        assertEquals(40, p.afkTicks);
        // 57 more updates make 60 in all, so the window holds 60 × 40 = 2400 ticks.
        for (int i = 3; i < 60; i++) p.updateFromContext(context());
        assertEquals(2400, p.windowTicks);
        p.updateFromContext(context());   // the two-minute window starts again
        assertEquals(0, p.windowTicks);
        // Total playtime keeps running across the window reset: 61 updates × 40 ticks.
        assertEquals(61 * 40, p.totalPlaytimeTicks);
    }

    @Test
    void cooldownsLegendaryOnceAndTheSavedFile() throws Exception {
        Game.config("\"gracePeriodDays\": 100");
        Game.newWorld();
        PlayerPsychProfile p = new PlayerPsychProfile();
        p.recordEvent("micro.glass_clink", EventCategory.MICRO, 1000);
        // Recorded at 1000 with a 600-tick cooldown, the event is blocked up to tick 1599 and free
        // at 1600.
        assertTrue(p.isEventOnCooldown("micro.glass_clink", 600, 1599));
        assertFalse(p.isEventOnCooldown("micro.glass_clink", 600, 1600));
        // The MICRO category blocks for 60 ticks, so 1059 is blocked and 1060 is free.
        assertTrue(p.isCategoryOnCooldown(EventCategory.MICRO, 1059));
        assertFalse(p.isCategoryOnCooldown(EventCategory.MICRO, 1060));
        p.recordEvent("micro.glass_clink", EventCategory.MICRO, 1100);
        assertEquals(2, p.getEventCount("micro.glass_clink"));
        // A repeated id raises the total but not the unique count, and resets the silence counter
        // to 0.
        assertEquals(1, p.uniqueEventsExperienced);
        assertEquals(2, p.totalEventsFired);
        assertEquals(0, p.ticksSinceLastEvent);

        HorrorEvent wrongVillager = EventRegistry.getById("legendary.wrong_villager");
        p.sessionCount = 2;
        assertTrue(wrongVillager.canFire(player(), context(), p));
        p.recordEvent("legendary.wrong_villager", EventCategory.LEGENDARY, 1200);
        assertFalse(wrongVillager.canFire(player(), context(), p), "a legendary event fires once");

        p.tension = 0.7;
        p.currentStress = 0.4;
        // Only the temporary directory exists, so save must create the obbenex/profiles
        // directories beneath it.
        Path file = Files.createTempDirectory("profiles").resolve("obbenex/profiles/p.json");
        p.save(file);
        PlayerPsychProfile q = PlayerPsychProfile.load(file);
        // Two glass clinks plus the legendary event give 3.
        assertEquals(3, q.totalEventsFired);
        assertEquals(2, q.getEventCount("micro.glass_clink"));
        assertTrue(q.legendaryEventsExperienced.contains("legendary.wrong_villager"));
        assertFalse(wrongVillager.canFire(player(), context(), q), "not even in a later session");
        assertEquals(0.0, q.tension);       // transient: not saved

        assertEquals(0, PlayerPsychProfile.load(file.resolveSibling("missing.json")).sessionCount);
        // An empty file must load like a missing one, as a fresh profile.
        Files.writeString(file, "");
        assertEquals(0, PlayerPsychProfile.load(file).totalEventsFired);
    }
}
