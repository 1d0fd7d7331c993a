/*
 * Registers ten horror events with EventRegistry, each an anonymous HorrorEvent that pairs fixed
 * metadata (id, category, weight, cooldown) with a canFire test over ContextSnapshot flags and the
 * PlayerPsychProfile, and an execute action aimed at one player. Most actions only send ModPackets
 * messages to that player: positioned sounds, a skinwalker spawn, a void pocket toggle or echo
 * footsteps. time_skip, gravity_pulse and compass_wrong instead call methods on the level or
 * player. The four LEGENDARY events return a cooldown of -1 and refuse in canFire once their id is
 * in legendaryEventsExperienced. Delayed steps go through AsyncScheduler: a callable sleeps, then
 * a second lambda sends the packet.
 */
package com.obbenex.events;

import com.obbenex.director.ContextSnapshot;
import com.obbenex.director.EventCategory;
import com.obbenex.director.EventRegistry;
import com.obbenex.director.HorrorEvent;
import com.obbenex.director.PlayerPsychProfile;
import com.obbenex.network.ModPackets;
import com.obbenex.scheduler.AsyncScheduler;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * IMPOSSIBLE and LEGENDARY events — things that are mechanically
 * contradictory, silently wrong, or completely unexplained.
 */
public final class ImpossibleEvents {
    /**
     * Only static members exist, so the constructor is private to block instances.
     */
    private ImpossibleEvents() {}

    /**
     * Each call builds fresh event instances and passes every one to EventRegistry.register; what
     * the registry does with a repeated id is decided there, not here.
     */
    public static void registerAll() {
        EventRegistry.register(new HorrorEvent() {
            @Override public String getId() { return "impossible.personal_rain"; }
            @Override public EventCategory getCategory() { return EventCategory.IMPOSSIBLE; }
            @Override public double getBaseWeight() { return 0.4; }
            // At the game's 20 ticks per second, 36_000 ticks is 30 minutes; the other IMPOSSIBLE
            // events use 24_000 (20 min), 48_000 (40 min) and 18_000 (15 min).
            @Override public int getCooldownTicks() { return 36_000; }

            @Override
            public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) {
                // All four flags must hold, so rain that is actually falling, being underground or
                // having company each blocks the event.
                return c.isOverworld && !c.isRaining && c.isOnSurface && c.isAlone;
            }

            @Override
            public void execute(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) {
                // Rain sound with no rain — worse: sound is directional at random positions
                var rng = ThreadLocalRandom.current();
                for (int i = 0; i < 5; i++) {
                    // Each of the five sounds draws its own offsets in [-10, 10) on the two
                    // horizontal axes and is raised 5 above the player, so the rain seems to come
                    // from scattered spots overhead.
                    double dx = rng.nextDouble(-10, 10), dz = rng.nextDouble(-10, 10);
                    // Pitch is 0.8 plus up to 0.4, giving a range of 0.8 to just under 1.2, so the
                    // five sounds do not play in unison.
                    ModPackets.sendPositionedSound(p,
                        new ResourceLocation("minecraft:weather.rain"),
                        p.m_20185_() + dx, p.m_20186_() + 5, p.m_20189_() + dz,
                        0.3f, 0.8f + rng.nextFloat() * 0.4f);
                }
            }
        });

