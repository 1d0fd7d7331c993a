/*
 * Tests the gaslighting engine, which alters a player's tracked base blocks once they are away
 * from the base. base places a row of 16 planks plus any extra blocks and waits until the tracker
 * reports a detected region. The player is then teleported away, and the logged block changes are
 * checked. Checks run every 20 ticks with a certain trigger; the two tests differ in how many
 * alterations one event may make.
 */
package com.obbenex.engines;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenex.Game;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;

class GaslightingTest {
    private static final String CONFIG = "\"gaslightingCheckIntervalTicks\": 20, \"gaslightingTriggerChance\": 1.0, ";

    /** Places a row of planks (a base of 16 tracked blocks, around x 17 z 10), then more blocks. */
    private static void base(String... more) {
        // Sixteen adjacent planks, one more than the fifteen a region needs.
        for (int i = 0; i < 16; i++) Game.run("place " + (10 + i) + " 64 10 oak_planks");
        Game.run(more);
        // Waits up to 200 ticks for detection, since later steps rely on the region existing.
        assertFalse(Game.grep(Engines.until("Detected 1 base region(s)", 200), "Detected").isEmpty());
    }

    @Test
    void farFromTheBaseUpToTheMaximumTrackedBlocksAreAltered() {
        Engines.world(CONFIG + "\"gaslightingMaxAlterationsPerEvent\": 2");
        base();
        // A hundred ticks spent beside the base bring no gaslighting.
        List<String> near = Engines.ticks(100);
        assertTrue(Game.grep(near, "Gaslighting").isEmpty(), String.join("\n", near));

        Game.run("/tp 300 64 300");
        List<String> far = Engines.until("Gaslighting: applied", 100);
        // The number of applied mutations is read from the log line.
        Matcher m = Pattern.compile("applied (\\d+) mutation").matcher(String.join("\n", far));
        assertTrue(m.find(), String.join("\n", far));
        int applied = Integer.parseInt(m.group(1));
        // The configured maximum of 2 bounds the count.
        assertTrue(applied >= 1 && applied <= 2);
        assertEquals(applied, Game.grep(far, "minecraft:oak_planks -> minecraft:").size());
        // Each change is a plank from the row at y 64, z 10 turned into spruce or birch planks,
        // and their number equals the logged count.
        assertEquals(applied, far.stream().filter(l -> l.matches("block \\d+ 64 10: minecraft:oak_planks -> minecraft:(spruce|birch)_planks")).count());
    }

    @Test
    void eachKindOfBlockGetsItsMutation() {
        // A maximum of 100 lets every tracked block change in one event.
        Engines.world(CONFIG + "\"gaslightingMaxAlterationsPerEvent\": 100");
        base("place 10 64 12 chest", "place 12 64 12 oak_door", "place 14 64 12 flower_pot",
                "place 16 64 12 potted_oak_sapling", "place 18 64 12 dirt",
                // tracked blocks since replaced by other kinds
                "place 20 64 12 candle", "/setblock 20 64 12 dirt", "place 22 64 12 chest", "/setblock 22 64 12 oak_fence_gate");
        Game.run("/tp 300 64 300");
        List<String> out = Engines.until("Gaslighting: applied", 100);

        // The chest turns clockwise, from north to east.
        assertTrue(out.contains("block 10 64 12: minecraft:chest[facing=north] -> minecraft:chest[facing=east]"), String.join("\n", out));
        // the door (facing south, as placed) moves one block clockwise of its facing, both halves
        assertTrue(out.contains("block 12 64 12: minecraft:oak_door[facing=south,open=false,half=lower] -> minecraft:air"));
        assertTrue(out.contains("block 11 64 12: minecraft:air -> minecraft:oak_door[facing=south,open=false,half=lower]"));
        assertTrue(out.contains("block 11 65 12: minecraft:air -> minecraft:oak_door[facing=south,open=false,half=upper]"));
        assertTrue(out.contains("block 14 64 12: minecraft:flower_pot -> minecraft:air"));
        assertTrue(out.contains("block 16 64 12: minecraft:potted_oak_sapling -> minecraft:flower_pot"));
        // Dirt is tracked but has no mutation.
        assertTrue(Game.grep(out, "block 18 64 12").isEmpty());
        // Neither spot later overwritten by setblock is changed.
        assertTrue(Game.grep(out, "block 20 64 12").isEmpty() && Game.grep(out, "block 22 64 12").isEmpty(), String.join("\n", out));
        List<String> swaps = Game.grep(out, "minecraft:oak_planks -> ");
        // At least 14 planks swap, and every swap gives spruce or birch planks.
        assertTrue(swaps.size() >= 14 && swaps.stream().allMatch(l -> l.matches(".* -> minecraft:(spruce|birch)_planks")), String.join("\n", swaps));
    }
}
