/*
 * Checks the finer rules behind the client effects: that each payload field arrives in its place,
 * when countdowns drop or reset, the ghost's steps and fade, FOV and vignette easing, and the
 * hotbar swap. Like `ClientJobsTest`, each test opens a fresh world, sends with `ModPackets`, and
 * advances with "wait". It reads results from `ClientPacketHandler`, `PerceptionEngine`,
 * `InventoryHallucinationHandler` and the frame log. `alpha` and `vignette` parse numbers back out
 * of the logged draw lines.
 */
package com.obbenex.client;

import static com.obbenex.client.Client.corner;
import static com.obbenex.client.Client.frame;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenex.Game;
import com.obbenex.client.gui.InventoryHallucinationHandler;
import com.obbenex.client.network.ClientPacketHandler;
import com.obbenex.client.network.ClientPacketHandler.DoppelgangerState;
import com.obbenex.client.network.ClientPacketHandler.HallucinationState;
import com.obbenex.client.perception.PerceptionEngine;
import com.obbenex.network.GenericForgePacket;
import com.obbenex.network.ModPackets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.network.PacketDistributor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The rules J21-J29 rest on: payload layouts, countdowns, the ghost, perception easing, the hotbar swap. */
class ClientRulesTest {
    /**
     * Prefixes that pick out the ghost's quads and the vignette blit in the frame log.
     */
    private static final String GHOST = "com.obbenex.client.render.SkinwalkerRenderer";
    private static final String VIGNETTE = "com.obbenex.client.ObbenexClient";

    /** The alpha of the first corner of the n-th quad the drawer drew in the last frame. */
    private static double alpha(String who, int n) {
        // Takes the text inside "rgba (...)" on the n-th quad line. The fourth space-separated
        // value is the alpha.
        String rgba = frame(who).get(n).replaceAll(".*? rgba \\(([^)]*)\\).*", "$1");
        return Double.parseDouble(rgba.split(" ")[3]);
    }

    /**
     * Returns 0 when no vignette was drawn, so a fully faded pulse reads as zero.
     */
    private static double vignette() {
        List<String> blit = frame(VIGNETTE);
        return blit.isEmpty() ? 0 : Double.parseDouble(blit.get(0).replaceAll(".* colour [0-9.]+ [0-9.]+ [0-9.]+ ([0-9.]+).*", "$1"));
    }

    @AfterEach
    void leave() {
        Game.run("leave");
    }

