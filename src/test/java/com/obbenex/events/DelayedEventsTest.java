package com.obbenex.events;

import static com.obbenex.events.Scene.fire;
import static com.obbenex.events.Scene.sounds;
import static com.obbenex.events.Scene.soundsSince;
import static com.obbenex.events.Scene.tickUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenex.Game;
import com.obbenex.client.network.ClientPacketHandler;
import com.obbenex.director.PlayerPsychProfile;
import java.util.List;
import net.minecraft.client.sounds.SoundManager.PlayedSound;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J9 (h) and (k): events whose second half comes back through the async scheduler on a later server tick. */
class DelayedEventsTest {
    @BeforeEach
    void quietWorld() {
        Game.config("\"gracePeriodDays\": 100");
        Game.newWorld();
    }

    @Test
    void h_totalSilenceOpensTheVoidPocketOnTheClientAndClosesItAfterFiveSeconds() {
        Game.run("/tp 2500.5 64 2500.5 0 0", "wait 1");
        fire("impossible.total_silence");
        Game.run("wait 1");
        assertTrue(ClientPacketHandler.isVoidPocketActive());
        long start = System.currentTimeMillis();
        assertTrue(tickUntil(() -> !ClientPacketHandler.isVoidPocketActive(), 9000), "closed again");
        assertTrue(System.currentTimeMillis() - start >= 4500, "after about five seconds");
    }

    @Test
    void k_doubleKnockAndPresenceBehindArriveLater() {
        Game.run("/fill 2595 -45 2595 2605 -42 2605 minecraft:air", "/tp 2600.5 -45 2600.5 0 0", "wait 1");
        int from = sounds().size();
        fire("micro.double_knock");       // a knock now, the second at the same spot half a second later
        Game.run("wait 1");
        assertEquals(1, soundsSince(from).size());
        assertTrue(tickUntil(() -> soundsSince(from).size() >= 2, 3000));
        List<PlayedSound> knocks = soundsSince(from);
        assertEquals("minecraft:block.wood.hit", knocks.get(1).id().toString());
        assertEquals(knocks.get(0).x(), knocks.get(1).x(), 1e-9);
        assertEquals(knocks.get(0).z(), knocks.get(1).z(), 1e-9);
        assertEquals(0.12f, knocks.get(1).volume(), 1e-6);
        double d = Math.hypot(knocks.get(0).x() - 2600.5, knocks.get(0).z() - 2600.5);
        assertTrue(d >= 5 && d < 10, "5-10 blocks off: " + d);

        PlayerPsychProfile fifthSession = new PlayerPsychProfile();
        fifthSession.sessionCount = 5;
        int next = sounds().size();
        fire("legendary.presence_behind", fifthSession);   // six breaths, the first within a second
        Game.run("/tp 2601.5 -45 2600.5 90 0");            // it follows the player as they are when it comes
        assertTrue(tickUntil(() -> soundsSince(next).size() >= 1, 3000));
        PlayedSound breath = soundsSince(next).get(0);
        assertEquals("minecraft:entity.player.breath", breath.id().toString());
        assertEquals(2603.5, breath.x(), 1e-6);             // two blocks behind a look toward -x
        assertEquals(2600.5, breath.z(), 1e-6);
        Game.run("leave");                                    // the scheduler stops with the world
    }
}
