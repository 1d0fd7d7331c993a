/*
 * Registers a set of quiet horror events with the shared EventRegistry, each built as an anonymous
 * HorrorEvent. Every event reports the MICRO category, a base weight, a cooldown in ticks, a
 * canFire test on the ContextSnapshot, and an execute action. Most are sound events made by
 * createSoundEvent, which plays a resource at a random spot from calculateRandomOffset through
 * ModPackets. The rest look up nearby animals or compute positions by hand, and one uses
 * AsyncScheduler to send a second sound after a delay.
 */
package com.obbenex.events;

import com.obbenex.director.ContextSnapshot;
import com.obbenex.director.EventCategory;
import com.obbenex.director.EventRegistry;
import com.obbenex.director.HorrorEvent;
import com.obbenex.director.PlayerPsychProfile;
import com.obbenex.network.ModPackets;
import com.obbenex.scheduler.AsyncScheduler;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.phys.Vec3;

/**
 * Extended library of micro-horror events.
 * These are the "whispers" — quiet positional sounds and small animal behaviour
 * tricks that make the player feel watched without ever seeing anything.
 */
public final class MicroEventsExtended {

    /**
     * Registers 37 events in total: 30 through registerSound and 7 written inline. Each id is
     * passed straight to EventRegistry.register, so ids must stay distinct if the registry keys on
     * them.
     */
    public static void registerAll() {
        // ═════════════════════════════════════════════
        // ── AMBIENT SOUND WHISPERS (20 events) ──────
        // ═════════════════════════════════════════════

        registerSound("micro.drip_cave", "minecraft:block.pointed_dripstone.drip_lava", 0.15f, 0.6f, 400, true, false, false);
        // Arguments are id, sound resource, base volume, base pitch, cooldown ticks, then the
        // underground, night and water flags. Here only the underground flag is set, volume lands
        // in [0.10, 0.15) and pitch in [0.75, 0.85).
        registerSound("micro.drip_water", "minecraft:block.pointed_dripstone.drip_water", 0.10f, 0.8f, 300, true, false, false);
        registerSound("micro.anvil_distant", "minecraft:block.anvil.land", 0.04f, 0.3f, 1200, false, false, false);
        // Only the night flag is set, so this sound can fire anywhere once it is night.
        registerSound("micro.note_eerie", "minecraft:block.note_block.chime", 0.03f, 0.2f, 800, false, true, false);
        registerSound("micro.note_bass", "minecraft:block.note_block.bass", 0.05f, 0.15f, 600, false, false, false);
        registerSound("micro.note_harp", "minecraft:block.note_block.harp", 0.02f, 0.3f, 1000, false, true, false);
        registerSound("micro.bone_snap", "minecraft:entity.skeleton.hurt", 0.06f, 0.4f, 800, true, false, false);
        registerSound("micro.arrow_miss", "minecraft:entity.arrow.miss", 0.08f, 0.6f, 600, false, false, false);
        // Only the water flag is set, which createSoundEvent checks against the snapshot's
        // isSwimming field.
        registerSound("micro.bubble_pop", "minecraft:entity.generic.splash", 0.03f, 1.5f, 400, false, false, true);
        registerSound("micro.piston_click", "minecraft:block.piston.contract", 0.04f, 0.5f, 800, false, false, false);
        registerSound("micro.lever_click", "minecraft:block.lever.click", 0.05f, 0.6f, 600, false, false, false);
        registerSound("micro.tripwire_click", "minecraft:block.tripwire.click_on", 0.03f, 0.5f, 1000, true, false, false);
        registerSound("micro.lava_pop", "minecraft:block.lava.pop", 0.06f, 0.4f, 500, true, false, false);
        registerSound("micro.fire_crackle", "minecraft:block.fire.ambient", 0.04f, 0.3f, 600, false, false, false);
        registerSound("micro.enderman_stare", "minecraft:entity.enderman.stare", 0.02f, 0.3f, 2400, false, true, false);
        registerSound("micro.portal_hum", "minecraft:block.portal.ambient", 0.02f, 0.2f, 1800, true, false, false);
        // Both underground and night flags are set, and canFire requires both to hold at once.
        registerSound("micro.warden_sniff", "minecraft:entity.warden.sniff", 0.05f, 0.3f, 1800, true, true, false);
        registerSound("micro.sculk_click", "minecraft:block.sculk_sensor.clicking", 0.04f, 0.5f, 1200, true, false, false);
        registerSound("micro.soul_sand_step", "minecraft:block.soul_sand.step", 0.08f, 0.7f, 400, false, false, false);
        registerSound("micro.amethyst_chime", "minecraft:block.amethyst_block.chime", 0.06f, 0.4f, 600, true, false, false);

        // ═════════════════════════════════════════════
        // ── MORE AMBIENT SOUNDS (10) ────────────────
        // ═════════════════════════════════════════════

        registerSound("micro.enchant_table", "minecraft:block.enchantment_table.use", 0.02f, 0.3f, 2400, false, true, false);
        // The second group uses the same helper, so each event gets the fixed 0.8 base weight and
        // the 3 to 15 block random placement.
        registerSound("micro.book_page", "minecraft:item.book.page_turn", 0.05f, 0.6f, 600, false, false, false);
        registerSound("micro.shulker_open", "minecraft:block.shulker_box.open", 0.03f, 0.5f, 1200, false, false, false);
        registerSound("micro.chain_break", "minecraft:block.chain.break", 0.04f, 0.4f, 800, true, false, false);
        registerSound("micro.lantern_swing", "minecraft:block.lantern.break", 0.03f, 0.8f, 600, false, false, false);
        registerSound("micro.coral_death", "minecraft:block.coral_block.break", 0.04f, 0.5f, 800, false, false, true);
        registerSound("micro.moss_squish", "minecraft:block.moss.step", 0.06f, 0.6f, 400, false, false, false);
        registerSound("micro.dripleaf_tilt", "minecraft:block.big_dripleaf.tilt_down", 0.05f, 0.5f, 600, false, false, false);
        registerSound("micro.copper_scrape", "minecraft:item.axe.scrape", 0.04f, 0.4f, 800, false, false, false);
        registerSound("micro.honey_slide", "minecraft:block.honey_block.slide", 0.03f, 0.6f, 600, false, false, false);

        // ═════════════════════════════════════════════
        // ── ANIMAL BEHAVIOR TRICKS (3) ──────────────
        // ═════════════════════════════════════════════

        EventRegistry.register(new HorrorEvent() {
            @Override public String getId() { return "micro.pig_freeze"; }
            @Override public EventCategory getCategory() { return EventCategory.MICRO; }
            @Override public double getBaseWeight() { return 0.7; }
            @Override public int getCooldownTicks() { return 800; }
            // Fires only when the snapshot says the player is not underground.
            @Override public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) { return !c.isUnderground; }
            @Override public void execute(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) {
                // Collects pigs in a region built from the player's bounding box with the value
                // 16. An empty result makes execute do nothing.
                List<Pig> pigs = p.m_284548_().m_45976_(Pig.class,
                    p.m_20191_().m_82400_(16));
                if (!pigs.isEmpty()) {
                    // Picks one pig at random. nextInt(size) is only reached after the empty
                    // check, because nextInt(0) would throw.
                    Pig pig = pigs.get(ThreadLocalRandom.current().nextInt(pigs.size()));
                    pig.m_21391_(p, 60, 60);
                    pig.m_21573_().m_26573_();
                }
            }
        });