        EventRegistry.register(new HorrorEvent() {
            @Override public String getId() { return "impossible.sound_void"; }
            @Override public EventCategory getCategory() { return EventCategory.IMPOSSIBLE; }
            @Override public double getBaseWeight() { return 0.7; }
            @Override public int getCooldownTicks() { return 24_000; }

            @Override
            public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) {
                // The only gate is being in the overworld; unlike most events here it does not
                // need the player to be alone.
                return c.isOverworld;
            }

            @Override
            public void execute(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) {
                // Barely audible, very low-pitched cave ambience at the player's position
                ModPackets.sendPositionedSound(p,
                    new ResourceLocation("minecraft:ambient.cave"),
                    p.m_20185_(), p.m_20186_(), p.m_20189_(), 0.05f, 0.1f);
            }
        });

        EventRegistry.register(new HorrorEvent() {
            @Override public String getId() { return "impossible.time_skip"; }
            @Override public EventCategory getCategory() { return EventCategory.IMPOSSIBLE; }
            @Override public double getBaseWeight() { return 0.3; }
            @Override public int getCooldownTicks() { return 48_000; }

            @Override
            public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) {
                // Advancing time affects the whole level, yet the gate only checks that this
                // player is alone.
                return c.isOverworld && c.isAlone;
            }

            @Override
            public void execute(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) {
                // The server silently sets the day time forward by 100-299 ticks
                ServerLevel level = p.m_284548_();
                int advance = 100 + ThreadLocalRandom.current().nextInt(200);
                // The new value is the current value from m_46468_ plus advance; for example a
                // nextInt result of 57 gives advance 157, so 6000 becomes 6157.
                level.m_8615_(level.m_46468_() + advance);
            }
        });

        EventRegistry.register(new HorrorEvent() {
            @Override public String getId() { return "impossible.gravity_pulse"; }
            @Override public EventCategory getCategory() { return EventCategory.IMPOSSIBLE; }
            @Override public double getBaseWeight() { return 0.5; }
            @Override public int getCooldownTicks() { return 18_000; }

            @Override
            public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) {
                // Both underground flags must be true, so shallow caves do not qualify.
                return c.isUnderground && c.isDeepUnderground;
            }

            @Override
            public void execute(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) {
                // Simulate gravity wrongness: heartbeat below, then a brief downward pull
                ModPackets.sendPositionedSound(p,
                    new ResourceLocation("minecraft:entity.warden.heartbeat"),
                    p.m_20185_(), p.m_20186_() - 5, p.m_20189_(), 0.4f, 0.3f);
                // Small downward velocity nudge, marked for sync to the client
                p.m_5997_(0, -0.05, 0);
                // Set after the m_5997_ call so the change made there is flagged in the same
                // execute.
                p.f_19864_ = true;
            }
        });

        EventRegistry.register(new HorrorEvent() {
            @Override public String getId() { return "impossible.compass_wrong"; }
            @Override public EventCategory getCategory() { return EventCategory.IMPOSSIBLE; }
            @Override public double getBaseWeight() { return 0.4; }
            @Override public int getCooldownTicks() { return 36_000; }

            @Override
            public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) {
                // Same gate as time_skip: overworld and alone.
                return c.isOverworld && c.isAlone;
            }

            @Override
            public void execute(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) {
                // Rotate player yaw subtly by 2-5 degrees in a random direction
                float currentYaw = p.m_146908_();
                // shift starts in [2, 5), so a draw of 0.5 gives 3.5.
                float shift = 2.0f + ThreadLocalRandom.current().nextFloat() * 3.0f;
                // A coin flip negates it, so the final offset lies in (-5, -2] or [2, 5) and is
                // never near zero.
                if (ThreadLocalRandom.current().nextBoolean()) shift = -shift;
                // The new value is built from the one read at the start of execute, so only this
                // single offset is applied.
                p.m_146922_(currentYaw + shift);
                // Same flag as in gravity_pulse, set after the m_146922_ call.
                p.f_19864_ = true;
            }
        });

        EventRegistry.register(new HorrorEvent() {
            @Override public String getId() { return "legendary.wrong_villager"; }
            @Override public EventCategory getCategory() { return EventCategory.LEGENDARY; }
            @Override public double getBaseWeight() { return 0.3; }
            // -1 replaces a tick count; repeats are held back in canFire by the
            // legendaryEventsExperienced check rather than by a cooldown.
            @Override public int getCooldownTicks() { return -1; }

            @Override
            public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) {
                // Membership is tested with getId(), so the string returned above must match
                // whatever id is stored in that set.
                if (pp.legendaryEventsExperienced.contains(getId())) return false;
                // sessionCount must be at least 2, so this cannot fire in the player's first
                // session.
                return c.isOverworld && c.isAlone && pp.sessionCount >= 2;
            }

            @Override
            public void execute(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) {
                Vec3 look = p.m_20154_();
                // dist is in [15, 25).
                double dist = 15 + ThreadLocalRandom.current().nextDouble() * 10;
                // Only the first and third components of look are scaled and added; for components
                // 0.6 and 0.8 and dist 20 the offsets are 12 and 16, and the middle coordinate is
                // passed unchanged.
                ModPackets.sendSkinwalkerSpawn(p, p.m_20148_(),
                    p.m_20185_() + look.f_82479_ * dist, p.m_20186_(), p.m_20189_() + look.f_82481_ * dist);
                // A faint bell at the same spot
                ModPackets.sendPositionedSound(p,
                    new ResourceLocation("minecraft:block.bell.use"),
                    p.m_20185_() + look.f_82479_ * dist, p.m_20186_(), p.m_20189_() + look.f_82481_ * dist,
                    0.2f, 0.5f);
            }
        });

        EventRegistry.register(new HorrorEvent() {
            @Override public String getId() { return "legendary.impossible_house"; }
            @Override public EventCategory getCategory() { return EventCategory.LEGENDARY; }
            @Override public double getBaseWeight() { return 0.2; }
            @Override public int getCooldownTicks() { return -1; }

            @Override
            public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) {
                if (pp.legendaryEventsExperienced.contains(getId())) return false;
                // The strictest LEGENDARY gate: overworld, alone, night and at least 4 sessions.
                return c.isOverworld && c.isAlone && c.isNight && pp.sessionCount >= 4;
            }

            @Override
            public void execute(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) {
                // Void pocket for 8 seconds, then turned off again
                ModPackets.sendVoidPocket(p, true);
                // The callable sleeps 8000 ms and returns true; the second lambda ignores both its
                // arguments and sends the off toggle.
                AsyncScheduler.get().submitTask(
                    () -> { Thread.sleep(8000); return true; },
                    (r, s) -> ModPackets.sendVoidPocket(p, false)
                );
                ModPackets.sendPositionedSound(p,
                    new ResourceLocation("minecraft:entity.warden.heartbeat"),
                    p.m_20185_(), p.m_20186_(), p.m_20189_(), 0.3f, 0.4f);
            }
        });

        EventRegistry.register(new HorrorEvent() {
            @Override public String getId() { return "impossible.stars_vanish"; }
            @Override public EventCategory getCategory() { return EventCategory.IMPOSSIBLE; }
            @Override public double getBaseWeight() { return 0.3; }
            @Override public int getCooldownTicks() { return 48_000; }

            @Override
            public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) {
                // Needs night, surface, overworld and alone together.
                return c.isNight && c.isOnSurface && c.isOverworld && c.isAlone;
            }

            @Override
            public void execute(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) {
                // Quiet cave ambience from high up in the sky
                ModPackets.sendPositionedSound(p,
                    new ResourceLocation("minecraft:ambient.cave"),
                    p.m_20185_(), p.m_20186_() + 100, p.m_20189_(), 0.2f, 0.15f);
            }
        });

        EventRegistry.register(new HorrorEvent() {
            @Override public String getId() { return "legendary.mirror_walk"; }
            @Override public EventCategory getCategory() { return EventCategory.LEGENDARY; }
            @Override public double getBaseWeight() { return 0.4; }
            @Override public int getCooldownTicks() { return -1; }

            @Override
            public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) {
                if (pp.legendaryEventsExperienced.contains(getId())) return false;
                // Needs at least 3 sessions, between wrong_villager (2) and impossible_house (4).
                return c.isOverworld && c.isAlone && pp.sessionCount >= 3;
            }

            @Override
            public void execute(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) {
                // Send a skinwalker with the player's UUID far ahead along the look direction,
                // plus echoing footsteps
                Vec3 look = p.m_20154_();
                // dist is in [40, 70), well past the 15–25 range of wrong_villager.
                double dist = 40 + ThreadLocalRandom.current().nextDouble() * 30;
                ModPackets.sendSkinwalkerSpawn(p, p.m_20148_(),
                    p.m_20185_() + look.f_82479_ * dist, p.m_20186_(), p.m_20189_() + look.f_82481_ * dist);
                // The footsteps are sent straight after the spawn, in the same execute call.
                ModPackets.sendEchoFootsteps(p, 2400, 0.1f, 0.95f);
            }
        });

        EventRegistry.register(new HorrorEvent() {
            @Override public String getId() { return "legendary.presence_behind"; }
            @Override public EventCategory getCategory() { return EventCategory.LEGENDARY; }
            @Override public double getBaseWeight() { return 0.35; }
            @Override public int getCooldownTicks() { return -1; }

            @Override
            public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) {
                if (pp.legendaryEventsExperienced.contains(getId())) return false;
                // The only event here without an isOverworld check; it needs isDim and at least 5
                // sessions instead.
                return c.isAlone && c.isDim && pp.sessionCount >= 5;
            }

            @Override
            public void execute(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) {
                // Fake breathing placed behind the player, six times roughly 5 seconds apart,
                // always 2 blocks behind the current position and look direction
                var rng = ThreadLocalRandom.current();
                for (int i = 0; i < 6; i++) {
                    // i * 5000 plus up to 999 ms of jitter: the first breath comes within 0–999 ms
                    // and the sixth at 25000–25999 ms. It is copied into a final local so the
                    // lambda can capture it.
                    final int delay = i * 5000 + rng.nextInt(1000);
                    AsyncScheduler.get().submitTask(
                        () -> { Thread.sleep(delay); return true; },
                        (r, server) -> {
                            // The m_6084_ check is repeated in each callback because the player's
                            // state may change during the delay; when it is false, that breath is
                            // skipped.
                            if (p.m_6084_()) {
                                // Both vectors are read inside the callback, not when the task is
                                // queued, so each breath is placed from where the player stands
                                // and faces when it plays.
                                Vec3 behind = p.m_20182_().m_82546_(p.m_20154_().m_82490_(2));
                                // The pitch calls ThreadLocalRandom.current() again instead of
                                // reusing rng, because a ThreadLocalRandom instance belongs to the
                                // thread that obtained it and the callback may run on another
                                // thread; pitch falls in [0.7, 1.0).
                                ModPackets.sendPositionedSound(p,
                                    new ResourceLocation("minecraft:entity.player.breath"),
                                    behind.f_82479_, behind.f_82480_, behind.f_82481_, 0.06f, 0.7f + ThreadLocalRandom.current().nextFloat() * 0.3f);
                            }
                        }
                    );
                }
            }
        });
    }
}
