/*
 * Fires entity.the_watcher at a fixed point at night, checks where the Watcher stands and that its
 * head turns to the player, then checks three ways it is removed: the player turning to it, the
 * player coming within 5 blocks while facing away, and 1200 ticks passing. Each removal must log 8
 * smoke particles, so the particle multiplier stays at 1.0 until the finally block puts 0.5 back.
 */
package com.obbenex.events;

import static com.obbenex.events.Scene.entities;
import static com.obbenex.events.Scene.fire;
import static com.obbenex.events.Scene.horizontalDistance;
import static com.obbenex.events.Scene.level;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenex.Game;
import com.obbenex.client.boost.FPSBoosterConfig;
import com.obbenex.entity.WatcherEntity;
import java.util.List;
import java.util.Locale;
import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;

/** J9 (e): entity.the_watcher spawns a Watcher that watches the player and goes when looked at, approached or old. */
class WatcherTest {
    /**
     * The point spawn() teleports to; the .5 puts the player in the middle of block 2000.
     */
    private static final double PX = 2000.5, PZ = 2000.5;

    /** Spawns a Watcher with the player at the middle looking +z, and checks where it stands. */
    private static WatcherEntity spawn() {
        Game.run("/tp 2000.5 64 2000.5 0 0", "wait 1");
        fire("entity.the_watcher");       // night on the surface
        // Takes the first Watcher in the fresh world; if none spawned, get(0) throws here.
        WatcherEntity w = entities(WatcherEntity.class).get(0);
        double d = horizontalDistance(w, PX, PZ);
        // With the 0.71 tolerance, the accepted range is 14.29 to 25.71 blocks from the player.
        assertTrue(d >= 15 - 0.71 && d < 25 + 0.71, "distance " + d);
        assertEquals(64, w.m_20186_(), "stands on the ground");
        assertTrue(level().m_8055_(BlockPos.m_274561_(w.m_20185_(), 63, w.m_20189_())).m_60734_().isSolid());
        assertTrue(w.m_20189_() - PZ < 0.71, "behind or beside the player, not ahead: " + w);
        return w;
    }

    private static float yawTo(WatcherEntity w) {
        // Yaw in degrees from atan2(-dx, dz); a Watcher 10 blocks toward -x (dx -10, dz 0) gives
        // 90.
        return (float) Math.toDegrees(Math.atan2(-(w.m_20185_() - PX), w.m_20189_() - PZ));
    }

    @Test
    void theWatcherWatchesAndGoesWithSmokeWhenLookedAtApproachedOrOld() {
        Game.config("\"gracePeriodDays\": 100");
        Game.newWorld();
        Game.run("/time set 18000");
        FPSBoosterConfig.get().particleMultiplier = 1.0f;   // every smoke particle reaches the frame
        try {
            WatcherEntity w = spawn();
            Game.run("wait 3");
            double h = Math.toRadians(w.yHeadRot);
            double tx = PX - w.m_20185_(), tz = PZ - w.m_20189_(), n = Math.hypot(tx, tz);
            // Dot product of the head direction (-sin h, cos h) with the unit vector to the
            // player; above 0.999 means within about 2.6 degrees.
            assertTrue(-Math.sin(h) * tx / n + Math.cos(h) * tz / n > 0.999, "its head turns to the player");
            assertFalse(w.m_213877_());

            // looked at: the player turns to it
            List<String> out = Game.run(String.format(Locale.ROOT, "/tp 2000.5 64 2000.5 %.3f 0", yawTo(w)), "wait 1");
            assertTrue(w.m_213877_());
            assertEquals(1, Game.grep(out, "entity removed: WatcherEntity").size());
            assertEquals(8, Game.grep(out, "particle minecraft:smoke").size());

            // approached within 6 blocks, looking away from it
            w = spawn();
            // k scales the watcher-to-player offset so the player lands 5 blocks from the Watcher
            // on the same line: at distance 20, k is 0.25; the yaw +180 faces away, so only the
            // approach can remove it.
            double k = 5 / horizontalDistance(w, PX, PZ);
            out = Game.run(String.format(Locale.ROOT, "/tp %.3f 64 %.3f %.3f 0",
                    w.m_20185_() - (w.m_20185_() - PX) * k, w.m_20189_() - (w.m_20189_() - PZ) * k, yawTo(w) + 180), "wait 1");
            assertTrue(w.m_213877_());
            assertEquals(8, Game.grep(out, "particle minecraft:smoke").size());

            // left alone: it goes after 1200 ticks
            w = spawn();
            Game.run("wait 1200");
            // Still there after 1200 ticks and gone on the next, which pins the exact age limit.
            assertFalse(w.m_213877_());
            out = Game.run("wait 1");
            assertTrue(w.m_213877_());
            assertEquals(8, Game.grep(out, "particle minecraft:smoke").size());
        } finally {
            FPSBoosterConfig.get().particleMultiplier = 0.5f;
        }
    }
}
