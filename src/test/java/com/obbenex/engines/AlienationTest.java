/*
 * Checks the alienation engines with their chances forced. A named, tamed wolf's name tag flickers
 * on the client while an untamed one does not, the tame wolf growls behind a player turned away
 * from it, and it reverts to wild when betrayal is enabled. A torch out of view is corrupted on
 * the client, its countdown is checked, and its replacement by air is timed in wall-clock
 * milliseconds.
 */
package com.obbenex.engines;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenex.Game;
import com.obbenex.client.network.ClientPacketHandler;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.TamableAnimal;
import org.junit.jupiter.api.Test;

class AlienationTest {
    private static int summon(String name, String nbt) {
        // Summons at one fixed spot and reads the new wolf's entity id from the "entity added:
        // Wolf#<id>[<name>" log line.
        List<String> out = Game.run("/summon wolf 100.5 64 105.5 " + nbt);
        Matcher m = Pattern.compile("entity added: Wolf#(\\d+)\\[" + name).matcher(String.join("\n", out));
        assertTrue(m.find(), String.join("\n", out));
        return Integer.parseInt(m.group(1));
    }

    @Test
    void theNamedTamedPetsNameTagFlickersItGrowlsBehindThePlayerAndBetraysThem() {
        String pets = "\"alienationCheckIntervalTicks\": 20, \"nametagFlickerChance\": 1.0, \"nametagFlickerDurationTicks\": 200, \"petGrowlChance\": 1.0, ";
        Engines.world(pets + "\"petBetrayalChance\": 0.0");
        Game.run("/tp 100.5 64 100.5 0 0");
        // Only Rex is tamed; Stray is named but wild, so it must not flicker.
        int rex = summon("Rex", "{CustomName:\"Rex\",Tame:1}");
        summon("Stray", "{CustomName:\"Stray\"}");

        Game.run("wait 1220");
        // The client must list exactly Rex's id among flickering name tags.
        assertEquals(Set.of(rex), ClientPacketHandler.getFlickeringNametags().keySet());

        // the wolf 5 blocks ahead; turned away from it, it growls (pitch 0.6) once the 2400-tick gap has passed
        List<String> out = Game.run("/tp 100.5 64 100.5 180 0", "wait 1200");
        List<String> growls = Game.grep(out, "sound minecraft:entity.wolf.growl at 100.5 64.0 105.5 vol 0.");
        assertEquals(1, growls.size(), String.join("\n", out));
        // Growls match only when the volume starts with "0."; the pitch must be 0.60.
        assertTrue(growls.get(0).endsWith("pitch 0.60"));

        // Turns betrayal on in the running world, so it follows within the next 20-tick check.
        Engines.config(pets + "\"petBetrayalChance\": 1.0");
        assertEquals(1, Game.grep(Game.run("wait 20"), "PET BETRAYAL: Player's pet " + rex + " has reverted to wild.").size());
        TamableAnimal wolf = (TamableAnimal) Game.main().server().m_129783_().m_6815_(rex);
        assertFalse(wolf.m_21824_());
        assertNull(wolf.m_21805_());
        assertFalse(wolf.m_8077_());
    }

    @Test
    void anUnseenTorchIsCorruptedAndBurnsOutFiveSecondsLater() throws InterruptedException {
        Engines.world("\"alienationCheckIntervalTicks\": 1, \"torchCorruptionChance\": 1.0");
        // a shaft to the sky keeps the player at Y 60 in daylight; 97 torches 20 blocks behind
        Game.run("/fill 100 61 100 100 63 100 air", "/tp 100.5 60 100.5 0 0", "/fill 52 60 80 148 60 80 torch", "wait 5999");
        assertTrue(ClientPacketHandler.getCorruptedTorches().isEmpty());
        // Steps one tick at a time, up to 3000 ticks, until the first corruption appears.
        for (int i = 0; i < 3000 && ClientPacketHandler.getCorruptedTorches().isEmpty(); i++) Game.run("wait 1");
        // Burn-out is measured in real time, so the clock starts as soon as the corruption is
        // seen.
        long start = System.currentTimeMillis();
        assertEquals(1, ClientPacketHandler.getCorruptedTorches().size());
        BlockPos pos = ClientPacketHandler.getCorruptedTorches().keySet().iterator().next();
        assertEquals(List.of(60, 80), List.of(pos.m_123342_(), pos.m_123343_()));
        assertEquals(99, ClientPacketHandler.getCorruptedTorches().get(pos)); // 100 ticks, the first already counted down

        String burnOut = "block " + pos.m_123341_() + " 60 80: minecraft:torch -> minecraft:air";
        List<String> out = new ArrayList<>();
        // Polls for up to 10 seconds, sleeping 5 ms between ticks, until the torch turns to air.
        while (!out.contains(burnOut) && System.currentTimeMillis() - start < 10_000) {
            out.addAll(Game.run("wait 1"));
            Thread.sleep(5);
        }
        long took = System.currentTimeMillis() - start;
        assertTrue(out.contains(burnOut), String.join("\n", out));
        // 100 ticks at 20 per second is 5 seconds, allowing 100 ms of slack.
        assertTrue(took >= 4900, "burned out after " + took + " ms");
    }
}
