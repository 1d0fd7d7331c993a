/*
 * Checks item hallucinations as the client receives them. Glitch and count-flicker chances are
 * certain and a glitch lasts 2000 ticks. A new world runs to its first count flicker, then the
 * active hallucination and the overlay drawn in a frame are inspected. The client's state carries
 * the slot, the fake item id, the fake count and the glitch type.
 */
package com.obbenex.engines;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenex.Game;
import com.obbenex.client.network.ClientPacketHandler;
import com.obbenex.client.network.ClientPacketHandler.HallucinationState;
import java.util.List;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class HallucinationTest {
    private static final String CONFIG = "\"hallucinationCheckIntervalTicks\": 20, \"itemGlitchChance\": 1.0, \"countFlickerChance\": 1.0, \"itemGlitchDurationTicks\": 2000";

    /** A new world with the items given, run to the first count flicker (tick 2420); what the client shows. */
    private static HallucinationState flickerWith(String... gives) {
        Engines.world(CONFIG);
        Game.run(gives);
        Game.run("wait 2420");
        return ClientPacketHandler.getActiveHallucination();
    }

    @Test
    void aHotbarStacksCountFlickersThenAToolIsShownAsAnother() {
        HallucinationState h = flickerWith("/give diamond_sword", "/give bread 10");
        // The bread in hotbar slot 1 flickers with glitch type 1, shown with a count one away from
        // its real 10.
        assertEquals(List.of(1, Item.m_41393_(Items.f_42329_), 1), List.of(h.slotIndex, h.fakeItemId, (int) h.glitchType));
        assertTrue(h.fakeCount == 9 || h.fakeCount == 11);
        List<String> frame = Game.run("frame");
        // Keeps the text after the first ": " of each overlay line.
        List<String> overlay = Game.grep(frame, "obbenex$renderHallucinationOverlay").stream().map(l -> l.substring(l.indexOf(": ") + 2)).toList();
        assertEquals(2, overlay.size(), String.join("\n", frame));
        // The overlay draws the real item first, then the fake count as text.
        assertEquals("item minecraft:bread at (145, 221, z 200)", overlay.get(0));
        assertTrue(overlay.get(1).startsWith("text \"" + h.fakeCount + "\" at "));

        Game.run("wait 1200");
        h = ClientPacketHandler.getActiveHallucination();
        // 1200 ticks later a new hallucination of type 0 shows the sword in slot 0 as another item
        // with no count.
        assertEquals(List.of(0, Item.m_41393_(Items.f_42398_), 1, 0), List.of(h.slotIndex, h.fakeItemId, h.fakeCount, (int) h.glitchType));
        assertTrue(Game.grep(Game.run("frame"), "obbenex$renderHallucinationOverlay").get(0).endsWith("item minecraft:stick at (125, 221, z 200)"));
    }

    @Test
    void aFullStackShowsOneLessAndOnlyHotbarItemsOfTheListsWithMoreThanOneCount() {
        // A full stack of 64 can only flicker down, to 63.
        assertEquals(63, flickerWith("/give bread 64").fakeCount);
        // a single bread, dirt, and a sword in slot 9 (past the hotbar): nothing to hallucinate
        assertNull(flickerWith("/give bread", "/give dirt 512", "/give diamond_sword"));
        Game.run("wait 1200");
        // Another 1200 ticks still bring no hallucination.
        assertNull(ClientPacketHandler.getActiveHallucination());
    }
}