    @Test
    void theStatePayloadsKeepEachFieldInItsPlaceFromServerToClient() {
        // Every field gets a distinct value so that any two fields swapped in a payload layout
        // would fail an assertion.
        ServerPlayer p = Client.world();
        UUID skin = UUID.randomUUID();
        BlockPos torch = new BlockPos(-12, 5, 300);
        ModPackets.sendEchoFootsteps(p, 300, 0.35f, 0.9f);
        ModPackets.sendInventoryHallucination(p, 4, 123, 17, 50, (byte) 1);
        ModPackets.sendNametagFlicker(p, 654321, 40);
        ModPackets.sendTorchCorrupt(p, torch.m_121878_(), 90);
        ModPackets.sendDoppelgangerSpawn(p, 300, 1.25, 60.5, -40.75, 45f, -10f);
        ModPackets.sendDoppelgangerSpawn(p, 301, 9, 9, 9, 0f, 0f);
        ModPackets.sendDoppelgangerUpdate(p, 300, 2.25, 61.5, -39.75, 90f, 5f, false, true);
        ModPackets.sendDoppelgangerDespawn(p, 301, (byte) 2);
        ModPackets.sendVoidPocket(p, true);
        ModPackets.sendSkinwalkerSpawn(p, skin, 10.5, 70.5, -20.5);
        ModPackets.sendFOVShift(p, -20f, 30);
        ModPackets.sendVignettePulse(p, 0.75f, 30);
        List<String> out = Game.run("wait 1");

        // One tick has passed, so each countdown reads one less than sent: 300 becomes 299, 50
        // becomes 49, 40 becomes 39, and 90 becomes 89.
        assertEquals(299, ClientPacketHandler.getEchoFootstepTicksRemaining());
        assertEquals(0.35f, ClientPacketHandler.getEchoFootstepVolume());
        assertEquals(0.9f, ClientPacketHandler.getEchoFootstepPitch());
        HallucinationState h = ClientPacketHandler.getActiveHallucination();
        assertEquals(List.of(4, 123, 17, 49, 1), List.of(h.slotIndex, h.fakeItemId, h.fakeCount, h.remainingTicks, (int) h.glitchType));
        assertEquals(Map.of(654321, 39), ClientPacketHandler.getFlickeringNametags());
        assertEquals(Map.of(torch, 89), ClientPacketHandler.getCorruptedTorches());
        // Doppelganger 301 was despawned in the same tick, so only 300 remains.
        assertEquals(1, ClientPacketHandler.getActiveDoppelgangers().size());
        DoppelgangerState d = ClientPacketHandler.getActiveDoppelgangers().get(300);
        // The update moves the spawn position into the prev fields and the new one into x, y and
        // z.
        assertEquals(List.of(2.25, 61.5, -39.75, 1.25, 60.5, -40.75), List.of(d.x, d.y, d.z, d.prevX, d.prevY, d.prevZ));
        assertEquals(List.of(90f, 5f, 45f, -10f), List.of(d.yaw, d.pitch, d.prevYaw, d.prevPitch));
        assertTrue(!d.isMining && d.isJumping);
        assertTrue(ClientPacketHandler.isVoidPocketActive());
        assertTrue(out.contains("[INFO] Skinwalker ghost event received: skin=" + skin + ", pos=(10.5, 70.5, -20.5)"), out.toString());
        // The FOV offset moves a tenth of the way toward −20 in one tick. The vignette holds its
        // sent 0.75 unchanged.
        assertEquals(-2.0f, PerceptionEngine.getFOVOffset(), 1e-6);
        assertEquals(0.75f, PerceptionEngine.getVignetteIntensity());
        ModPackets.sendVoidPocket(p, false);
        Game.run("wait 1");
        assertFalse(ClientPacketHandler.isVoidPocketActive());
    }

    @Test
    void anUnknownPayloadIdAnUnknownSoundAndAMissingPetAreSkipped() {
        ServerPlayer p = Client.world();
        // A raw payload with an id the client does not know must be ignored without printing
        // anything.
        ModPackets.INSTANCE.send(PacketDistributor.PLAYER.with(() -> p),
                new GenericForgePacket(new ResourceLocation("obbenex", "no_such_payload"), new byte[] {1, 2, 3}));
        ModPackets.sendPositionedSound(p, new ResourceLocation("minecraft", "block.note_block.bell"), 1, 64, 1, 1f, 1f);
        ModPackets.sendPetGrowl(p, 999999, 0.3f);
        List<String> out = Game.run("wait 1");
        // The unknown sound gives the only line, a warning. The growl for the missing entity
        // 999999 and the unknown payload print nothing.
        assertEquals(List.of("[WARN] Unknown sound event: minecraft:block.note_block.bell"), out);
    }

    @Test
    void countdownsDropEntriesAtZeroARepeatResetsThemAndTheOtherSystemsKeepTicking() {
        ServerPlayer p = Client.world();
        BlockPos torch = new BlockPos(3, 60, 3);
        ModPackets.sendNametagFlicker(p, 5, 2);
        ModPackets.sendTorchCorrupt(p, torch.m_121878_(), 3);
        ModPackets.sendInventoryHallucination(p, 0, 1, 1, 0, (byte) 0);
        ModPackets.sendEchoFootsteps(p, 1, 0.3f, 1f);
        ModPackets.sendFOVShift(p, 10f, 5);
        // After one tick: the flicker goes 2 to 1, the torch 3 to 2, and the 0-tick hallucination
        // is gone. The 1-tick footsteps reach 0, and the FOV eases to 10 · 0.1 = 1.0.
        Game.run("wait 1");
        assertEquals(Map.of(5, 1), ClientPacketHandler.getFlickeringNametags());
        assertEquals(Map.of(torch, 2), ClientPacketHandler.getCorruptedTorches());
        assertNull(ClientPacketHandler.getActiveHallucination());
        assertEquals(0, ClientPacketHandler.getEchoFootstepTicksRemaining());
        assertEquals(1.0f, PerceptionEngine.getFOVOffset(), 1e-6);
        Game.run("wait 1");
        // The flicker reached zero, so its entry is removed rather than kept at 0.
        assertTrue(ClientPacketHandler.getFlickeringNametags().isEmpty());
        assertEquals(0, ClientPacketHandler.getEchoFootstepTicksRemaining());
        // A repeat for a torch already counting replaces its count with 5 rather than adding to
        // the remaining 1, so one tick later it reads 4.
        ModPackets.sendTorchCorrupt(p, torch.m_121878_(), 5);
        Game.run("wait 1");
        assertEquals(Map.of(torch, 4), ClientPacketHandler.getCorruptedTorches());
        // The third easing step: 1.9 + (10 − 1.9) · 0.1 = 2.71. The other countdowns did not stop
        // the FOV from ticking.
        assertEquals(2.71f, PerceptionEngine.getFOVOffset(), 1e-4);
    }

