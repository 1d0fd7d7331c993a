/*
 * Defines fifteen horror events as anonymous HorrorEvent implementations and hands each one to
 * EventRegistry when registerAll runs. Each event pairs a canFire test, built from ContextSnapshot
 * flags and sometimes PlayerPsychProfile fields, with an execute step. That step either acts on
 * entities in the player's ServerLevel or sends ModPackets messages addressed to that player.
 * Several events place their effect with calculateDistantPosition, which offsets a random distance
 * from the player along or across playerLook. The class keeps no state of its own, and nothing
 * here writes to the profile: sessionCount, currentStress and legendaryEventsExperienced are only
 * read.
 */
package com.obbenex.events;

import com.obbenex.director.AdaptiveHorror;
import com.obbenex.director.ContextSnapshot;
import com.obbenex.director.EventCategory;
import com.obbenex.director.EventRegistry;
import com.obbenex.director.HorrorEvent;
import com.obbenex.director.PlayerPsychProfile;
import com.obbenex.entity.EntityRegistry;
import com.obbenex.entity.WatcherEntity;
import com.obbenex.network.ModPackets;
import com.obbenex.scheduler.AsyncScheduler;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.phys.Vec3;

/**
 * Entity-related and related visual horror events, registered with the {@link EventRegistry}:
 * - The Watcher
 * - Skinwalker sightings
 * - Peekers
 * - Staring animals
 * - Shadow Mimic
 * - Horizon Observer
 * - And more
 */
public final class EntityEvents {

    /**
     * The private constructor blocks instances, since every member is static and the class only
     * serves as a place to run registerAll.
     */
    private EntityEvents() {}

