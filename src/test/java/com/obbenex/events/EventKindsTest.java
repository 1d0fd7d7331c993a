/*
 * Fires individual director events by name in a world kept idle by a 100-day grace period, then
 * checks the result in the server world or on the client. Results are read as played sounds, mob
 * heads and positions, block states, client perception values and the player's rotation. Each test
 * teleports to its own area, and fire optionally takes a psych profile that the event reads.
 * assertSound compares a played sound's text form with the expected id, position, volume and
 * pitch.
 */
package com.obbenex.events;

import static com.obbenex.events.Scene.block;
import static com.obbenex.events.Scene.count;
import static com.obbenex.events.Scene.entities;
import static com.obbenex.events.Scene.fire;
import static com.obbenex.events.Scene.horizontalDistance;
import static com.obbenex.events.Scene.level;
import static com.obbenex.events.Scene.player;
import static com.obbenex.events.Scene.sounds;
import static com.obbenex.events.Scene.soundsSince;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenex.Game;
import com.obbenex.client.network.ClientPacketHandler;
import com.obbenex.client.perception.PerceptionEngine;
import com.obbenex.client.render.SkinwalkerRenderer;
import com.obbenex.director.PlayerPsychProfile;
import java.util.List;
import net.minecraft.client.sounds.SoundManager.PlayedSound;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J9 (a)-(d), (f), (g), (i), (j): each kind of event effect, run as the director runs it, seen in the world or on the client. */
class EventKindsTest {
    @BeforeEach
    void quietWorld() {
        // the grace period keeps the director and the engines idle
        Game.config("\"gracePeriodDays\": 100");
        Game.newWorld();
    }

    private static void assertSound(PlayedSound s, String id, double x, double y, double z, float vol, float pitch) {
        // Builds the expected text in the sound's own format, with one decimal place for
        // coordinates and two for volume and pitch, after stripping any inaudible suffix.
        assertEquals(String.format(java.util.Locale.ROOT, "sound %s at %.1f %.1f %.1f vol %.2f pitch %.2f", id, x, y, z, vol, pitch),
                s.toString().replaceAll(" \\(inaudible.*", ""));
    }

    @Test
    void a_positionedScareSoundsPlayOnTheClientAtTheSentSpot() {
        // The cat stands four blocks east of the player.
        Game.run("/tp 500.5 64 500.5 0 0", "/summon minecraft:cat 504.5 64 500.5", "wait 1");
        int from = sounds().size();
        fire("micro.phantom_footstep");   // two blocks behind the look
        fire("micro.cat_hiss");           // at the cat
        fire("acoustic.exhale_close");    // half a block behind, 1.5 up, pitch 0.1 played at the engine's 0.5
        Game.run("wait 1");
        List<PlayedSound> s = soundsSince(from);
        assertEquals(3, s.size(), s.toString());
        // Yaw 0 faces +z, so two blocks behind the look is z 498.5.
        assertSound(s.get(0), "minecraft:block.stone.step", 500.5, 64, 498.5, 0.2f, 0.8f);
        assertSound(s.get(1), "minecraft:entity.cat.hiss", 504.5, 64, 500.5, 0.5f, 1.0f);
        // Half a block behind and 1.5 up gives z 500.0 and y 65.5.
        assertSound(s.get(2), "minecraft:entity.player.hurt", 500.5, 65.5, 500.0, 0.1f, 0.5f);
    }

    /** Where two mobs' head directions cross (x, z). */
    private static double[] headsCross(Mob a, Mob b) {
        // Each head yaw gives the horizontal direction (-sin, cos), where yaw 0 faces +z.
        double ax = -Math.sin(Math.toRadians(a.yHeadRot)), az = Math.cos(Math.toRadians(a.yHeadRot));
        double bx = -Math.sin(Math.toRadians(b.yHeadRot)), bz = Math.cos(Math.toRadians(b.yHeadRot));
        // Solves a + t·da = b + s·db for t by Cramer's rule; det is zero when the two heads are
        // parallel, and the point then comes out infinite or NaN.
        double det = ax * (-bz) - az * (-bx);
        double dx = b.m_20185_() - a.m_20185_(), dz = b.m_20189_() - a.m_20189_();
        double t = (dx * (-bz) - dz * (-bx)) / det;
        // The crossing lies t along a's head direction from a's position.
        return new double[] {a.m_20185_() + t * ax, a.m_20189_() + t * az};
    }

    private static boolean facesPlayer(Mob m) {
        // Unit vector on the horizontal plane from the mob toward the player.
        Vec3 to = new Vec3(player().m_20185_() - m.m_20185_(), 0, player().m_20189_() - m.m_20189_()).m_82541_();
        // Dot product of the mob's yaw direction with that vector; above 0.999 means within about
        // 2.6 degrees of facing the player.
        return -Math.sin(Math.toRadians(m.m_146908_())) * to.f_82479_ + Math.cos(Math.toRadians(m.m_146908_())) * to.f_82481_ > 0.999;
    }

