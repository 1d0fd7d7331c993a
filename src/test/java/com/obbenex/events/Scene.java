/*
 * Static helpers that let event tests read the world of the main Game instance and run a
 * registered event as the director would: lookup by id, category check, canFire, then execute.
 * Every accessor goes back through Game.main() on each call, so after a new world opens it reads
 * the new player and level. tickUntil advances the game one "wait 1" at a time.
 */
package com.obbenex.events;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenex.Game;
import com.obbenex.ObbenexForge;
import com.obbenex.director.ContextSnapshot;
import com.obbenex.director.EventRegistry;
import com.obbenex.director.HorrorEvent;
import com.obbenex.director.PlayerPsychProfile;
import java.util.List;
import java.util.function.BooleanSupplier;
import net.minecraft.client.sounds.SoundManager.PlayedSound;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

/** The launcher's world as the events see it, and an event run as the director runs it. */
final class Scene {
    private Scene() {}

    static ServerPlayer player() { return Game.main().player(); }

    static ServerLevel level() { return player().m_284548_(); }

    static ContextSnapshot context() { return new ContextSnapshot(player(), ObbenexForge.getServerTickCount()); }

    /** The registered event, found by id and in its category's list, checked with canFire and executed. */
    static void fire(String id, PlayerPsychProfile profile) {
        HorrorEvent event = EventRegistry.getById(id);
        assertNotNull(event, id + " is not registered");
        // Fails when the category list and the id lookup disagree about this event.
        assertTrue(EventRegistry.getByCategory(event.getCategory()).contains(event), id + " is not in its category");
        // One snapshot is shared by canFire and execute, so both see the same server tick.
        ContextSnapshot context = context();
        assertTrue(event.canFire(player(), context, profile), id + " cannot fire here");
        event.execute(player(), context, profile);
    }

    static void fire(String id) { fire(id, new PlayerPsychProfile()); }

    static List<PlayedSound> sounds() { return Game.main().client().m_91106_().getPlayed(); }

    /**
     * from is an index into the live played list; the copy keeps later sounds out of the result,
     * and a from past the end throws.
     */
    static List<PlayedSound> soundsSince(int from) { return List.copyOf(sounds().subList(from, sounds().size())); }

    static String block(int x, int y, int z) { return level().m_8055_(new BlockPos(x, y, z)).toString(); }

    /** Blocks of the box whose state contains the text. */
    static int count(int x1, int y1, int z1, int x2, int y2, int z2, String text) {
        // Both corners are inclusive and must be ordered low to high; a reversed range runs no
        // iterations and returns 0. From (0,0,0) to (1,1,1) checks 8 blocks.
        int n = 0;
        for (int x = x1; x <= x2; x++)
            for (int y = y1; y <= y2; y++)
                for (int z = z1; z <= z2; z++) if (block(x, y, z).contains(text)) n++;
        return n;
    }

    static <T extends Entity> List<T> entities(Class<T> type) {
        // A fixed box, 100000 blocks each way horizontally and y from -100 to 400; entities
        // outside it are not returned.
        return level().m_45976_(type, new AABB(-1.0E5, -100, -1.0E5, 1.0E5, 400, 1.0E5));
    }

    static double horizontalDistance(Entity a, double x, double z) { return Math.hypot(a.m_20185_() - x, a.m_20189_() - z); }

    /** Runs game ticks, pausing a little after each for the background workers, until the condition holds. */
    static boolean tickUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        // The condition is checked before any tick, so one that already holds returns true at
        // once; the deadline is checked only between ticks.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            Game.run("wait 1");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller and reports the condition as unmet.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }
}
