/*
 * Checks three engines that change the world around the player: the poltergeist, the skinwalker
 * and the spatial fold. Block-change log lines show that doors, trapdoors and fence gates behind
 * the player flip open or shut, with a matching sound at the changed block. The skinwalker's
 * ghost, using the player's own skin, must appear 10 to 15 blocks away and mostly behind. A player
 * walking slowly one way below Y 20 must be turned to yaw 180 exactly once.
 */
package com.obbenex.engines;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenex.Game;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** The poltergeist, the skinwalker and the spatial fold. */
class AlienationEnginesTest {
    /**
     * Groups: x, y, z, the oak block kind, the open state before the change, and the open state
     * after it.
     */
    private static final Pattern CHANGE = Pattern.compile("block (-?\\d+) (\\d+) (-?\\d+): minecraft:(oak_\\w+)\\[.*open=(true|false).*\\] -> .*open=(true|false).*");

    @Test
    void doorsTrapdoorsAndGatesOutOfViewOpenOrCloseWithTheirSound() {
        Engines.world("\"poltergeistDoorChance\": 1.0");
        // A player at z 0.5 facing +Z has the rows at z −16 to −3 behind them and the single door
        // at z 5 in front; every door needs its upper half placed as well.
        Game.run("/tp 0.5 64 0.5 0 0", "/fill -16 64 -16 16 64 -13 oak_door", "/fill -16 65 -16 16 65 -13 oak_door[half=upper]",
                "/fill -16 64 -12 16 64 -8 oak_trapdoor", "/fill -16 64 -7 16 64 -3 oak_fence_gate",
                "/setblock 0 64 5 oak_door", "/setblock 0 65 5 oak_door[half=upper]");
        List<String> out = Game.run("wait 4000");

        List<String> kinds = new ArrayList<>();
        for (int i = 0; i < out.size(); i++) {
            Matcher m = CHANGE.matcher(out.get(i));
            if (!m.matches()) continue;
            int x = Integer.parseInt(m.group(1)), z = Integer.parseInt(m.group(3));
            String kind = m.group(4), open = m.group(6);
            assertTrue(z < 0, out.get(i)); // never the door in view
            // Each change must actually flip the open state.
            assertTrue(!m.group(5).equals(open));
            if (kind.equals("oak_door")) {
                // the other half follows; then comes the sound, at the half that was picked
                Matcher other = CHANGE.matcher(out.get(++i));
                assertTrue(other.matches() && other.group(1).equals(m.group(1)) && other.group(6).equals(open), out.get(i));
            }
            String sound = switch (kind) {
                case "oak_door" -> "block.wooden_door.";
                case "oak_trapdoor" -> "block.wooden_trapdoor.";
                default -> "block.fence_gate.";
            } + (open.equals("true") ? "open" : "close");
            String heard = out.subList(i + 1, out.size()).stream().filter(l -> l.startsWith("sound ")).findFirst().orElse("none");
            // Locale.ROOT keeps the decimal point in the formatted x, and x + 0.5 is the centre of
            // the changed block.
            assertTrue(heard.startsWith(String.format(Locale.ROOT, "sound minecraft:%s at %.1f ", sound, x + 0.5)), heard);
            kinds.add(kind);
        }
        // at most one a check, every 40 ticks
        assertTrue(kinds.containsAll(List.of("oak_door", "oak_trapdoor", "oak_fence_gate")) && kinds.size() <= 100, kinds.toString());
    }

    /** Looking straight down, as when mining, too. */
    @ParameterizedTest
    @ValueSource(ints = {0, 90})
    void aGhostWithThePlayersOwnSkinIsSentTenToFifteenBlocksAway(int pitch) {
        Engines.world("\"skinwalkerChance\": 1.0");
        List<String> out = Game.run("/tp 0.5 64 0.5 0 " + pitch, "wait 300");
        String uuid = Game.main().player().m_20148_().toString();
        List<String> ghosts = Game.grep(out, "SKINWALKER EVENT: Spawned ghost for Player using skin " + uuid + " at (");
        assertEquals(1, ghosts.size(), String.join("\n", out));
        assertEquals(1, Game.grep(out, "Skinwalker ghost event received: skin=" + uuid).size());
        // Pulls the three coordinates out of the "(x, y, z)" at the end of the line.
        String[] at = ghosts.get(0).replaceAll(".*at \\((.*)\\)", "$1").split(", ");
        double dx = Double.parseDouble(at[0]) - 0.5, dz = Double.parseDouble(at[2]) - 0.5;
        double distance = Math.hypot(dx, dz);
        assertEquals("64.0", at[1]);
        assertTrue(distance > 9.9 && distance < 15.1, ghosts.get(0));
        // behind, within 45 degrees of straight back, or (one time in ten) straight ahead
        assertTrue(-dz >= Math.abs(dx) - 0.15 || Math.abs(dx) < 0.06 && dz > 0, ghosts.get(0));
    }

    /** The view drifting a few degrees either side of yaw 0 (360) is still one heading. */
    @ParameterizedTest
    @ValueSource(floats = {0, 5})
    void after180SecondsHeadingOneWayBelowY20ThePlayerIsTurnedRound(float drift) {
        Engines.world("\"globalIntensity\": 100.0");
        // a shaft to the sky keeps the player in daylight while walking 0.1 block a second toward +Z
        Game.run("/fill 100 21 100 100 63 121 air");
        List<String> out = new ArrayList<>();
        // Each second moves the player 0.1 block further toward +Z, with the yaw swinging between
        // +drift and −drift, until the fold is logged or 200 seconds pass.
        for (int s = 0; s < 200 && Game.grep(out, "SPATIAL FOLD").isEmpty(); s++)
            out.addAll(Game.run(String.format(Locale.ROOT, "/tp 100.5 20 %.2f %.1f 0", 100.5 + s * 0.1, s % 2 == 0 ? drift : -drift), "wait 20"));
        assertEquals(List.of("[INFO] SPATIAL FOLD triggered for Player"), Game.grep(out, "SPATIAL FOLD"));
        // Server and client yaw must both read 180 within the drift.
        assertEquals(180.0f, Game.main().player().m_146908_(), drift);
        assertEquals(180.0f, Game.main().client().f_91074_.m_146908_(), drift);
        assertTrue(Game.grep(out, "Teleported").size() >= 182);
    }
}