    @Test
    void b_animalsStareFreezeScatterPanicAndVanish() {
        Game.run("/tp 600.5 64 600.5 0 0",
                "/summon minecraft:chicken 592.5 64 612.5", "/summon minecraft:chicken 608.5 64 612.5",
                "/summon minecraft:pig 600.5 64 612.5", "/summon minecraft:sheep 605.5 64 600.5",
                "/summon minecraft:rabbit 595.5 64 600.5",
                "/summon minecraft:cow 600.5 64 594.5", "/summon minecraft:cow 600.5 64 606.5",
                "/summon minecraft:villager 620.5 64 620.5", "/summon minecraft:villager 622.5 64 620.5",
                "/summon minecraft:villager 580.5 64 640.5", "wait 1");
        List<Chicken> chickens = entities(Chicken.class);
        Pig pig = entities(Pig.class).get(0);
        Sheep sheep = entities(Sheep.class).get(0);
        Rabbit rabbit = entities(Rabbit.class).get(0);

        fire("micro.chicken_sync");       // every chicken looks at one point within 5 blocks of the player
        Game.run("wait 1");
        // Both chickens' head lines cross near the player, at the shared point.
        double[] p = headsCross(chickens.get(0), chickens.get(1));
        assertTrue(Math.abs(p[0] - 600.5) <= 5 && Math.abs(p[1] - 600.5) <= 5, p[0] + " " + p[1]);
        fire("micro.animal_face_point");  // every animal looks at one point within 10 blocks
        Game.run("wait 1");
        p = headsCross(chickens.get(0), chickens.get(1));
        assertTrue(Math.abs(p[0] - 600.5) <= 10 && Math.abs(p[1] - 600.5) <= 10, p[0] + " " + p[1]);
        // Crossing the first chicken's line with the pig's at the same z shows the pig looks at
        // the same point.
        assertEquals(p[1], headsCross(chickens.get(0), pig)[1], 1e-3);   // the pig looks there too

        fire("micro.cow_vanish");         // only the cow behind the player goes
        List<Cow> cows = entities(Cow.class);
        assertEquals(1, cows.size());
        // Facing +z, the cow at z 594.5 is behind the player and goes; the one at 606.5, ahead,
        // stays.
        assertEquals(606.5, cows.get(0).m_20189_(), 1e-9);

        List<Animal> animals = entities(Animal.class);
        // Distances from the player before the scatter; after 5 ticks each animal must be more
        // than 2 blocks further out.
        double[] before = animals.stream().mapToDouble(a -> horizontalDistance(a, 600.5, 600.5)).toArray();
        fire("env.animal_scatter");
        Game.run("wait 5");
        for (int i = 0; i < animals.size(); i++)
            assertTrue(horizontalDistance(animals.get(i), 600.5, 600.5) > before[i] + 2, animals.get(i).toString());

        fire("micro.sheep_stare");        // the sheep turns to the player and stops
        fire("micro.pig_freeze");
        // Both events turn the body toward the player at once, with no tick in between.
        assertTrue(facesPlayer(sheep) && facesPlayer(pig));
        fire("micro.animal_freeze_all");
        // Positions taken after the freeze; 5 ticks later none has moved at all.
        Vec3 chickenAt = chickens.get(0).m_20182_(), sheepAt = sheep.m_20182_(), pigAt = pig.m_20182_();
        Game.run("wait 5");
        assertEquals(0, chickenAt.m_82554_(chickens.get(0).m_20182_()));
        assertEquals(0, sheepAt.m_82554_(sheep.m_20182_()));
        assertEquals(0, pigAt.m_82554_(pig.m_20182_()));

        Vec3 rabbitAt = rabbit.m_20182_();
        fire("micro.rabbit_panic");       // the rabbit runs 15 blocks
        Game.run("wait 40");
        // After 40 ticks the rabbit is exactly 15 blocks from where it started.
        assertEquals(15.0, rabbit.m_20182_().m_82554_(rabbitAt), 1e-6);

        int from = sounds().size();
        fire("legendary.empty_village");  // every villager goes, a bell rings 50 blocks off
        Game.run("wait 1");
        assertTrue(entities(Villager.class).isEmpty());
        // The bell sits 50 blocks from the player on both x and z.
        assertSound(soundsSince(from).get(0), "minecraft:block.bell.use", 650.5, 64, 650.5, 0.3f, 0.5f);
    }