        EventRegistry.register(new HorrorEvent() {
            @Override public String getId() { return "micro.rabbit_panic"; }
            @Override public EventCategory getCategory() { return EventCategory.MICRO; }
            @Override public double getBaseWeight() { return 0.6; }
            @Override public int getCooldownTicks() { return 600; }
            @Override public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) { return !c.isUnderground; }
            @Override public void execute(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) {
                List<Rabbit> rabbits = p.m_284548_().m_45976_(Rabbit.class,
                    p.m_20191_().m_82400_(20));
                if (!rabbits.isEmpty()) {
                    Rabbit r = rabbits.get(ThreadLocalRandom.current().nextInt(rabbits.size()));
                    // Sends the rabbit toward a point 15 blocks away in a random horizontal
                    // direction at its own height, passing 2.0 as the last argument. For example,
                    // an angle of π/2 gives cos 0 and sin 1, so the target is (x, y, z + 15).
                    double angle = ThreadLocalRandom.current().nextDouble() * Math.PI * 2;
                    r.m_21573_().m_26519_(
                        r.m_20185_() + Math.cos(angle) * 15, r.m_20186_(),
                        r.m_20189_() + Math.sin(angle) * 15, 2.0);
                }
            }
        });

        EventRegistry.register(new HorrorEvent() {
            @Override public String getId() { return "micro.animal_freeze_all"; }
            @Override public EventCategory getCategory() { return EventCategory.MICRO; }
            @Override public double getBaseWeight() { return 0.4; }
            @Override public int getCooldownTicks() { return 1800; }
            @Override public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) {
                // Needs more than 3 nearby entities, so a count of exactly 3 is rejected.
                return !c.isUnderground && c.nearbyEntityCount > 3;
            }
            @Override public void execute(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) {
                List<Animal> animals = p.m_284548_().m_45976_(Animal.class,
                    p.m_20191_().m_82400_(20));
                // Makes the same call on every animal in the 20 region. No animals means the loop
                // does nothing.
                for (Animal a : animals) a.m_21573_().m_26573_();
            }
        });

        // ═════════════════════════════════════════════
        // ── FOOTSTEPS / CREAKS (2) ──────────────────
        // ═════════════════════════════════════════════

        EventRegistry.register(new HorrorEvent() {
            @Override public String getId() { return "micro.step_left_behind"; }
            @Override public EventCategory getCategory() { return EventCategory.MICRO; }
            @Override public double getBaseWeight() { return 0.8; }
            @Override public int getCooldownTicks() { return 400; }
            @Override public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) { return c.isAlone; }
            @Override public void execute(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) {
                // Play footstep sound just behind the player
                Vec3 look = p.m_20154_();
                // Places the step 3 blocks back along the look vector and 2 blocks sideways, using
                // (z, -x) as the sideways direction. For a look of (0, 0, 1) this gives footX = x
                // + 2 and footZ = z - 3. The look vector's height part is ignored, so a steep look
                // shrinks the horizontal offset.
                double footX = p.m_20185_() - look.f_82479_ * 3 + look.f_82481_ * 2;
                double footZ = p.m_20189_() - look.f_82481_ * 3 - look.f_82479_ * 2;

                // Picks a surface at random and builds the resource path "block.<surface>.step" in
                // the minecraft namespace. Each surface name must match an existing step sound.
                String[] surfaces = {"stone", "wood", "gravel", "grass"};
                String surface = surfaces[ThreadLocalRandom.current().nextInt(surfaces.length)];

                // Sent at the player's own height with volume 0.12 and pitch in [0.8, 1.0).
                ModPackets.sendPositionedSound(p,
                    new ResourceLocation("minecraft", "block." + surface + ".step"),
                    footX, p.m_20186_(), footZ, 0.12f, 0.8f + ThreadLocalRandom.current().nextFloat() * 0.2f);
            }
        });

        EventRegistry.register(new HorrorEvent() {
            @Override public String getId() { return "micro.ceiling_creak"; }
            @Override public EventCategory getCategory() { return EventCategory.MICRO; }
            @Override public double getBaseWeight() { return 0.7; }
            @Override public int getCooldownTicks() { return 600; }
            // The opposite of the animal events: this fires only underground.
            @Override public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) { return c.isUnderground; }
            @Override public void execute(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) {
                // Places the creak within ±3 blocks horizontally and 4 to 7 blocks above the
                // player.
                ModPackets.sendPositionedSound(p,
                    new ResourceLocation("minecraft:block.wood.break"),
                    p.m_20185_() + ThreadLocalRandom.current().nextDouble(-3, 3),
                    p.m_20186_() + 4 + ThreadLocalRandom.current().nextDouble(0, 3),
                    p.m_20189_() + ThreadLocalRandom.current().nextDouble(-3, 3),
                    0.08f, 0.5f);
            }
        });

        // ═════════════════════════════════════════════
        // ── DELAYED REACTIONS (1) ───────────────────
        // ═════════════════════════════════════════════

        EventRegistry.register(new HorrorEvent() {
            @Override public String getId() { return "micro.double_knock"; }
            @Override public EventCategory getCategory() { return EventCategory.MICRO; }
            @Override public double getBaseWeight() { return 0.6; }
            @Override public int getCooldownTicks() { return 800; }
            @Override public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) { return c.isAlone; }
            @Override public void execute(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) {
                // Picks a knock position 5 to 10 blocks away, using calculateRandomOffset's spread
                // of -3 to +5 in height.
                Vec3 knockPos = calculateRandomOffset(p, 5, 10);
                ModPackets.sendPositionedSound(p,
                    new ResourceLocation("minecraft:block.wood.hit"),
                    knockPos.f_82479_, knockPos.f_82480_, knockPos.f_82481_, 0.10f, 0.7f);

                // Second knock at the same spot half a second later
                double fx = knockPos.f_82479_, fy = knockPos.f_82480_, fz = knockPos.f_82481_;
                // The task sleeps 500 ms and returns true. The callback ignores both of its
                // parameters and replays the knock at the same coordinates, slightly louder (0.12)
                // and lower (0.65).
                AsyncScheduler.get().submitTask(() -> { Thread.sleep(500); return true; }, (r, s) -> {
                    ModPackets.sendPositionedSound(p,
                        new ResourceLocation("minecraft:block.wood.hit"),
                        fx, fy, fz, 0.12f, 0.65f);
                });
            }
        });

        // ═════════════════════════════════════════════
        // ── DISTANT SOUNDS ──────────────────────────
        // ═════════════════════════════════════════════

        EventRegistry.register(new HorrorEvent() {
            @Override public String getId() { return "micro.distant_scream"; }
            @Override public EventCategory getCategory() { return EventCategory.MICRO; }
            @Override public double getBaseWeight() { return 0.3; }
            @Override public int getCooldownTicks() { return 2400; }
            @Override public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) {
                // Fires when either night or underground holds.
                return c.isNight || c.isUnderground;
            }
            @Override public void execute(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) {
                // Placed 30 to 60 blocks away with a high pitch of 1.8, so it sounds distant
                // rather than nearby.
                Vec3 far = calculateRandomOffset(p, 30, 60);
                ModPackets.sendPositionedSound(p,
                    new ResourceLocation("minecraft:ambient.cave"),
                    far.f_82479_, far.f_82480_, far.f_82481_, 0.08f, 1.8f);
            }
        });
    }

    /**
     * The returned event keeps every parameter for its whole life. Base weight is fixed at 0.8
     * whatever the caller passes. In canFire, each flag that is true adds one requirement, so with
     * all three flags false the event can always fire.
     */
    private static HorrorEvent createSoundEvent(String id, String sound, float volume, float pitch, int cooldown,
                                                boolean requireUnderground, boolean requireNight, boolean requireWater) {
        return new HorrorEvent() {
            @Override public String getId() { return id; }
            @Override public EventCategory getCategory() { return EventCategory.MICRO; }
            @Override public double getBaseWeight() { return 0.8; }
            @Override public int getCooldownTicks() { return cooldown; }
            @Override public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) {
                if (requireUnderground && !c.isUnderground) return false;
                if (requireNight && !c.isNight) return false;
                if (requireWater && !c.isSwimming) return false;
                return true;
            }
            @Override public void execute(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) {
                Vec3 offset = calculateRandomOffset(p, 3, 15);

                // Volume only ever increases, by a value in [0, 0.05). Pitch shifts by a value in
                // [-0.05, 0.05).
                float actualVol = volume + ThreadLocalRandom.current().nextFloat() * 0.05f;
                float actualPitch = pitch + (ThreadLocalRandom.current().nextFloat() - 0.5f) * 0.1f;

                // Pitch is clamped to at least 0.1. With a base pitch of 0.15, the lowest jitter
                // gives exactly 0.10, so the clamp is the boundary case.
                ModPackets.sendPositionedSound(p, new ResourceLocation(sound), offset.f_82479_, offset.f_82480_, offset.f_82481_, actualVol, Math.max(0.1f, actualPitch));
            }
        };
    }

    /**
     * Builds the event with createSoundEvent and registers it, keeping the long list in
     * registerAll to one call per event.
     */
    private static void registerSound(String id, String sound, float volume, float pitch, int cooldown,
                                       boolean requireUnderground, boolean requireNight, boolean requireWater) {
        EventRegistry.register(createSoundEvent(id, sound, volume, pitch, cooldown, requireUnderground, requireNight, requireWater));
    }

    /**
     * Returns a point around the player. The angle is uniform over a full circle, and the distance
     * is uniform in [minDist, maxDist). Because the distance is uniform rather than scaled by
     * area, points cluster toward the inner radius. For min 3, max 15 and a draw of 0.5, the
     * distance is 9. Height varies from -3 to +5 around the player, so sounds can sit inside
     * terrain. If minDist equals maxDist, the distance is exactly that value.
     */
    private static Vec3 calculateRandomOffset(ServerPlayer p, double minDist, double maxDist) {
        ThreadLocalRandom rand = ThreadLocalRandom.current();
        double angle = rand.nextDouble() * Math.PI * 2;
        double dist = minDist + rand.nextDouble() * (maxDist - minDist);

        double offX = p.m_20185_() + Math.cos(angle) * dist;
        double offY = p.m_20186_() + rand.nextDouble(-3, 5);
        double offZ = p.m_20189_() + Math.sin(angle) * dist;
        return new Vec3(offX, offY, offZ);
    }

    /**
     * The constructor is private because all members are static, so no instances are made.
     */
    private MicroEventsExtended() {}
}
