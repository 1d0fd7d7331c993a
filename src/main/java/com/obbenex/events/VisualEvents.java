/*
 * Registers ten VISUAL-category horror events with EventRegistry. Each is an anonymous HorrorEvent
 * supplying an id, a base weight, a cooldown in ticks, a context check and an action. Seven
 * actions call ModPackets.sendSkinwalkerSpawn, two call only sendPositionedSound, and the
 * impossible reflection calls both. Positions come from the player's coordinates plus the m_20154_
 * vector, either inline or through calculateOffsetPos, with random distances from
 * ThreadLocalRandom; the hilltop watcher uses a random bearing instead. Nothing is registered
 * until registerAll runs, and the class keeps no state between calls.
 */
package com.obbenex.events;

import com.obbenex.director.AdaptiveHorror;
import com.obbenex.director.ContextSnapshot;
import com.obbenex.director.EventCategory;
import com.obbenex.director.EventRegistry;
import com.obbenex.director.HorrorEvent;
import com.obbenex.director.PlayerPsychProfile;
import com.obbenex.network.ModPackets;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Visual horror events — things the player SEES (or thinks they see).
 * Server sends packets telling the client what to render or play.
 */
public final class VisualEvents {

    /**
     * Each call builds ten new anonymous HorrorEvent instances and registers them in the order
     * below; all variation between firings comes from the execute arguments and ThreadLocalRandom.
     */
    public static void registerAll() {

        // ── Shadow Edge Entity — dark silhouette placed out in dim or dark surroundings
        EventRegistry.register(new HorrorEvent() {
            public String getId() { return "visual.shadow_edge"; }
            public EventCategory getCategory() { return EventCategory.VISUAL; }
            public double getBaseWeight() { return 0.8; }
            public int getCooldownTicks() { return 3600; } // 3 min
            public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pr) {
                // Eligible when either isDim or isDark is set, so a dark context qualifies even if
                // isDim is false.
                return c.isDim || c.isDark;
            }
            public void execute(ServerPlayer player, ContextSnapshot ctx, PlayerPsychProfile profile) {
                // Let the director pick the placement direction from the profile
                String direction = AdaptiveHorror.getOptimalDirection(profile);
                // nextDouble returns a value in [0, 1), so dist falls in [25, 40); a draw of 0.5
                // gives 32.5.
                double dist = 25 + ThreadLocalRandom.current().nextDouble() * 15;
                // The string from getOptimalDirection goes straight into calculateOffsetPos, where
                // anything other than front, left or right takes the default branch.
                Vec3 pos = calculateOffsetPos(player, direction, dist);
                ModPackets.sendSkinwalkerSpawn(player, player.m_20148_(),
                    pos.f_82479_, pos.f_82480_, pos.f_82481_);
            }
        });

