/*
 * Checks the acoustic engine with its chances forced to 1. Echo footsteps must follow the end of a
 * sprint, 2.5 blocks behind the player for a set duration. Below Y 40 in the dark, a creeper hiss
 * must come from behind at the first check past a 3600-tick gap. Later a single eerie sound and
 * one phantom chest sound must follow, the chest sound high above the player.
 */
package com.obbenex.engines;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenex.Game;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class AcousticTest {
    @Test
    void echoFootstepsFollowTheEndOfASprintBehindThePlayer() {
        Engines.world("\"echoFootstepChance\": 1.0, \"echoFootstepDurationTicks\": 30");
        // Two hundred ticks let the world settle; no echo step may play while the sprint is still
        // going.
        List<String> out = Game.run("/tp 0.5 64 0.5 0 0", "wait 200", "sprint on", "wait 1");
        assertTrue(Game.grep(out, "step at").isEmpty());
        out = Game.run("sprint off", "wait 40");
        // facing +Z: each step 2.5 blocks behind, every 7 ticks while the 30 ticks run
        List<String> steps = Game.grep(out, "sound minecraft:block.grass.step at 0.5 64.0 -2.0");
        // Steps every 7 ticks within 30 ticks make four or five, depending on where the first one
        // falls.
        assertTrue(steps.size() >= 4 && steps.size() <= 5, String.join("\n", out));
    }

    @Test
    void inTheDarkBelowY40TheHissComesFromBehindThenEerieSoundsAndThePhantomChest() {
        Engines.world("\"acousticCheckIntervalTicks\": 20, \"fakeHissChance\": 1.0, \"phantomChestChance\": 1.0, \"globalIntensity\": 40.0");
        // The fill clears a two-block space at Y 30, below the Y 40 limit, and the wait runs up to
        // just before tick 3620.
        Game.run("/fill 200 30 200 200 31 200 air", "/tp 200.5 30 200.5 0 0", "wait 3619");
        // the director may have turned the player: face +Z again for tick 3620, the first check past the 3600-tick gap
        List<String> out = new ArrayList<>(Game.run("/tp 200.5 30 200.5 0 0", "wait 1"));
        // 200.5 − 3 = 197.5: the hiss is three blocks behind a player facing +Z, and the volume
        // and pitch after " vol" are cut off before comparing.
        assertEquals(List.of("sound minecraft:entity.creeper.primed at 200.5 30.0 197.5"),
                Game.grep(out, "creeper").stream().map(l -> l.substring(0, l.indexOf(" vol"))).toList());

        out.addAll(Game.run("wait 2400"));
        List<String> eerie = out.stream().filter(l -> l.matches("sound obbenex:(distant_mining|whisper|eerie_ambient) at .*")).toList();
        assertEquals(1, eerie.size(), String.join("\n", out));
        List<String> chest = Game.grep(out, "sound obbenex:phantom_chest at ");
        assertEquals(1, chest.size());
        // Splitting "sound <id> at x y z" on spaces puts x, y and z at indices 3, 4 and 5.
        String[] xyz = chest.get(0).split(" ");
        assertTrue(Math.abs(Double.parseDouble(xyz[3]) - 200.5) <= 2 && Math.abs(Double.parseDouble(xyz[5]) - 200.5) <= 2);
        double y = Double.parseDouble(xyz[4]);
        // The chest sound is within 2 blocks horizontally but 20 to 50 blocks above the player at
        // Y 30.
        assertTrue(y >= 50 && y <= 80, chest.get(0));
    }
}
