/*
 * Checks that server payloads sent through `ModPackets` take effect on the launcher's client. Each
 * test opens a fresh world with `Client.world()`, sends payloads, and advances the client with
 * "wait" lines. It then inspects the printed lines, the last frame from `FrameLog`, or the static
 * state kept in `ClientPacketHandler`. That state outlives a world, so the `@AfterEach` "leave"
 * clears every effect before the next test. j29 asserts that "leave" empties this state.
 */
package com.obbenex.client;

import static com.obbenex.client.Client.corner;
import static com.obbenex.client.Client.frame;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenex.Game;
import com.obbenex.client.network.ClientPacketHandler;
import com.obbenex.client.perception.PerceptionEngine;
import com.obbenex.client.render.SkinwalkerRenderer;
import com.obbenex.network.ModPackets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.renderer.FrameLog;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J21-J29: what the server sends shows on the launcher's client. */
class ClientJobsTest {
    /**
     * Prefix of the frame-log lines drawn by the ghost's drawer.
     */
    private static final String GHOST = "com.obbenex.client.render.SkinwalkerRenderer";

    /**
     * The wolf stands 2 blocks ahead of the player at spawn, inside the search box (x and z from
     * −5 to 5, y from 60 to 70). Each test opens a new world first, so the first match is the wolf
     * just summoned.
     */
    private static Wolf wolf(ServerPlayer p, String nbt) {
        Game.run("/summon wolf 0.5 64 2.5 " + nbt);
        return p.m_284548_().m_6443_(Wolf.class, new AABB(-5, 60, -5, 5, 70, 5), w -> true).get(0);
    }

    @AfterEach
    void leave() {
        Game.run("leave");
    }

    @Test
    void j21_aPayloadIsQueuedForTheClientThreadAndAppliedOnItsNextTick() {
        ServerPlayer p = Client.world();
        ModPackets.sendDoppelgangerSpawn(p, 21, 0.5, 64, 40.5, 0f, 0f);
        // Sending does not apply the payload at once. The doppelganger appears only after the
        // client ticks.
        assertFalse(ClientPacketHandler.getActiveDoppelgangers().containsKey(21));
        Game.run("wait 1");
        assertEquals(40.5, ClientPacketHandler.getActiveDoppelgangers().get(21).z);
    }

    @Test
    void j22_soundPacketsPlayAtTheSentSpotTheEntityAndTheBlockCentre() {
        ServerPlayer p = Client.world();
        Entity pet = wolf(p, "{CustomName:\"Rex\",Tame:1}");
        ModPackets.sendPositionedSound(p, new ResourceLocation("minecraft", "block.note_block.chime"), 3.5, 65, -4, 0.7f, 1.3f);
        ModPackets.sendFakeHiss(p, -2.5, 64, 1, 0.6f);
        // The growl is addressed by entity id and plays where the wolf stands (0.5 64 2.5), at the
        // sent volume and a pitch of 0.60.
        ModPackets.sendPetGrowl(p, pet.m_19879_(), 0.25f);
        // The position travels as a packed long. The sound plays at the block centre: 4 + 0.5, 63
        // + 0.5, −7 + 0.5 gives 4.5 63.5 −6.5.
        ModPackets.sendVoidPocketTorchFizzle(p, new BlockPos(4, 63, -7).m_121878_());
        List<String> out = Game.run("wait 1");
        assertTrue(out.contains("sound minecraft:block.note_block.chime at 3.5 65.0 -4.0 vol 0.70 pitch 1.30"), out.toString());
        assertTrue(out.contains("sound minecraft:entity.creeper.primed at -2.5 64.0 1.0 vol 0.60 pitch 1.00"), out.toString());
        assertTrue(out.contains("sound minecraft:entity.wolf.growl at 0.5 64.0 2.5 vol 0.25 pitch 0.60"), out.toString());
        // Only the prefix up to the volume is matched, and the test requires exactly one such
        // sound.
        assertEquals(1, Game.grep(out, "sound minecraft:block.fire.extinguish at 4.5 63.5 -6.5 vol 1.00").size(), out.toString());
    }

    @Test
    void j23_echoStepsSoundEverySevenTicksTwoAndAHalfBlocksBehindWhileTheTimerRuns() {
        ServerPlayer p = Client.world();
        // The footsteps last 30 ticks, at volume 0.4 and pitch 1.0.
        ModPackets.sendEchoFootsteps(p, 30, 0.4f, 1.0f);
        List<String> steps = Game.grep(Game.run("wait 14"), "sound minecraft:block.grass.step at ");
        assertEquals(2, steps.size());
        // Ticks 7 and 14 give two steps. Facing +z from z 0.5, 2.5 blocks behind is z −2.0.
        assertTrue(steps.get(0).startsWith("sound minecraft:block.grass.step at 0.5 64.0 -2.0 "), steps.get(0));
        // Yaw 90 faces −x, so behind is +x: 0.5 + 2.5 = 3.0.
        steps = Game.grep(Game.run("/tp 0.5 64 0.5 90 0", "wait 26"), "sound minecraft:block.grass.step at ");
        assertEquals(2, steps.size());  // ticks 21 and 28, then the 30 ticks are over
        assertTrue(steps.get(0).startsWith("sound minecraft:block.grass.step at 3.0 64.0 0.5 "), steps.get(0));
    }

