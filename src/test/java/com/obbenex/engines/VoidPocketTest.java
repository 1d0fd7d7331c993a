/*
 * Tests the void pocket at intensity 40. At y -30 it opens, and while it is open, placed torches,
 * soul torches and lanterns are removed again with an extinguish sound and a failed result, while
 * other blocks place normally; it closes 400 ticks after opening. deep clears a shaft and a row of
 * cells at y -30 and puts the player at the bottom. The two assert helpers place one block, run a
 * tick, and read the block changes, sounds and placement result.
 */
package com.obbenex.engines;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenex.Game;
import com.obbenex.client.network.ClientPacketHandler;
import java.util.List;
import org.junit.jupiter.api.Test;

class VoidPocketTest {
    /** A shaft to the sky (daylight keeps the director quiet) down to Y -30, with room for blocks at y -30, z 101-104. */
    private static void deep() {
        Engines.world("\"globalIntensity\": 40.0");
        // The first fill opens the shaft from y -30 up to 63; the second clears z 101 to 104 for
        // the test placements.
        Game.run("/fill 100 -30 100 100 63 100 air", "/fill 100 -30 101 100 -30 104 air", "/tp 100.5 -30 100.5 0 0");
    }

    private static void assertDenied(String block, int y, int z) {
        List<String> out = Game.run("place 100 " + y + " " + z + " " + block, "wait 1");
        String at = "block 100 " + y + " " + z + ": minecraft:";
        // A denied placement shows the block appearing and then turning back to air, and the place
        // command reports FAIL.
        assertEquals(List.of(at + "air -> minecraft:" + block, at + block + " -> minecraft:air", "Placed: FAIL"),
                out.stream().filter(l -> l.startsWith(at) || l.startsWith("Placed")).toList(), String.join("\n", out));
        // The extinguish sound plays at the block's centre, at volume 1.
        assertEquals(1, Game.grep(out, "sound minecraft:block.fire.extinguish at 100.5 " + (y + 0.5) + " " + (z + 0.5) + " vol 1.00").size());
    }

    private static void assertPlaced(String block, int y, int z) {
        List<String> out = Game.run("place 100 " + y + " " + z + " " + block, "wait 1");
        assertTrue(out.contains("Placed: CONSUME") && Game.grep(out, "extinguish").isEmpty(), String.join("\n", out));
        assertEquals(block, Game.main().server().m_129783_().m_8055_(new net.minecraft.core.BlockPos(100, y, z)).toString().substring(10));
    }

    @Test
    void atYMinus30APocketOpensATorchPlacedInItFizzlesAndItCloses() {
        deep();
        int mark = Engines.debugMark();
        // Within 1200 ticks at y -30 the pocket triggers exactly once.
        assertEquals(1, Game.grep(Game.run("wait 1200"), "VOID POCKET triggered for Player").size());
        assertTrue(ClientPacketHandler.isVoidPocketActive());
        assertDenied("torch", -30, 102);
        Game.run("wait 400");
        // Within 400 more ticks the expiry appears in the debug log, and the client no longer
        // shows the pocket.
        assertTrue(Engines.debugSince(mark).contains("Void pocket expired for Player"));
        assertFalse(ClientPacketHandler.isVoidPocketActive());
    }

    @Test
    void onlyDeepEnoughTorchesSoulTorchesAndLanternsAreDeniedAndOnlyFor400Ticks() {
        deep();
        Game.run("/tp 100.5 -29 100.5 0 0");
        // One block higher, at y -29, nothing triggers in 1200 ticks, and a torch placed there
        // stays.
        assertTrue(Game.grep(Game.run("wait 1200"), "VOID POCKET").isEmpty());
        assertPlaced("torch", -30, 101);
        Game.run("/tp 100.5 -30 100.5 0 0");
        assertEquals(1, Game.grep(Game.run("wait 1199"), "VOID POCKET triggered").size()); // tick 2400
        assertDenied("soul_torch", -30, 102);
        assertDenied("lantern", -30, 102);
        // Cobblestone is not denied while the pocket is open.
        assertPlaced("cobblestone", -30, 103);
        // Each helper runs one tick, so the trigger at 2400, three helper ticks and these 396
        // bring the next placement to tick 2799.
        Game.run("wait 396");
        assertDenied("torch", -30, 104); // placed at tick 2799
        assertPlaced("torch", -30, 104); // tick 2800: the pocket is gone
    }
}