    /**
     * Registers the events in a fixed order, each as a new anonymous instance, so calling this
     * more than once hands EventRegistry a second set with the same ids; how it treats those is up
     * to the registry.
     */
    public static void registerAll() {
        // ── THE WATCHER ──
        EventRegistry.register(new HorrorEvent() {
            @Override public String getId() { return "entity.the_watcher"; }
            @Override public EventCategory getCategory() { return EventCategory.ENTITY; }
            @Override public double getBaseWeight() { return 0.5; }
            @Override public int getCooldownTicks() { return 6000; }

            @Override
            public boolean canFire(ServerPlayer player, ContextSnapshot ctx, PlayerPsychProfile profile) {
                // Needs the overworld plus any one of forest, night or cave, so a forest in
                // daylight qualifies just as a cave does.
                return ctx.isOverworld && (ctx.isForest || ctx.isNight || ctx.isCave);
            }

            @Override
            public void execute(ServerPlayer player, ContextSnapshot ctx, PlayerPsychProfile profile) {
                ServerLevel level = player.m_284548_();
                // Two coin flips give "behind" half the time and "left" or "right" a quarter each;
                // "front" is never chosen here.
                String dir = ThreadLocalRandom.current().nextBoolean() ? "behind" :
                             (ThreadLocalRandom.current().nextBoolean() ? "left" : "right");
                Vec3 pos = calculateDistantPosition(player, dir, 15, 25);
                // Only this event snaps its point with findGroundLevel, because
                // calculateDistantPosition keeps the height from m_20186_ and a spawned entity
                // would otherwise float or sit inside terrain.
                BlockPos ground = WatcherEntity.findGroundLevel(level, pos.f_82479_, pos.f_82481_, pos.f_82480_);

                WatcherEntity watcher = new WatcherEntity(
                        EntityRegistry.WATCHER.get(), level);
                // Adding 0.5 to the two block coordinates centres the watcher on the block found,
                // for example ground x 10 gives 10.5.
                watcher.m_6034_(ground.m_123341_() + 0.5, ground.m_123342_(), ground.m_123343_() + 0.5);
                // The target is assigned before the entity is passed to m_7967_, so it already
                // holds its player when the level first receives it.
                watcher.setTargetPlayer(player);
                level.m_7967_(watcher);
            }
        });

        // ── SKINWALKERS ──
        EventRegistry.register(new HorrorEvent() {
            // This id differs from "entity.the_watcher", so the two events are tracked as separate
            // entries even though their names are alike.
            @Override public String getId() { return "entity.watcher"; }
            @Override public EventCategory getCategory() { return EventCategory.ENTITY; }
            @Override public double getBaseWeight() { return 0.8; }
            @Override public int getCooldownTicks() { return 6000; }

            @Override
            public boolean canFire(ServerPlayer player, ContextSnapshot ctx, PlayerPsychProfile profile) {
                // Unlike the Watcher, this one needs a surface position that is not dark, so it
                // suits open daylight terrain.
                return ctx.isOverworld && ctx.isOnSurface && !ctx.isDark;
            }

            @Override
            public void execute(ServerPlayer player, ContextSnapshot ctx, PlayerPsychProfile profile) {
                String dir = AdaptiveHorror.getOptimalDirection(profile);
                // The 80 to 150 range puts the sighting far out, in whatever direction
                // AdaptiveHorror picks from the profile; a string other than front, left or right
                // falls through to behind.
                Vec3 pos = calculateDistantPosition(player, dir, 80, 150);
                // Only this player receives the packet, with the player's own m_20148_ value and
                // the computed point, so nothing is created in the level.
                ModPackets.sendSkinwalkerSpawn(player, player.m_20148_(), pos.f_82479_, pos.f_82480_, pos.f_82481_);
            }
        });

        // ── PEEKERS ──
        EventRegistry.register(new HorrorEvent() {
            @Override public String getId() { return "entity.peeker"; }
            @Override public EventCategory getCategory() { return EventCategory.ENTITY; }
            @Override public double getBaseWeight() { return 0.6; }
            @Override public int getCooldownTicks() { return 9000; }

            @Override
            public boolean canFire(ServerPlayer player, ContextSnapshot ctx, PlayerPsychProfile profile) {
                // Reuses the skinwalker packet at a closer 20 to 40 range, limited to forest or
                // cave in the overworld.
                return ctx.isOverworld && (ctx.isForest || ctx.isCave);
            }

            @Override
            public void execute(ServerPlayer player, ContextSnapshot ctx, PlayerPsychProfile profile) {
                String dir = AdaptiveHorror.getOptimalDirection(profile);
                Vec3 pos = calculateDistantPosition(player, dir, 20, 40);
                ModPackets.sendSkinwalkerSpawn(player, player.m_20148_(), pos.f_82479_, pos.f_82480_, pos.f_82481_);
            }
        });

        // ── STARING ANIMALS ──
        EventRegistry.register(new HorrorEvent() {
            @Override public String getId() { return "entity.animals_stare_point"; }
            @Override public EventCategory getCategory() { return EventCategory.ENTITY; }
            @Override public double getBaseWeight() { return 0.5; }
            @Override public int getCooldownTicks() { return 12000; }

            @Override
            public boolean canFire(ServerPlayer player, ContextSnapshot ctx, PlayerPsychProfile profile) {
                // nearbyEntityCount must be at least 4, since the comparison is strict.
                return ctx.isOverworld && ctx.isOnSurface && ctx.nearbyEntityCount > 3;
            }

            @Override
            public void execute(ServerPlayer player, ContextSnapshot ctx, PlayerPsychProfile profile) {
                ServerLevel level = player.m_284548_();
                ThreadLocalRandom rng = ThreadLocalRandom.current();

                // rng.nextDouble(-20, 20) draws from [-20, 20) on each axis on its own, so the
                // point lies in a 40 by 40 square around the player, not a circle.
                double px = player.m_20185_() + rng.nextDouble(-20, 20);
                double pz = player.m_20189_() + rng.nextDouble(-20, 20);
                double py = player.m_20186_();

                // Make nearby animals look at the point
                List<Animal> animals = level.m_45976_(
                        Animal.class,
                        player.m_20191_().m_82400_(32));
                for (var animal : animals) {
                    // Each animal in the box enlarged by 32 gets the same target point, so they
                    // all face one spot rather than the player.
                    animal.m_21563_().m_24946_(px, py, pz);
                }

                // The sound plays at that same point, so the staring and the noise agree on where
                // the unseen thing is.
                ModPackets.sendPositionedSound(player,
                        new ResourceLocation("minecraft:ambient.cave"),
                        px, py, pz, 0.15f, 0.4f);
            }
        });

        // ── EYES IN DARK ──
        EventRegistry.register(new HorrorEvent() {
            @Override public String getId() { return "entity.eyes_in_dark"; }
            @Override public EventCategory getCategory() { return EventCategory.ENTITY; }
            @Override public double getBaseWeight() { return 0.7; }
            @Override public int getCooldownTicks() { return 7200; }

            @Override
            public boolean canFire(ServerPlayer player, ContextSnapshot ctx, PlayerPsychProfile profile) {
                // Needs both dark and underground, with no overworld check, so it can fire in any
                // dimension that sets those flags.
                return ctx.isDark && ctx.isUnderground;
            }

            @Override
            public void execute(ServerPlayer player, ContextSnapshot ctx, PlayerPsychProfile profile) {
                Vec3 playerLook = player.m_20154_();
                // eyeDist falls in [15, 25); for example a draw of 0.3 gives 15 + 3 = 18.
                double eyeDist = 15 + ThreadLocalRandom.current().nextDouble() * 10;
                // Only the x and z parts of playerLook are scaled, so the ground offset equals
                // eyeDist times their combined length; looking steeply up or down shrinks it and
                // pulls the point in toward the player.
                double x = player.m_20185_() + playerLook.f_82479_ * eyeDist;
                double z = player.m_20189_() + playerLook.f_82481_ * eyeDist;
                double y = player.m_20186_();
                ModPackets.sendSkinwalkerSpawn(player, player.m_20148_(), x, y, z);
            }
        });

        // ── FOLLOWING PRESENCE (Legendary) ──
        EventRegistry.register(new HorrorEvent() {
            @Override public String getId() { return "legendary.following_presence"; }
            @Override public EventCategory getCategory() { return EventCategory.LEGENDARY; }
            @Override public double getBaseWeight() { return 0.3; }
            @Override public int getCooldownTicks() { return -1; }

            @Override
            public boolean canFire(ServerPlayer player, ContextSnapshot ctx, PlayerPsychProfile profile) {
                // sessionCount of 3 or more is inclusive, and once this id is in
                // legendaryEventsExperienced the event can no longer pass, which this file relies
                // on instead of a cooldown.
                return ctx.isOverworld && ctx.isAlone && ctx.isNight
                        && profile.sessionCount >= 3
                        && !profile.legendaryEventsExperienced.contains(this.getId());
            }

            @Override
            public void execute(ServerPlayer player, ContextSnapshot ctx, PlayerPsychProfile profile) {
                // A single packet does the whole event; the first number, 12000, goes to the
                // client, which handles the timing.
                ModPackets.sendEchoFootsteps(player, 12000, 0.15f, 0.9f);
            }
        });

        // ── EMPTY VILLAGE (Legendary) ──
        EventRegistry.register(new HorrorEvent() {
            @Override public String getId() { return "legendary.empty_village"; }
            @Override public EventCategory getCategory() { return EventCategory.LEGENDARY; }
            @Override public double getBaseWeight() { return 0.2; }
            @Override public int getCooldownTicks() { return -1; }

            @Override
            public boolean canFire(ServerPlayer player, ContextSnapshot ctx, PlayerPsychProfile profile) {
                // The cheap flag and profile checks run first, so the entity search below only
                // happens when they pass.
                if (!ctx.isOverworld || !ctx.isAlone) return false;
                if (profile.legendaryEventsExperienced.contains(this.getId())) return false;
                ServerLevel level = player.m_284548_();
                List<Villager> villagers = level.m_45976_(
                        Villager.class,
                        player.m_20191_().m_82400_(64));
                // Counts villagers in the player's box enlarged by 64 and needs at least three.
                return villagers.size() >= 3;
            }

            @Override
            public void execute(ServerPlayer player, ContextSnapshot ctx, PlayerPsychProfile profile) {
                ServerLevel level = player.m_284548_();
                // The search is done again rather than reused from canFire, so the list can differ
                // by the time execute runs, and every villager found is handled even if fewer than
                // three remain.
                List<Villager> villagers = level.m_45976_(
                        Villager.class,
                        player.m_20191_().m_82400_(64));

                for (var villager : villagers) {
                    // Each villager is first moved to y -500 at its own x and z, then m_146870_ is
                    // called on it; the two calls always run in that order.
                    villager.m_6021_(villager.m_20185_(), -500, villager.m_20189_());
                    villager.m_146870_();
                }

                // The bell sound is set 50 blocks off on both x and z at the player's height,
                // about 71 blocks away diagonally.
                ModPackets.sendPositionedSound(player,
                        new ResourceLocation("minecraft:block.bell.use"),
                        player.m_20185_() + 50, player.m_20186_(), player.m_20189_() + 50,
                        0.3f, 0.5f);
            }
        });

        // ── DOPPELGANGER CLOSE (Legendary) ──
        EventRegistry.register(new HorrorEvent() {
            @Override public String getId() { return "legendary.doppelganger_close"; }
            @Override public EventCategory getCategory() { return EventCategory.LEGENDARY; }
            @Override public double getBaseWeight() { return 0.15; }
            @Override public int getCooldownTicks() { return -1; }

            @Override
            public boolean canFire(ServerPlayer player, ContextSnapshot ctx, PlayerPsychProfile profile) {
                // Same gate as Following Presence, but it needs at least five sessions and is less
                // likely to be drawn.
                return ctx.isOverworld && ctx.isAlone && ctx.isNight
                        && profile.sessionCount >= 5
                        && !profile.legendaryEventsExperienced.contains(this.getId());
            }

            @Override
            public void execute(ServerPlayer player, ContextSnapshot ctx, PlayerPsychProfile profile) {
                Vec3 look = player.m_20154_();
                // Subtracting playerLook times 5 puts the double about five blocks opposite the
                // facing direction, or closer when the player looks steeply up or down.
                double x = player.m_20185_() - look.f_82479_ * 5;
                double z = player.m_20189_() - look.f_82481_ * 5;
                ModPackets.sendSkinwalkerSpawn(player, player.m_20148_(), x, player.m_20186_(), z);
            }
        });

        // ── DARK SKY (Impossible) ──
        EventRegistry.register(new HorrorEvent() {
            @Override public String getId() { return "impossible.dark_sky"; }
            @Override public EventCategory getCategory() { return EventCategory.IMPOSSIBLE; }
            @Override public double getBaseWeight() { return 0.5; }
            // The longest cooldown in this file at 36000; a single low-pitched cave sound is sent
            // at the player's own position.
            @Override public int getCooldownTicks() { return 36000; }

            @Override
            public boolean canFire(ServerPlayer player, ContextSnapshot ctx, PlayerPsychProfile profile) {
                return ctx.isOverworld && ctx.isNight && ctx.isOnSurface && ctx.isAlone;
            }

            @Override
            public void execute(ServerPlayer player, ContextSnapshot ctx, PlayerPsychProfile profile) {
                ModPackets.sendPositionedSound(player,
                        new ResourceLocation("minecraft:ambient.cave"),
                        player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        0.5f, 0.1f);
            }
        });

        // ── TOTAL SILENCE (Impossible) ──
        EventRegistry.register(new HorrorEvent() {
            @Override public String getId() { return "impossible.total_silence"; }
            @Override public EventCategory getCategory() { return EventCategory.IMPOSSIBLE; }
            @Override public double getBaseWeight() { return 0.6; }
            @Override public int getCooldownTicks() { return 24000; }

            @Override
            public boolean canFire(ServerPlayer player, ContextSnapshot ctx, PlayerPsychProfile profile) {
                return ctx.isOverworld && ctx.isOnSurface;
            }

            @Override
            public void execute(ServerPlayer player, ContextSnapshot ctx, PlayerPsychProfile profile) {
                // The void pocket is switched on at once, and the submitted task switches it off
                // again.
                ModPackets.sendVoidPocket(player, true);

                // Lift the void pocket again after five seconds
                AsyncScheduler.get().submitTask(() -> {
                    Thread.sleep(5000);
                    return true;
                }, (result, server) -> ModPackets.sendVoidPocket(player, false));
            }
        });

        // ── SHADOW MIMIC ──
        EventRegistry.register(new HorrorEvent() {
            @Override public String getId() { return "entity.shadow_mimic"; }
            @Override public EventCategory getCategory() { return EventCategory.ENTITY; }
            @Override public double getBaseWeight() { return 0.55; }
            @Override public int getCooldownTicks() { return 8000; }

            @Override
            public boolean canFire(ServerPlayer player, ContextSnapshot ctx, PlayerPsychProfile profile) {
                // All four conditions must hold: overworld, surface and alone, plus either night
                // or forest.
                return ctx.isOverworld && ctx.isOnSurface && (ctx.isNight || ctx.isForest) && ctx.isAlone;
            }

            @Override
            public void execute(ServerPlayer player, ContextSnapshot ctx, PlayerPsychProfile profile) {
                // Always "front", at 35 to 55, so the figure appears where the player is already
                // facing, paired with a vignette pulse from the same execute call.
                Vec3 pos = calculateDistantPosition(player, "front", 35, 55);
                ModPackets.sendSkinwalkerSpawn(player, player.m_20148_(), pos.f_82479_, pos.f_82480_, pos.f_82481_);
                ModPackets.sendVignettePulse(player, 0.4f, 60);
            }
        });

        // ── HORIZON OBSERVER ──
        EventRegistry.register(new HorrorEvent() {
            @Override public String getId() { return "entity.horizon_observer"; }
            @Override public EventCategory getCategory() { return EventCategory.ENTITY; }
            @Override public double getBaseWeight() { return 0.45; }
            @Override public int getCooldownTicks() { return 10000; }

            @Override
            public boolean canFire(ServerPlayer player, ContextSnapshot ctx, PlayerPsychProfile profile) {
                // dayTime must fall strictly between 11000 and 13500, or be above 22500; for
                // example 12000 and 23000 pass, while 13500 and 22500 fail.
                return ctx.isOverworld && ctx.isOnSurface && !ctx.isDark
                        && ((ctx.dayTime > 11000 && ctx.dayTime < 13500) || ctx.dayTime > 22500);
            }

            @Override
            public void execute(ServerPlayer player, ContextSnapshot ctx, PlayerPsychProfile profile) {
                // Placed ahead at 60 to 100, which keeps it at the edge of view during those
                // narrow time windows.
                Vec3 pos = calculateDistantPosition(player, "front", 60, 100);
                ModPackets.sendSkinwalkerSpawn(player, player.m_20148_(), pos.f_82479_, pos.f_82480_, pos.f_82481_);
            }
        });

        // ── BREATHING CAVE ──
        EventRegistry.register(new HorrorEvent() {
            @Override public String getId() { return "entity.breathing_cave"; }
            // Filed under VISUAL despite its "entity." id, so category-based selection treats it
            // as a visual event.
            @Override public EventCategory getCategory() { return EventCategory.VISUAL; }
            @Override public double getBaseWeight() { return 0.6; }
            @Override public int getCooldownTicks() { return 6000; }

            @Override
            public boolean canFire(ServerPlayer player, ContextSnapshot ctx, PlayerPsychProfile profile) {
                // Needs the dim flag, not dark, together with being underground and alone.
                return ctx.isUnderground && ctx.isAlone && ctx.isDim;
            }

            @Override
            public void execute(ServerPlayer player, ContextSnapshot ctx, PlayerPsychProfile profile) {
                // The FOV shift, vignette pulse and drone are sent one after another in the same
                // call, so the client gets all three together.
                ModPackets.sendFOVShift(player, 8f, 80);
                ModPackets.sendVignettePulse(player, 0.6f, 120);
                ModPackets.sendPositionedSound(player,
                        new ResourceLocation("obbenex:horror.deep_drone"),
                        player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        0.2f, 0.7f);
            }
        });

        // ── PERIPHERAL PULSE ──
        EventRegistry.register(new HorrorEvent() {
            @Override public String getId() { return "visual.peripheral_pulse"; }
            @Override public EventCategory getCategory() { return EventCategory.VISUAL; }
            @Override public double getBaseWeight() { return 0.7; }
            @Override public int getCooldownTicks() { return 4000; }

            @Override
            public boolean canFire(ServerPlayer player, ContextSnapshot ctx, PlayerPsychProfile profile) {
                // The only event here without an overworld or alone check; either night or dim is
                // enough.
                return ctx.isNight || ctx.isDim;
            }

            @Override
            public void execute(ServerPlayer player, ContextSnapshot ctx, PlayerPsychProfile profile) {
                ModPackets.sendVignettePulse(player, 0.35f, 40);
                // A negative FOV value is sent here while the other events send positive ones, so
                // this pulse narrows the view where they widen it.
                ModPackets.sendFOVShift(player, -3f, 30);
            }
        });

        // ── TENSION SPIKE ──
        EventRegistry.register(new HorrorEvent() {
            @Override public String getId() { return "visual.tension_spike"; }
            @Override public EventCategory getCategory() { return EventCategory.VISUAL; }
            @Override public double getBaseWeight() { return 0.5; }
            @Override public int getCooldownTicks() { return 7200; }

            @Override
            public boolean canFire(ServerPlayer player, ContextSnapshot ctx, PlayerPsychProfile profile) {
                // Stress must exceed 0.3, so a profile at exactly 0.3 does not qualify.
                return ctx.isOverworld && ctx.isAlone && profile.currentStress > 0.3;
            }

            @Override
            public void execute(ServerPlayer player, ContextSnapshot ctx, PlayerPsychProfile profile) {
                // The values are the strongest of the visual events: the largest FOV value at 15
                // and a 0.8 vignette, with short second numbers.
                ModPackets.sendFOVShift(player, 15f, 20);
                ModPackets.sendVignettePulse(player, 0.8f, 15);
                ModPackets.sendPositionedSound(player,
                        new ResourceLocation("obbenex:horror.sub_rumble"),
                        player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        0.15f, 0.5f);
            }
        });
    }