    @Test
    void j24_theFakeHotbarItemIsDrawnOverItsSlotWhileTheHallucinationLasts() {
        ServerPlayer p = Client.world();
        Game.run("/give stone 10", "wait 1");
        // Hotbar slot 0 is drawn at (125, 221) with z 0.
        assertTrue(frame("net.minecraft.client.gui.Gui:").contains("net.minecraft.client.gui.Gui: item minecraft:stone at (125, 221, z 0)"));
        // Arguments: slot 0, the fake item id, count 10, 5 ticks, glitch type 0.
        ModPackets.sendInventoryHallucination(p, 0, Item.m_41393_(Items.f_42415_), 10, 5, (byte) 0);
        Game.run("wait 1");
        List<String> drawn = frame("net.minecraft.client.gui.Gui (obbenex$renderHallucinationOverlay)");
        // The overlay draws at z 200, in front of the real item at z 0.
        assertTrue(drawn.get(0).endsWith("item minecraft:emerald at (125, 221, z 200)"), drawn.toString());
        // One tick plus four makes 5, so the 5-tick hallucination has ended and no overlay lines
        // remain.
        Game.run("wait 4");
        assertTrue(frame("net.minecraft.client.gui.Gui (obbenex$").isEmpty());
    }

    @Test
    void j25_aFlickeringPetsNameTagIsHiddenOnEvenTicksUntilTheCountdownEnds() {
        ServerPlayer p = Client.world();
        Entity pet = wolf(p, "{CustomName:\"Rex\",Tame:1}");
        // Pitch 30 looks down at the wolf 2 blocks ahead, which puts its tag on screen.
        Game.run("/tp 0.5 64 0.5 0 30", "wait 1");  // looking at the pet shows its tag
        assertEquals(1, Game.grep(FrameLog.lines(), "name tag \"Rex\"").size());
        ModPackets.sendNametagFlicker(p, pet.m_19879_(), 6);
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            Game.run("wait 1");
            boolean flickering = ClientPacketHandler.getFlickeringNametags().containsKey(pet.m_19879_());
            boolean shown = !Game.grep(FrameLog.lines(), "name tag \"Rex\"").isEmpty();
            seen.add((flickering ? "f" : "-") + (shown ? "S" : "h"));
            // While the countdown runs, the tag shows only on odd game ticks. Otherwise it always
            // shows.
            assertEquals(!flickering || p.m_284548_().m_46467_() % 2 == 1, shown, seen.toString());
        }
        // Eight ticks outlast the 6-tick countdown. The samples must include both hidden and shown
        // flicker ticks, and the last must be a plain shown tag.
        assertTrue(seen.contains("fh") && seen.contains("fS") && seen.get(7).equals("-S"), seen.toString());
    }

    @Test
    void j26_doppelgangerSilhouettesAreDrawnWhereTheServerMovesThemUntilDespawned() {
        ServerPlayer p = Client.world();
        ModPackets.sendDoppelgangerSpawn(p, 26, 0.5, 64, 40.5, 0f, 0f);
        Game.run("wait 1");
        // A standing silhouette is drawn as 4 quads, and the third corner coordinate is its z.
        assertEquals(4, frame("com.obbenex.client.render.DoppelgangerRenderer").size());
        assertEquals(40.5, corner("com.obbenex.client.render.DoppelgangerRenderer", 0)[2], 0.01);
        // The `true` mining flag adds a fifth quad, and the silhouette follows the new z of 45.5.
        ModPackets.sendDoppelgangerUpdate(p, 26, 0.5, 64, 45.5, 0f, 0f, true, false);
        Game.run("wait 1");
        assertEquals(5, frame("com.obbenex.client.render.DoppelgangerRenderer").size());  // and the mining arm
        assertEquals(45.5, corner("com.obbenex.client.render.DoppelgangerRenderer", 0)[2], 0.01);
        ModPackets.sendDoppelgangerDespawn(p, 26, (byte) 0);
        Game.run("wait 1");
        assertTrue(frame("com.obbenex.client.render.DoppelgangerRenderer").isEmpty());
    }

    @Test
    void j27_theGhostWalksUpFromBehindIsDrawnAndFadesWhenLookedAtWithItsSounds() {
        ServerPlayer p = Client.world();
        // The ghost starts 10 blocks behind the player, who faces +z.
        ModPackets.sendSkinwalkerSpawn(p, UUID.randomUUID(), 0.5, 64, -9.5);
        List<String> out = Game.run("wait 10");
        // On spawn an ambient cave sound plays at the player's own position, at volume 0.40 and
        // pitch 0.50.
        assertTrue(out.contains("sound minecraft:ambient.cave at 0.5 64.0 0.5 vol 0.40 pitch 0.50"), out.toString());
        assertEquals(16, frame(GHOST).size());
        assertEquals(-9.5 + 0.6, corner(GHOST, 4)[2], 0.01);  // the torso, 10 steps of 0.06 nearer
        // Turning to yaw 180 faces the ghost. After 11 steps it stands at −9.5 + 0.66 = −8.84
        // (printed −8.8), and the fade sound plays there at volume 0.60.
        out = Game.run("/tp 0.5 64 0.5 180 0", "wait 1");
        assertEquals(1, Game.grep(out, "sound minecraft:ambient.cave at 0.5 64.0 -8.8 vol 0.60").size(), out.toString());
        // The fade takes 30 ticks (see `ClientRulesTest`), after which nothing is drawn and the
        // ghost is no longer active.
        Game.run("wait 30");
        assertTrue(frame(GHOST).isEmpty());
        assertFalse(SkinwalkerRenderer.isActive());
    }

    @Test
    void j28_theFovShiftWidensTheViewAndTheVignetteIsDrawnWithItsIntensity() {
        ServerPlayer p = Client.world();
        // The default field of view is 70, and no vignette is drawn before a pulse.
        assertEquals(70.0, Client.fov());
        assertTrue(frame("com.obbenex.client.ObbenexClient").isEmpty());
        ModPackets.sendFOVShift(p, 10f, 20);
        ModPackets.sendVignettePulse(p, 0.5f, 10);
        Game.run("wait 1");
        // The FOV eases a tenth of the way per tick toward the shift: 70 + 10 · 0.1 = 71.
        assertEquals(71.0, Client.fov(), 1e-4);
        // The pulse draws at once at its full intensity, as the alpha 0.50 of a black vignette
        // stretched over the whole 427×240 screen.
        assertEquals(List.of("com.obbenex.client.ObbenexClient: blit minecraft:textures/misc/vignette.png at (0, 0, z 0) "
                + "size 427x240 from (0, 0) 256x256 of 256x256 colour 0.00 0.00 0.00 0.50 blend"), frame("com.obbenex.client.ObbenexClient"));
    }

    @Test
    void j29_timedEffectsCountDownEachClientTickAndLeavingClearsThemAll() {
        ServerPlayer p = Client.world();
        ModPackets.sendNametagFlicker(p, 77, 10);
        ModPackets.sendTorchCorrupt(p, new BlockPos(1, 60, 1).m_121878_(), 10);
        ModPackets.sendEchoFootsteps(p, 10, 0.3f, 1f);
        ModPackets.sendInventoryHallucination(p, 0, 1, 1, 10, (byte) 1);
        ModPackets.sendDoppelgangerSpawn(p, 29, 0.5, 64, 40.5, 0f, 0f);
        ModPackets.sendSkinwalkerSpawn(p, UUID.randomUUID(), 0.5, 64, -30);
        ModPackets.sendFOVShift(p, 10f, 100);
        ModPackets.sendVignettePulse(p, 0.5f, 100);
        // Every countdown started at 10, so four ticks leave 6 on each.
        Game.run("wait 4");
        assertEquals(6, ClientPacketHandler.getFlickeringNametags().get(77));
        assertEquals(6, ClientPacketHandler.getCorruptedTorches().get(new BlockPos(1, 60, 1)));
        assertEquals(6, ClientPacketHandler.getEchoFootstepTicksRemaining());
        assertEquals(6, ClientPacketHandler.getActiveHallucination().remainingTicks);
        // "leave" closes the world, and must both log the clear and empty every effect, including
        // the ghost and the perception offsets.
        assertTrue(Game.run("leave").contains("[INFO] All Obbenex client effects cleared."));
        assertTrue(ClientPacketHandler.getFlickeringNametags().isEmpty() && ClientPacketHandler.getCorruptedTorches().isEmpty());
        assertTrue(ClientPacketHandler.getActiveDoppelgangers().isEmpty());
        assertEquals(0, ClientPacketHandler.getEchoFootstepTicksRemaining());
        assertNull(ClientPacketHandler.getActiveHallucination());
        assertFalse(SkinwalkerRenderer.isActive());
        assertEquals(0f, PerceptionEngine.getFOVOffset());
        assertEquals(0f, PerceptionEngine.getVignetteIntensity());
    }
}