    @Test
    void theGhostStepsTowardThePlayerUntilReachedThenStaysAndFadesLinearly() {
        ServerPlayer p = Client.world();
        // The ghost starts 3 blocks from the player, who is at z 0.5.
        ModPackets.sendSkinwalkerSpawn(p, UUID.randomUUID(), 0.5, 64, -2.5);
        Game.run("wait 11");
        // The ghost moves 0.06 per tick toward the player and is drawn at full alpha 0.55 while
        // approaching.
        assertEquals(-2.5 + 11 * 0.06, corner(GHOST, 4)[2], 0.01);
        assertEquals(0.55, alpha(GHOST, 4), 0.01);
        // Through tick 34 the ghost has not faded, so no volume-0.60 fade sound has played.
        assertTrue(Game.grep(Game.run("wait 23"), "vol 0.60").isEmpty());
        // the 35th step starts 0.96 from the player: it fades, with its sound where it stands
        List<String> out = Game.run("wait 1");
        assertEquals(1, Game.grep(out, "sound minecraft:ambient.cave at 0.5 64.0 -0.4 vol 0.60").size(), out.toString());
        // The ghost stays at its 35-step position while fading. Its alpha falls linearly over 30
        // ticks: after 15 it is 0.55 · 15 / 30.
        Game.run("wait 15");
        assertEquals(-2.5 + 35 * 0.06, corner(GHOST, 4)[2], 0.01);
        assertEquals(0.55 * 15 / 30, alpha(GHOST, 4), 0.01);
        Game.run("wait 14");
        // After 29 ticks of fading, 1/30 of the alpha is left. The next tick removes the ghost.
        assertEquals(0.55 / 30, alpha(GHOST, 4), 0.01);
        Game.run("wait 1");
        assertTrue(frame(GHOST).isEmpty());
    }

    @Test
    void aGhostWithinAbout32DegreesOfTheLookFadesOneFurtherOffLivesOut300Ticks() {
        ServerPlayer p = Client.world();
        // The first ghost is 20 blocks out at 25 degrees off the look toward −x. That is inside
        // the cone, so its fade sound plays within one tick.
        ModPackets.sendSkinwalkerSpawn(p, UUID.randomUUID(), 0.5 - 20 * Math.sin(Math.toRadians(25)), 64, 0.5 + 20 * Math.cos(Math.toRadians(25)));
        assertEquals(1, Game.grep(Game.run("wait 1"), "vol 0.60").size());
        // The second ghost is at 40 degrees, outside the cone, and 30 blocks out. It walks
        // straight at the player, so its angle stays 40. In 300 ticks it covers 0.06 · 300 = 18
        // blocks and never arrives.
        ModPackets.sendSkinwalkerSpawn(p, UUID.randomUUID(), 0.5 - 30 * Math.sin(Math.toRadians(40)), 64, 0.5 + 30 * Math.cos(Math.toRadians(40)));
        assertTrue(Game.grep(Game.run("wait 300"), "vol 0.60").isEmpty());
        // At tick 300 one ghost is still drawn (16 quads). The next tick ends its lifetime.
        assertEquals(16, frame(GHOST).size());
        Game.run("wait 1");
        assertTrue(frame(GHOST).isEmpty());
    }