    // Picks a point at a random distance in [min, max) relative to the player's look direction, at the player's height
    private static Vec3 calculateDistantPosition(ServerPlayer player, String side,
                                                  double min, double max) {
        ThreadLocalRandom rng = ThreadLocalRandom.current();
        // Uniform in [min, max); for example min 15, max 25 and a draw of 0.4 give 15 + 0.4 * 10 =
        // 19.
        double distance = min + rng.nextDouble() * (max - min);
        Vec3 playerLook = player.m_20154_();
        double x, z;
        // A null side throws NullPointerException, because a Java switch on a String does that,
        // and any string other than the three named cases goes to behind.
        switch (side) {
            case "front":
                x = player.m_20185_() + playerLook.f_82479_ * distance;
                z = player.m_20189_() + playerLook.f_82481_ * distance;
                break;
            case "left":
                // Left and right swap the x and z parts of playerLook and negate one, which turns
                // the offset a quarter turn; with playerLook x 0 and z 1 and distance 19, left
                // adds 19 to x and right subtracts 19.
                x = player.m_20185_() + playerLook.f_82481_ * distance;
                z = player.m_20189_() - playerLook.f_82479_ * distance;
                break;
            case "right":
                x = player.m_20185_() - playerLook.f_82481_ * distance;
                z = player.m_20189_() + playerLook.f_82479_ * distance;
                break;
            case "behind":
            default:
                x = player.m_20185_() - playerLook.f_82479_ * distance;
                z = player.m_20189_() - playerLook.f_82481_ * distance;
                break;
        }
        // The height comes from m_20186_ and is never adjusted, so callers that need ground
        // contact must snap it themselves, as the Watcher does.
        return new Vec3(x, player.m_20186_(), z);
    }
}