    @Test
    void c_blocksChange() {
        Game.run("/tp 700.5 64 700.5 0 0",
                "/setblock 703 64 700 minecraft:oak_door[facing=north,half=lower]",
                "/setblock 703 65 700 minecraft:oak_door[facing=north,half=upper]",
                "/setblock 698 64 702 minecraft:dandelion", "/setblock 702 64 698 minecraft:wheat[age=7]");
        fire("env.door_toggle");
        // Both halves of the door open together.
        assertEquals("minecraft:oak_door[facing=north,open=true,half=lower]", block(703, 64, 700));
        assertEquals("minecraft:oak_door[facing=north,open=true,half=upper]", block(703, 65, 700));
        fire("env.flower_wilt");
        assertEquals("minecraft:dead_bush", block(698, 64, 702));
        fire("env.crop_revert");
        // The wheat goes back one age, from 7 to 6.
        assertEquals("minecraft:wheat[age=6]", block(702, 64, 698));
        fire("env.path_block_change");    // the grass under the player
        assertEquals("minecraft:dirt_path", block(700, 63, 700));

        // rotate and swap pick one spot within x -5..4, y -2..1, z -5..4 of the player: fill it all
        Game.run("/fill 755 62 755 764 65 764 minecraft:furnace[facing=north]", "/tp 760.5 64 760.5 0 0");
        fire("env.block_rotate");
        // Every block in the box faces north, so the rotated one is the only one facing east.
        assertEquals(1, count(755, 62, 755, 764, 65, 764, "facing=east"));
        Game.run("/fill 815 62 815 824 65 824 minecraft:cobblestone", "/tp 820.5 64 820.5 0 0");
        fire("env.block_swap");
        // Likewise, in an all-cobblestone box the swapped block is the only mossy one.
        assertEquals(1, count(815, 62, 815, 824, 65, 824, "mossy_cobblestone"));

        Game.run("/fillbiome 860 40 860 900 90 900 minecraft:forest",
                "/fill 875 66 875 884 71 884 minecraft:oak_leaves", "/tp 880.5 64 880.5 0 0");
        fire("env.leaf_decay");           // a leaf block 2-7 above goes
        // Exactly one leaf block of the box is gone.
        assertEquals(1, count(875, 66, 875, 884, 71, 884, "minecraft:air"));

        Game.run("/tp 940.5 64 940.5 0 0");
        // The event is fired up to 60 times, stopping as soon as any fire block appears in the box
        // around the player.
        for (int i = 0; i < 60 && count(935, 64, 935, 944, 65, 944, "fire") == 0; i++) fire("env.fire_spread");
        // Exactly one fire block, and it is at ground level, y 64.
        assertEquals(1, count(935, 64, 935, 944, 64, 944, "minecraft:fire"), "fire on the ground");
        // Waits up to 40 × 100 ticks for the fire to burn out.
        for (int i = 0; i < 40 && count(935, 64, 935, 944, 64, 944, "fire") > 0; i++) Game.run("wait 100");
        assertEquals(0, count(935, 64, 935, 944, 64, 944, "fire"), "the fire burns out on its scheduled ticks");

        // The cleared room puts the player underground with a wall torch to the west and a
        // standing torch to the east.
        Game.run("/fill 995 -45 995 1005 -42 1005 minecraft:air",
                "/setblock 996 -45 1000 minecraft:wall_torch[facing=east]", "/setblock 1003 -45 1000 minecraft:torch",
                "/tp 1000.5 -45 1000.5 0 0");
        fire("env.torch_corrupt");        // underground: the first torch in scan order turns soul
        assertEquals("minecraft:soul_wall_torch[facing=east]", block(996, -45, 1000));
        // Fired again, the event turns the next torch, the standing one, into a soul torch.
        fire("env.torch_corrupt");
        assertEquals("minecraft:soul_torch", block(1003, -45, 1000));
    }

    @Test
    void d_petsGrowlFlickerTheirNameAndTurn() {
        // A tamed wolf named Rex stands four blocks east and two toward +z of the player.
        Game.run("/tp 1100.5 64 1100.5 0 0", "/summon minecraft:wolf 1104.5 64 1102.5 {CustomName:\"Rex\",Tame:1}", "wait 1");
        Wolf rex = entities(Wolf.class).get(0);
        int from = sounds().size();
        fire("env.pet_growl");
        Game.run("wait 1");
        assertSound(soundsSince(from).get(0), "minecraft:entity.wolf.growl", 1104.5, 64, 1102.5, 1.0f, 0.8f);
        assertFalse(rex.m_20151_());
        fire("env.nametag_flicker");
        Game.run("wait 1");
        // The client copy of the wolf is looked up by its id and checked after the flicker.
        assertTrue(Game.main().client().f_91073_.m_6815_(rex.m_19879_()).m_20151_(), "name tag shown on the client");
        fire("env.pet_betrayal");
        assertFalse(rex.m_21824_());
    }

