/*
 * Drives the doppelgänger engine in new worlds with a 200-tick playback delay, a check every 20
 * ticks and a certain spawn. It is followed through the mod's debug log and the client's map of
 * shown doppelgängers. The tests check where it spawns relative to the player and the recorded
 * path, that it walks the replayed path, and that it despawns when playback ends, when looked at
 * directly, or when the player gets too far away.
 */
package com.obbenex.engines;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenex.Game;
import com.obbenex.client.network.ClientPacketHandler;
import com.obbenex.client.network.ClientPacketHandler.DoppelgangerState;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class DoppelgangerTest {
    private static final String CONFIG = "\"doppelgangerPlaybackDelayTicks\": 200, \"doppelgangerCheckIntervalTicks\": 20, \"doppelgangerSpawnChance\": 1.0, ";

    /**
     * Fails unless the client shows exactly one doppelgänger, then returns it.
     */
    private static DoppelgangerState shown() {
        Map<Integer, DoppelgangerState> all = ClientPacketHandler.getActiveDoppelgangers();
        assertEquals(1, all.size(), all.toString());
        return all.values().iterator().next();
    }

    private static List<String> despawn(int mark) {
        // Keeps only despawn lines; each ends with its reason in brackets.
        return Engines.debugSince(mark).stream().filter(l -> l.matches("Doppelgänger \\d+ despawned for Player .*")).toList();
    }

    @Test
    void thePathIsReplayed80BlocksOffAndTheDoppelgangerGoesAtItsEnd() {
        Engines.world(CONFIG + "\"pathRecordingIntervalTicks\": 4");
        int mark = Engines.debugMark();
        // The player stands at z 100.5 for 100 ticks and then jumps 50 blocks to z 150.5, which
        // puts a step in the recorded path.
        Game.run("/tp 100.5 64 100.5 0 0", "wait 100", "/tp 100.5 64 150.5 0 0");
        List<String> out = Engines.until("spawned for Player", 200);
        // 80 blocks from the player toward where the replayed path starts (50 entries: ticks 4 to 200)
        assertEquals(1, Game.grep(out, "spawned for Player at (100.5, 64.0, 70.5) with 50 entries").size(), String.join("\n", out));
        // Before it moves, the client shows it at the spawn point.
        assertEquals(70.5, shown().z, 1e-9);
        // the replay reaches the teleport 50 blocks later in the path
        Engines.ticks(110);
        // The replay is shifted so its first entry sits at the spawn, 30 short of the recorded z
        // 100.5, so the jump to 150.5 shows as 120.5.
        assertEquals(120.5, shown().z, 1e-9);
        // The client renderer draws it at that spot in a frame.
        assertTrue(Game.grep(Game.run("frame"), "DoppelgangerRenderer: quad").stream().anyMatch(l -> l.contains("120.")));

        // Up to 120 more ticks, one at a time, let the rest of the path play out.
        for (int i = 0; i < 120 && despawn(mark).isEmpty(); i++) Engines.ticks(1);
        assertEquals(1, despawn(mark).size());
        assertTrue(despawn(mark).get(0).endsWith("(reason: playback ended)"));
        assertTrue(ClientPacketHandler.getActiveDoppelgangers().isEmpty());
    }

    @Test
    void aShortWindowSpawnsNothing() {
        // 40 ticks between entries: the 600-tick window never holds the 20 entries a replay needs
        Engines.world(CONFIG + "\"pathRecordingIntervalTicks\": 40");
        // In 700 ticks no line of the doppelgänger engine appears at all.
        assertTrue(Game.grep(Engines.ticks(700), "Doppelgänger").isEmpty());
    }

    @Test
    void nearThePathStartItSpawnsAtARandomAngleAndGoesWhenLookedAtOrLeftBehind() {
        Engines.world(CONFIG + "\"pathRecordingIntervalTicks\": 4");
        int mark = Engines.debugMark();
        Game.run("/tp 100.5 64 100.5 0 -90"); // looking up, so it is not seen wherever it comes
        assertEquals(1, Game.grep(Engines.until("spawned for Player", 300), "with 50 entries").size());
        DoppelgangerState d = shown();
        double dx = d.x - 100.5, dz = d.z - 100.5;
        // It appears exactly 80 blocks from the player on the horizontal plane.
        assertEquals(80.0, Math.hypot(dx, dz), 1e-6);

        // Yaw from atan2(-dx, dz) and pitch toward height 65.62 across the 80 blocks turn the view
        // straight at it.
        double yaw = Math.toDegrees(Math.atan2(-dx, dz)), pitch = Math.toDegrees(Math.atan2(65.62 - d.y, 80.0));
        // Locale.ROOT keeps a dot as the decimal separator in the command text.
        Game.run(String.format(java.util.Locale.ROOT, "/tp 100.5 64 100.5 %.3f %.3f", yaw, pitch));
        Engines.ticks(1);
        // The only despawn since the mark gives the looked-at reason.
        assertEquals(List.of("(reason: looked at directly)"), despawn(mark).stream().map(l -> l.substring(l.indexOf('('))).toList());
        assertTrue(ClientPacketHandler.getActiveDoppelgangers().isEmpty());

        // away from the path start it spawns toward it, behind the player; running 150 blocks off loses it
        Game.run("/tp 100.5 64 300.5 0 0");
        // From z 300.5 the path start at 100.5 lies behind the player, and it spawns 80 blocks
        // toward it, at z 220.5, within 40 ticks.
        assertEquals(1, Game.grep(Engines.until("spawned for Player", 40), "at (100.5, 64.0, 220.5)").size());
        // At z 400.5 the player is 180 blocks from it, and a single tick is enough to despawn it.
        Game.run("/tp 100.5 64 400.5 0 0");
        Engines.ticks(1);
        assertEquals(2, despawn(mark).size());
        assertTrue(despawn(mark).get(1).endsWith("(reason: distance exceeded)"));
    }
}
