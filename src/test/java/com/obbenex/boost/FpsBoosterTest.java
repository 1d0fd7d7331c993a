/*
 * Checks the client's frame-rate settings by editing the shared `FPSBoosterConfig` singleton
 * directly and reading what the launcher prints for a frame. Each test opens a new world, places
 * named entities or chests at computed angles and distances from the eyes, and runs one tick. It
 * then searches the printed frame for each name or block position. It checks the culled set with
 * every switch on, then turns one switch off and checks that the hidden things come back.
 */
package com.obbenex.boost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenex.Game;
import com.obbenex.client.boost.FPSBoosterConfig;
import java.util.Locale;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.particles.ParticleTypes;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J33: particle throttle, entity and block-entity culling behind the view, far frames and paintings. The player
 * stands at 0.5 64 0.5 looking along +z, eyes at y 65.62. */
class FpsBoosterTest {
    /**
     * Entities are summoned at this height so they sit level with the eyes (64 plus 1.62). That
     * keeps every angle in `summon` purely horizontal.
     */
    static final double EYE = 65.62;

    /**
     * Running before and after each test returns the singleton to the values the thresholds below
     * rely on. A multiplier of 0.5 gives the half share of particles, and a skip distance of 32
     * falls between the 31- and 33-block paintings. A test that fails halfway cannot leave a
     * switch off for the next one.
     */
    @BeforeEach
    @AfterEach
    void defaults() {
        FPSBoosterConfig c = FPSBoosterConfig.get();
        c.boosterEnabled = c.entityCullingEnabled = c.blockEntityCullingEnabled = c.distantEntitySkipEnabled = true;
        c.particleMultiplier = 0.5f;
        c.distantEntitySkipDistance = 32.0;
    }

    /** A new world with the player looking along +z. */
    static void world() {
        // Rewrites the mod's config file with its defaults and reloads it before the world opens.
        Game.config("");
        Game.newWorld();
        // Yaw 0 and pitch 0 face along +z and level, which is the direction `summon` measures its
        // angles from.
        Game.run("/tp 0.5 64 0.5 0 0");
    }

    /** Summons a named entity at an angle (degrees from the look) and distance from the eyes, at eye height. */
    static void summon(String type, String name, double degrees, double distance) {
        // Angle 0 is the look direction (+z), and positive angles turn toward +x. For 180 degrees
        // at 6.1 blocks: x = 0.5 + 6.1·sin π ≈ 0.5 and z = 0.5 − 6.1 = −5.6, straight behind.
        // `Locale.ROOT` keeps the decimal point a dot, so the command parses whatever the default
        // locale is.
        double a = Math.toRadians(degrees);
        Game.run(String.format(Locale.ROOT, "/summon minecraft:%s %.3f %.2f %.3f {CustomName:\"%s\"}", type,
                0.5 + distance * Math.sin(a), EYE, 0.5 + distance * Math.cos(a), name));
    }

    /** What the next frame draws. */
    static String frame() { return String.join("\n", Game.run("wait 1", "frame")); }

    /**
     * Callers pass a name with its opening bracket and a trailing space, so that "[painting3"
     * cannot match "[painting33". On failure the message carries the whole frame.
     */
    static void drawn(String frame, boolean drawn, String... what) {
        for (String w : what) assertEquals(drawn, frame.contains(w), (drawn ? "not drawn: " : "drawn: ") + w + "\n" + frame);
    }

    @Test
    void aShareOfParticlesSetByTheMultiplierIsKeptAndDroppedOnesAreNull() {
        ParticleEngine engine = Game.main().client().f_91061_;
        FPSBoosterConfig c = FPSBoosterConfig.get();
        int kept = 0;
        // At 0.5 the expected count is 2000 with a standard deviation of about 31.6
        // (√(4000·0.25)). The ±300 window is roughly 9.5 deviations, so chance alone should not
        // fail it.
        for (int i = 0; i < 4000; i++) if (engine.m_107370_(ParticleTypes.f_123762_, 0, 70, 0, 0, 0, 0) != null) kept++;
        assertTrue(kept > 1700 && kept < 2300, kept + " of 4000 kept at 0.5");
        // A multiplier above 1 keeps every particle, and a negative one drops every particle.
        c.particleMultiplier = 3f;
        for (int i = 0; i < 200; i++) assertNotNull(engine.m_107370_(ParticleTypes.f_123762_, 0, 70, 0, 0, 0, 0));
        c.particleMultiplier = -1f;
        for (int i = 0; i < 200; i++) assertEquals(null, engine.m_107370_(ParticleTypes.f_123762_, 0, 70, 0, 0, 0, 0));
        // The multiplier stays at −1, so this step shows the master switch bypasses the multiplier
        // entirely.
        c.boosterEnabled = false;
        for (int i = 0; i < 200; i++) assertNotNull(engine.m_107370_(ParticleTypes.f_123762_, 0, 70, 0, 0, 0, 0));
    }