        // ── Face in the Dark — a figure placed ahead of the player in dark underground spaces
        EventRegistry.register(new HorrorEvent() {
            public String getId() { return "visual.face_in_dark"; }
            public EventCategory getCategory() { return EventCategory.VISUAL; }
            public double getBaseWeight() { return 0.6; }
            public int getCooldownTicks() { return 6000; } // 5 min
            public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pr) {
                return c.isDark && c.isUnderground;
            }
            public void execute(ServerPlayer player, ContextSnapshot ctx, PlayerPsychProfile profile) {
                // Placement here is inlined rather than using calculateOffsetPos: it moves along
                // the f_82479_ and f_82481_ components of m_20154_, and the player's m_20186_
                // value is passed as the height.
                Vec3 look = player.m_20154_();
                // dist lies in [8, 15), much closer than the offset-based events.
                double dist = 8 + ThreadLocalRandom.current().nextDouble() * 7;
                double x = player.m_20185_() + look.f_82479_ * dist;
                double z = player.m_20189_() + look.f_82481_ * dist;
                ModPackets.sendSkinwalkerSpawn(player, player.m_20148_(),
                    x, player.m_20186_(), z);
            }
        });

        // ── Figure in the Trees — silhouette out in the treeline
        EventRegistry.register(new HorrorEvent() {
            public String getId() { return "visual.figure_in_trees"; }
            public EventCategory getCategory() { return EventCategory.VISUAL; }
            public double getBaseWeight() { return 0.7; }
            // 4800 ticks is four minutes at the rate the neighbouring cooldown comments imply.
            public int getCooldownTicks() { return 4800; }
            public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pr) {
                // Requires isForest and isOnSurface together.
                return c.isForest && c.isOnSurface;
            }
            public void execute(ServerPlayer player, ContextSnapshot ctx, PlayerPsychProfile profile) {
                String direction = AdaptiveHorror.getOptimalDirection(profile);
                // Distance is drawn from [30, 50), beyond the shadow edge's [25, 40).
                Vec3 pos = calculateOffsetPos(player, direction, 30 + ThreadLocalRandom.current().nextDouble() * 20);
                ModPackets.sendSkinwalkerSpawn(player, player.m_20148_(),
                    pos.f_82479_, pos.f_82480_, pos.f_82481_);
            }
        });

        // ── Fog Silhouette — humanoid shape far ahead in rain
        EventRegistry.register(new HorrorEvent() {
            public String getId() { return "visual.fog_silhouette"; }
            public EventCategory getCategory() { return EventCategory.VISUAL; }
            public double getBaseWeight() { return 0.5; }
            public int getCooldownTicks() { return 7200; } // 6 min
            public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pr) {
                // Weather alone decides eligibility; either flag is enough, and light and location
                // are not checked.
                return c.isRaining || c.isThundering;
            }
            public void execute(ServerPlayer player, ContextSnapshot ctx, PlayerPsychProfile profile) {
                // Always takes the front branch, at a distance in [60, 90).
                Vec3 pos = calculateOffsetPos(player, "front", 60 + ThreadLocalRandom.current().nextDouble() * 30);
                ModPackets.sendSkinwalkerSpawn(player, player.m_20148_(),
                    pos.f_82479_, pos.f_82480_, pos.f_82481_);
            }
        });

        // ── Item Glitch — faint, low-pitched item pickup sound at the player
        EventRegistry.register(new HorrorEvent() {
            public String getId() { return "visual.item_glitch"; }
            public EventCategory getCategory() { return EventCategory.VISUAL; }
            public double getBaseWeight() { return 0.9; }
            public int getCooldownTicks() { return 2400; } // 2 min
            public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pr) {
                // Context never blocks this event, because canFire returns true in every case;
                // only what lies outside canFire, such as the cooldown, limits it.
                return true;
            }
            public void execute(ServerPlayer player, ContextSnapshot ctx, PlayerPsychProfile profile) {
                // Sends only a sound, with no spawn, at the player's own m_20185_, m_20186_ and
                // m_20189_ coordinates.
                ModPackets.sendPositionedSound(player,
                    new ResourceLocation("minecraft:entity.item.pickup"),
                    player.m_20185_(), player.m_20186_(), player.m_20189_(), 0.08f, 0.5f);
            }
        });

        // ── Wrong Moon — faint cave ambience from high up in the night sky
        EventRegistry.register(new HorrorEvent() {
            public String getId() { return "visual.wrong_moon"; }
            public EventCategory getCategory() { return EventCategory.VISUAL; }
            public double getBaseWeight() { return 0.3; }
            public int getCooldownTicks() { return 12000; } // 10 min
            public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pr) {
                // All three flags must hold at once.
                return c.isNight && c.isOnSurface && c.isOverworld;
            }
            public void execute(ServerPlayer player, ContextSnapshot ctx, PlayerPsychProfile profile) {
                // The sound sits 50 units above the player's m_20186_ value, with unchanged
                // horizontal coordinates.
                ModPackets.sendPositionedSound(player,
                    new ResourceLocation("minecraft:ambient.cave"),
                    player.m_20185_(), player.m_20186_() + 50, player.m_20189_(), 0.1f, 0.2f);
            }
        });

        // ── Peripheral Movement — figure off to the player's left or right
        EventRegistry.register(new HorrorEvent() {
            public String getId() { return "visual.peripheral_movement"; }
            public EventCategory getCategory() { return EventCategory.VISUAL; }
            public double getBaseWeight() { return 0.8; }
            public int getCooldownTicks() { return 1800; } // 90 sec
            public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pr) {
                // Only isAlone is checked; light and location are ignored.
                return c.isAlone;
            }
            public void execute(ServerPlayer player, ContextSnapshot ctx, PlayerPsychProfile profile) {
                // Left and right are equally likely, and the profile is not consulted, unlike in
                // the shadow edge and tree events.
                String direction = ThreadLocalRandom.current().nextBoolean() ? "left" : "right";
                // Distance lies in [15, 25); with f_82479_ at 0, f_82481_ at 1 and dist 20, left
                // lands 20 units along +x and right 20 along -x.
                Vec3 pos = calculateOffsetPos(player, direction, 15 + ThreadLocalRandom.current().nextDouble() * 10);
                ModPackets.sendSkinwalkerSpawn(player, player.m_20148_(),
                    pos.f_82479_, pos.f_82480_, pos.f_82481_);
            }
        });

        // ── Doppelganger Flash — figure right in front of the player
        EventRegistry.register(new HorrorEvent() {
            public String getId() { return "visual.doppelganger_flash"; }
            public EventCategory getCategory() { return EventCategory.VISUAL; }
            public double getBaseWeight() { return 0.4; }
            public int getCooldownTicks() { return 9000; } // 7.5 min
            public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pr) {
                // Needs isAlone together with either isDim or isDark.
                return c.isAlone && (c.isDim || c.isDark);
            }
            public void execute(ServerPlayer player, ContextSnapshot ctx, PlayerPsychProfile profile) {
                Vec3 look = player.m_20154_();
                // A fixed multiplier of 3 with no random term makes this the closest placement in
                // the class.
                double x = player.m_20185_() + look.f_82479_ * 3;
                double z = player.m_20189_() + look.f_82481_ * 3;
                ModPackets.sendSkinwalkerSpawn(player, player.m_20148_(),
                    x, player.m_20186_(), z);
            }
        });

        // ── Impossible Reflection — figure ahead of the player plus a dripping sound
        EventRegistry.register(new HorrorEvent() {
            public String getId() { return "visual.impossible_reflection"; }
            public EventCategory getCategory() { return EventCategory.VISUAL; }
            public double getBaseWeight() { return 0.3; }
            public int getCooldownTicks() { return 12000; } // 10 min
            public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pr) {
                return c.isOverworld && c.isOnSurface;
            }
            public void execute(ServerPlayer player, ContextSnapshot ctx, PlayerPsychProfile profile) {
                Vec3 look = player.m_20154_();
                // A fixed 20-unit multiplier ahead, with no randomness.
                double x = player.m_20185_() + look.f_82479_ * 20;
                double z = player.m_20189_() + look.f_82481_ * 20;
                ModPackets.sendSkinwalkerSpawn(player, player.m_20148_(),
                    x, player.m_20186_(), z);
                // Sent after the spawn packet and at the player's position, not at the figure's.
                ModPackets.sendPositionedSound(player,
                    new ResourceLocation("minecraft:block.pointed_dripstone.drip_lava"),
                    player.m_20185_(), player.m_20186_(), player.m_20189_(), 0.3f, 0.8f);
            }
        });

        // ── Hilltop Watcher — a figure far away and above the player
        EventRegistry.register(new HorrorEvent() {
            public String getId() { return "visual.hilltop_watcher"; }
            public EventCategory getCategory() { return EventCategory.VISUAL; }
            public double getBaseWeight() { return 0.5; }
            public int getCooldownTicks() { return 9000; }
            public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pr) {
                // All four conditions must hold; requiring isForest to be false keeps this apart
                // from the figure-in-trees setting.
                return c.isOverworld && c.isOnSurface && !c.isForest && c.isAlone;
            }
            public void execute(ServerPlayer player, ContextSnapshot ctx, PlayerPsychProfile profile) {
                // Place far away on a "hill"
                ThreadLocalRandom rng = ThreadLocalRandom.current();
                // The bearing is uniform over [0, 2π) and ignores m_20154_, so the figure can
                // appear in any horizontal direction, including behind.
                double angle = rng.nextDouble() * Math.PI * 2;
                double dist = 100 + rng.nextDouble() * 50;
                // cos and sin give a unit-circle offset scaled by dist in [100, 150); at angle
                // π/2, x stays the player's and z grows by the whole dist.
                double x = player.m_20185_() + Math.cos(angle) * dist;
                double z = player.m_20189_() + Math.sin(angle) * dist;
                // The offset lies in [10, 30), making this the only spawn not placed at the
                // player's m_20186_ level.
                double y = player.m_20186_() + 10 + rng.nextDouble() * 20; // Above the player
                ModPackets.sendSkinwalkerSpawn(player, player.m_20148_(), x, y, z);
            }
        });
    }

    /**
     * Calculate world position offset from the player relative to where they are looking.
     * Uses the player's own Y.
     */
    private static Vec3 calculateOffsetPos(ServerPlayer player, String direction, double dist) {
        // Only the f_82479_ and f_82481_ components are read, so the horizontal distance is dist
        // times their combined size; with components 0.6 and 0, the point lands 0.6 × dist away.
        Vec3 look = player.m_20154_();
        double x, z;
        // A null direction makes this String switch throw NullPointerException; any other non-null
        // value outside the three named cases reaches the default branch.
        switch (direction) {
            case "front" -> {
                x = player.m_20185_() + look.f_82479_ * dist;
                z = player.m_20189_() + look.f_82481_ * dist;
            }
            case "left" -> {
                // Left and right swap the two components and negate one, a quarter turn in the
                // horizontal plane: with components 0 and 1, dist 10 and the player at the origin,
                // left yields x 10, z 0 and right yields x -10, z 0.
                x = player.m_20185_() + look.f_82481_ * dist;
                z = player.m_20189_() - look.f_82479_ * dist;
            }
            case "right" -> {
                x = player.m_20185_() - look.f_82481_ * dist;
                z = player.m_20189_() + look.f_82479_ * dist;
            }
            default -> { // "behind"
                // Negating both components mirrors front, so the same example yields x 0, z -10.
                x = player.m_20185_() - look.f_82479_ * dist;
                z = player.m_20189_() - look.f_82481_ * dist;
            }
        }
        // The height is the player's m_20186_ for every direction, so the terrain at the target
        // point is never consulted.
        return new Vec3(x, player.m_20186_(), z);
    }

    /**
     * The class exposes only static members, so it is never instantiated.
     */
    private VisualEvents() {}
}