    @Test
    void theFovEasesTowardTheShiftThenDecaysToExactlyNormalAndTheVignetteHoldsThenDecays() {
        ServerPlayer p = Client.world();
        ModPackets.sendFOVShift(p, 10f, 5);
        ModPackets.sendVignettePulse(p, 1.0f, 3);
        double[] fov = new double[6], vig = new double[6];
        for (int i = 0; i < 6; i++) {
            Game.run("wait 1");
            fov[i] = Client.fov();
            vig[i] = vignette();
        }
        // The FOV eases 10% toward +10 for the 5 shift ticks (1.0, 1.9, 2.71, 3.439, 4.095). It
        // then decays by a factor of 0.9, so 4.095 · 0.9 ≈ 3.69. The values are compared as
        // printed to two decimals.
        assertEquals(List.of(71.0, 71.9, 72.71, 73.44, 74.1, 73.69), List.of(fov[0], fov[1], fov[2], fov[3], fov[4], fov[5]));
        // The vignette holds 1.0 for its 3 ticks and then multiplies by 0.9 each tick: 0.9, 0.81,
        // 0.729 (printed 0.73).
        assertEquals(List.of(1.0, 1.0, 1.0, 0.9, 0.81, 0.73), List.of(vig[0], vig[1], vig[2], vig[3], vig[4], vig[5]));
        Game.run("wait 41");  // 44 decays: 0.9^44 is just under 0.01, still drawn
        assertEquals(0.01, vignette());
        Game.run("wait 1");
        assertTrue(frame(VIGNETTE).isEmpty());
        Game.run("wait 20");
        // After enough decay the offset must equal zero exactly, not merely approach it, and the
        // FOV is back to exactly 70.
        assertEquals(0.0f, PerceptionEngine.getFOVOffset());
        assertEquals(70.0, Client.fov());
    }

    @Test
    void theHallucinationSwapsTheItemKeepingTheCountOrShowsAnotherCountOnItsHotbarSlotOnly() {
        ServerPlayer p = Client.world();
        Game.run("/give stone 10", "wait 1");
        // The real stack in hotbar slot 0 holds the 10 stone just given.
        ItemStack real = Game.main().client().f_91074_.m_150109_().m_8020_(0);
        Item stone = real.m_41720_();
        ModPackets.sendInventoryHallucination(p, 0, Item.m_41393_(Items.f_42415_), 3, 100, (byte) 0);
        Game.run("wait 1");
        ItemStack shown = InventoryHallucinationHandler.getDisplayStack(0, real);
        // Glitch type 0 swaps the item but keeps the real count of 10. The sent count of 3 is not
        // shown.
        assertEquals(List.of(Items.f_42415_, 10), List.of(shown.m_41720_(), shown.m_41613_()));
        // The real stack is untouched. The swap is visible only through the returned display
        // stack.
        assertEquals(List.of(stone, 10), List.of(real.m_41720_(), real.m_41613_()));
        // Other slots get back the very same instance they passed in.
        assertSame(real, InventoryHallucinationHandler.getDisplayStack(1, real));
        assertSame(ItemStack.f_41583_, InventoryHallucinationHandler.getDisplayStack(0, ItemStack.f_41583_));

        ModPackets.sendInventoryHallucination(p, 0, 0, 3, 100, (byte) 1);
        Game.run("wait 1");
        shown = InventoryHallucinationHandler.getDisplayStack(0, real);
        // Glitch type 1 keeps the real item and shows the sent count, drawn as the text "3" at z
        // 400.
        assertEquals(List.of(stone, 3, 10), List.of(shown.m_41720_(), shown.m_41613_(), real.m_41613_()));
        assertEquals(1, Game.grep(frame("net.minecraft.client.gui.Gui (obbenex$"), "text \"3\" at (136, 230, z 400)").size());

        ModPackets.sendInventoryHallucination(p, 0, 0, 3, 100, (byte) 2);
        Game.run("wait 1");
        // Glitch type 2 leaves the display stack as the real one.
        assertSame(real, InventoryHallucinationHandler.getDisplayStack(0, real));
        ModPackets.sendInventoryHallucination(p, 9, Item.m_41393_(Items.f_42415_), 3, 100, (byte) 0);
        Game.run("wait 1");
        // Slot 9 is still swapped by the handler, but it lies outside the hotbar, so the overlay
        // draws nothing for it.
        assertEquals(Items.f_42415_, InventoryHallucinationHandler.getDisplayStack(9, real).m_41720_());
        assertTrue(frame("net.minecraft.client.gui.Gui (obbenex$").isEmpty());  // the overlay draws the hotbar only
    }
}
