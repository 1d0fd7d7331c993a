/*
 * Runs the director for 80 windows of 40 ticks deep underground at day 40 with intensity 5, and
 * parses each "EVENT FIRED" line into a tick, a category and an event id. Every pair of fires is
 * then checked against the per-event and per-category cooldowns. The counts gathered from the log
 * must match the live profile. After the player leaves, they must also match the profile saved to
 * the world's save folder.
 */
package com.obbenex.director;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenex.Game;
import com.obbenex.ObbenexForge;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;

/** J8: the director's whole cycle in a world prepared as a player would, from the console. */
class DirectorCycleTest {
    /**
     * Captures the category name and the event id from a fired-event log line.
     */
    private static final Pattern FIRED = Pattern.compile("EVENT FIRED: \\[(\\w+)\\] (\\S+) for Player");

    /**
     * The tick is the evaluation tick worked out for the window in which the event fired, not a
     * tick read from the log.
     */
    private record Fired(long tick, EventCategory category, String id) {}

    @Test
    void theDirectorFiresEventsEveryFortyTicksWithinTheirCooldownsAndSavesTheProfile() throws Exception {
        Game.config("");   // defaults: 3 days of grace, 100 blocks from spawn
        String world = Game.newWorld();
        // Day 40 is past the default three-day grace; the fill carves a 21 × 5 × 21 air pocket so
        // the player can stand at Y −45 with three animals close by.
        Game.run("/time set 978000", "/obbenex set globalIntensity 5",
                "/fill 2990 -45 2990 3010 -41 3010 minecraft:air", "/tp 3000.5 -45 3000.5 0 0",
                "/summon minecraft:cow 3005.5 -45 3000.5", "/summon minecraft:sheep 2995.5 -45 3000.5",
                "/summon minecraft:pig 3000.5 -45 3005.5", "sprint on");
        UUID uuid = Game.main().player().m_20148_();

        List<Fired> fired = new ArrayList<>();
        for (int i = 0; i < 80; i++) {
            long from = ObbenexForge.getServerTickCount();
            List<String> out = Game.run("wait 40");
            List<String> lines = Game.grep(out, "EVENT FIRED");
            // The director evaluates once per 40 ticks, so one window can hold at most one fire.
            assertTrue(lines.size() <= 1, "one evaluation per 40 ticks: " + lines);
            if (lines.isEmpty()) continue;
            Matcher m = FIRED.matcher(lines.get(0));
            assertTrue(m.find(), lines.get(0));
            // Rounds the window's start up to the next multiple of 40; for example, a start at
            // tick 1234 gives evaluation tick 1240.
            fired.add(new Fired((from / 40 + 1) * 40, EventCategory.valueOf(m.group(1)), m.group(2)));
        }
        // At least three fires are needed so the pairwise cooldown checks below have pairs to
        // compare.
        assertTrue(fired.size() >= 3, "fired " + fired);

        Map<String, Integer> counts = new HashMap<>();
        for (int i = 0; i < fired.size(); i++) {
            Fired f = fired.get(i);
            HorrorEvent event = EventRegistry.getById(f.id());
            assertNotNull(event, f.id());
            assertEquals(event.getCategory(), f.category());
            counts.merge(f.id(), 1, Integer::sum);
            // Compares each fire with every earlier one: the same id must be at least the event's
            // cooldown apart, and the same category at least the category's cooldown apart.
            for (int j = 0; j < i; j++) {
                Fired e = fired.get(j);
                long gap = f.tick() - e.tick();
                if (e.id().equals(f.id())) assertTrue(gap >= event.getCooldownTicks(), "event cooldown: " + e + " " + f);
                if (e.category() == f.category())
                    assertTrue(gap >= f.category().categoryCooldownTicks, "category cooldown: " + e + " " + f);
            }
        }
        PlayerPsychProfile profile = EventDirector.getProfile(uuid);
        assertEquals(fired.size(), profile.totalEventsFired);
        assertEquals(counts, profile.eventCounts);

        Game.run("leave");
        // Leaving the world must write the profile to saves/<world>/obbenex/profiles/<uuid>.json,
        // which is read back with the same totals.
        Path file = Game.main().gameDir().resolve("saves/" + world + "/obbenex/profiles/" + uuid + ".json");
        assertTrue(Files.exists(file));
        PlayerPsychProfile saved = PlayerPsychProfile.load(file);
        assertEquals(fired.size(), saved.totalEventsFired);
        assertEquals(counts, saved.eventCounts);
    }
}