    @Test
    void entitiesBeyond6BlocksAndMoreThan105DegreesOffTheLookAreSkipped() {
        world();
        // 103 and 107 degrees bracket the 105-degree limit. Both are 10 blocks out, so only the
        // angle decides.
        summon("pig", "at103deg", 103, 10);
        summon("pig", "at107deg", 107, 10);
        // Straight behind, 5.9 and 6.1 bracket the 6-block limit. The item frame shows frames are
        // culled like pigs.
        summon("pig", "at180deg5.9", 180, 5.9);
        summon("pig", "at180deg6.1", 180, 6.1);
        summon("item_frame", "frameAt180deg10", 180, 10);
        // At 90 degrees this pig is inside the angle limit, and at 60 blocks it is far beyond 32.
        // It is still drawn because the distance skip covers frames and paintings only.
        summon("pig", "at90deg60", 90, 60);
        String frame = frame();
        drawn(frame, true, "[at103deg ", "[at180deg5.9 ", "[at90deg60 ");
        drawn(frame, false, "[at107deg ", "[at180deg6.1 ", "[frameAt180deg10 ");

        FPSBoosterConfig.get().entityCullingEnabled = false;
        drawn(frame(), true, "[at107deg ", "[at180deg6.1 ", "[frameAt180deg10 ");
        FPSBoosterConfig.get().entityCullingEnabled = true;
        // Entity culling is switched back on while the master switch is off, so the hidden pigs
        // must return through the master switch alone.
        FPSBoosterConfig.get().boosterEnabled = false;
        drawn(frame(), true, "[at107deg ", "[at180deg6.1 ");
    }

    @Test
    void framesAndPaintingsBeyondTheSkipDistanceAreSkippedByHorizontalDistance() {
        world();
        // 31 and 33 bracket the 32-block skip distance. The pig at 33 shows the skip ignores other
        // entity types.
        summon("painting", "painting31", 0, 31);
        summon("painting", "painting33", 0, 33);
        summon("item_frame", "frame33", 0, 33);
        summon("pig", "pig33", 0, 33);
        // This painting stands 40 blocks above the eyes and 31 ahead. Its straight-line distance
        // is √(31² + 40²) ≈ 50.6, but its horizontal distance is 31, so it is drawn because only
        // horizontal distance counts.
        Game.run("/summon minecraft:painting 0.5 105.62 31.5 {CustomName:\"paintingHigh\"}");
        summon("painting", "painting20", 20, 20);
        String frame = frame();
        drawn(frame, true, "[painting31 ", "[pig33 ", "[paintingHigh ", "[painting20 ");
        drawn(frame, false, "[painting33 ", "[frame33 ");

        // The painting at 20 blocks (20 degrees off the look) now lies beyond 16 and is skipped.
        FPSBoosterConfig.get().distantEntitySkipDistance = 16.0;
        drawn(frame(), false, "[painting20 ");
        // With the skip off, everything comes back even though the distance is still 16.
        FPSBoosterConfig.get().distantEntitySkipEnabled = false;
        drawn(frame(), true, "[painting33 ", "[frame33 ", "[painting20 ");
    }

    @Test
    void blockEntitiesBeyond8BlocksAndMoreThan100DegreesOffTheLookAreSkipped() {
        world();
        // chest centres from the eyes: (12, -2) is 99.5 degrees off, (12, -3) 104 degrees; straight behind 7 and 9
        Game.run("/setblock 12 65 -2 minecraft:chest", "/setblock 12 65 -3 minecraft:chest",
                "/setblock 0 65 -7 minecraft:chest", "/setblock 0 65 -9 minecraft:chest");
        // Chests are matched in the frame by their block coordinates. The two chests at x 12 are
        // about 12.2 blocks away, beyond 8, so the angle alone decides for them.
        String frame = frame();
        drawn(frame, true, "at 12 65 -2", "at 0 65 -7");
        drawn(frame, false, "at 12 65 -3", "at 0 65 -9");

        // Turning block-entity culling off alone brings back both hidden chests.
        FPSBoosterConfig.get().blockEntityCullingEnabled = false;
        drawn(frame(), true, "at 12 65 -3", "at 0 65 -9");
        FPSBoosterConfig.get().blockEntityCullingEnabled = true;
        // As with entities, the master switch off is enough to draw the chests while their own
        // switch is on.
        FPSBoosterConfig.get().boosterEnabled = false;
        drawn(frame(), true, "at 12 65 -3", "at 0 65 -9");
    }
}