    @Test
    void f_ghostEventsSpawnTheSkinwalkerGhostOnTheClient() {
        Game.run("/fill 1195 -45 1195 1225 -42 1225 minecraft:air", "/tp 1200.5 -45 1200.5 0 0", "wait 1");
        fire("entity.eyes_in_dark");      // 15-25 blocks ahead in the dark
        List<String> out = Game.run("wait 1");
        List<String> got = Game.grep(out, "Skinwalker ghost event received");
        assertEquals(1, got.size());
        // Takes the third coordinate from the logged pos=(x, y, z) text.
        double z = Double.parseDouble(got.get(0).replaceAll(".*pos=\\(([-0-9.]+), ([-0-9.]+), ([-0-9.]+)\\).*", "$3"));
        // Facing +z from z 1200.5, 15 to 25 blocks ahead is z 1215.5 to 1225.5, with 0.1 slack on
        // each side.
        assertTrue(z >= 1215.4 && z <= 1225.6, got.get(0));
        assertTrue(SkinwalkerRenderer.isActive());
    }

    @Test
    void g_fovShiftAndVignetteReachTheClient() {
        Game.run("/fill 1295 -45 1295 1305 -42 1305 minecraft:air", "/tp 1300.5 -45 1300.5 0 0", "wait 1");
        int from = sounds().size();
        fire("entity.breathing_cave");    // FOV +8 for 80 ticks, vignette 0.6 for 120, the deep drone
        List<String> out = Game.run("wait 1");
        // No unknown-sound warning appears, so the mod's deep drone resolves as a sound event.
        assertTrue(Game.grep(out, "Unknown sound event").isEmpty());
        assertSound(soundsSince(from).get(0), "obbenex:horror.deep_drone", 1300.5, -45, 1300.5, 0.2f, 0.7f);
        // The client's vignette holds the event's 0.6 one tick later.
        assertEquals(0.6f, PerceptionEngine.getVignetteIntensity(), 1e-6);

        PlayerPsychProfile stressed = new PlayerPsychProfile();
        stressed.currentStress = 0.5;
        from = sounds().size();
        fire("visual.tension_spike", stressed);  // FOV +15, vignette 0.8, the sub rumble
        Game.run("wait 1");
        assertSound(soundsSince(from).get(0), "obbenex:horror.sub_rumble", 1300.5, -45, 1300.5, 0.15f, 0.5f);
        assertEquals(0.8f, PerceptionEngine.getVignetteIntensity(), 1e-6);
    }

    @Test
    void i_timeSkipGravityPulseAndYawTurns() {
        Game.run("/fill 1395 -45 1395 1405 -42 1405 minecraft:air", "/tp 1400.5 -45 1400.5 0 0", "wait 1");
        long before = level().m_46468_();
        fire("impossible.time_skip");
        long skipped = level().m_46468_() - before;
        // The event moves world time forward by 100 to 299 ticks.
        assertTrue(skipped >= 100 && skipped < 300, "skipped " + skipped);

        int from = sounds().size();
        fire("impossible.gravity_pulse"); // deep underground: a heartbeat 5 below and a pull down
        Game.run("wait 1");
        // The heartbeat plays five blocks below the player's y of -45.
        assertSound(soundsSince(from).get(0), "minecraft:entity.warden.heartbeat", 1400.5, -50, 1400.5, 0.4f, 0.5f);
        // The pull shows as exactly -0.05 on the client player.
        assertEquals(-0.05, Game.main().client().f_91074_.m_20184_().f_82480_, 1e-9);

        fire("impossible.compass_wrong"); // 2-5 degrees either way
        // The player was teleported at yaw 0, so the absolute yaw is the size of the turn.
        float turn = Math.abs(player().m_146908_());
        assertTrue(turn >= 2 && turn < 5, "turned " + turn);
        float yaw = player().m_146908_();
        fire("env.spatial_fold");         // half a turn
        // The yaw is compared unwrapped: for a yaw of 3 it expects 183.
        assertEquals(yaw + 180, player().m_146908_(), 1e-4);
    }

    @Test
    void j_echoFootstepsFollowBehindThePlayer() {
        Game.run("/tp 1500.5 64 1500.5 0 0", "wait 1");
        fire("acoustic.echo_footsteps");  // 60 ticks of steps, volume 0.3, pitch 1.0
        Game.run("wait 1");
        // One tick after the event at least 58 of its 60 ticks remain, so the client countdown
        // started at most two ticks ago.
        assertTrue(ClientPacketHandler.getEchoFootstepTicksRemaining() >= 58);
    }
}
