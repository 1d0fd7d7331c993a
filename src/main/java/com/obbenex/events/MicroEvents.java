/*
 * Registers a fixed set of low-intensity MICRO horror events with EventRegistry when registerAll
 * is called; nothing in this class schedules or fires them. Each event is an anonymous HorrorEvent
 * that supplies an id, a base weight, a cooldown, a canFire test on ContextSnapshot flags, and an
 * execute action. Most actions hand a positioned sound for the player to
 * ModPackets.sendPositionedSound, while a few act on nearby animals of one type. createSoundEvent
 * builds the plain sound-only events, and the shared RANDOM supplies sound offsets, look targets
 * and the sheep choice.
 */
package com.obbenex.events;

import com.obbenex.director.ContextSnapshot;
import com.obbenex.director.EventCategory;
import com.obbenex.director.EventRegistry;
import com.obbenex.director.HorrorEvent;
import com.obbenex.director.PlayerPsychProfile;
import com.obbenex.network.ModPackets;

import java.util.List;
import java.util.Random;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.phys.Vec3;

/**
 * Not instantiable: it exists only to hold registerAll and its helper, and keeps no state apart
 * from RANDOM.
 */
public final class MicroEvents {
    /**
     * One unseeded generator shared by every event's execute, so offsets and picks differ between
     * runs and cannot be replayed.
     */
    private static final Random RANDOM = new Random();

    /**
     * Registers thirty events in source order. Cooldowns are in ticks; at the standard 20 ticks
     * per second, 300 is 15 seconds and 1200 is one minute. Weights below 1.0 (0.8, 0.5, 0.2)
     * appear only on hand-written events, because the helper fixes 1.0.
     */
    public static void registerAll() {
        EventRegistry.register(new HorrorEvent() {
            public String getId() { return "micro.sheep_stare"; }
            public EventCategory getCategory() { return EventCategory.MICRO; }
            public double getBaseWeight() { return 1.0; }
            public int getCooldownTicks() { return 600; }
            // Blocked when c.isUnderground is set; the effect needs a Sheep within the 16.0 range
            // used below.
            public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) { return !c.isUnderground; }
            public void execute(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) {
                // The same query shape (entity class plus player-based bound expanded by a radius)
                // recurs in the animal events; only the class and radius change.
                List<Sheep> sheep = p.m_284548_().m_45976_(Sheep.class, p.m_20191_().m_82400_(16.0));
                // Without this guard, nextInt(0) would throw IllegalArgumentException whenever no
                // sheep is near, so an empty list simply does nothing.
                if (!sheep.isEmpty()) {
                    // nextInt(size) yields an index in [0, size), so with 3 sheep one of indices
                    // 0, 1 or 2 is chosen; only that one sheep receives the two calls below.
                    Sheep s = sheep.get(RANDOM.nextInt(sheep.size()));
                    s.m_21391_(p, 30f, 30f);
                    s.m_21573_().m_26573_();
                }
            }
        });

        // Helper-built event: always allowed to fire, weight 1.0, cooldown 400; the sound source
        // is placed within a box around the player as computed in createSoundEvent.
        EventRegistry.register(createSoundEvent("micro.torch_single_flicker", "minecraft:block.fire.extinguish", 0.05f, 0.5f, 400));

        EventRegistry.register(new HorrorEvent() {
            public String getId() { return "micro.rain_pause"; }
            public EventCategory getCategory() { return EventCategory.MICRO; }
            public double getBaseWeight() { return 1.0; }
            public int getCooldownTicks() { return 1200; }
            // Gated only on c.isRaining; execute sends nothing, so anything noticeable must come
            // from code that reacts to this id being selected.
            public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) { return c.isRaining; }
            public void execute(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) {
                // No server-side effect
            }
        });

        EventRegistry.register(new HorrorEvent() {
            public String getId() { return "micro.phantom_footstep"; }
            public EventCategory getCategory() { return EventCategory.MICRO; }
            public double getBaseWeight() { return 1.0; }
            public int getCooldownTicks() { return 400; }
            public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) { return c.isAlone; }
            public void execute(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) {
                // Starts from the player's m_20182_ value and subtracts the m_20154_ vector scaled
                // by 2.0; the breath and rustle events reuse this shape with factors 0.5 and 1.0.
                Vec3 pos = p.m_20182_().m_82546_(p.m_20154_().m_82490_(2.0));
                ModPackets.sendPositionedSound(p, new ResourceLocation("minecraft:block.stone.step"), pos.f_82479_, pos.f_82480_, pos.f_82481_, 0.2f, 0.8f);
            }
        });

        EventRegistry.register(new HorrorEvent() {
            public String getId() { return "micro.animal_face_point"; }
            public EventCategory getCategory() { return EventCategory.MICRO; }
            // Half the weight of the plain events, and its 1200-tick cooldown is among the longest
            // here.
            public double getBaseWeight() { return 0.5; }
            public int getCooldownTicks() { return 1200; }
            public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) { return !c.isUnderground; }
            public void execute(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) {
                List<Animal> animals = p.m_284548_().m_45976_(Animal.class, p.m_20191_().m_82400_(16.0));
                // One target is drawn per execution and shared by every animal, so they all
                // receive the same coordinates. The first and third offsets lie in [-10, 10):
                // nextDouble 0.25 gives 0.25*20 - 10 = -5. The middle offset is 0.
                Vec3 target = p.m_20182_().m_82520_(RANDOM.nextDouble()*20 - 10, 0, RANDOM.nextDouble()*20 - 10);
                // Applies to every Animal in the list, not just one; an empty list does nothing.
                for (Animal a : animals) {
                    a.m_21563_().m_24950_(target.f_82479_, target.f_82480_, target.f_82481_, 30f, 30f);
                }
            }
        });

        EventRegistry.register(createSoundEvent("micro.distant_door", "minecraft:block.wooden_door.close", 0.1f, 0.8f, 600));

        EventRegistry.register(new HorrorEvent() {
            public String getId() { return "micro.stone_scrape"; }
            public EventCategory getCategory() { return EventCategory.MICRO; }
            public double getBaseWeight() { return 1.0; }
            public int getCooldownTicks() { return 600; }
            public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) { return c.isUnderground; }
            public void execute(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) {
                // Each of the three offsets is drawn separately in [-5, 5), so the source can land
                // above or below the player as well as to the side; gravel_shift uses the same
                // box.
                Vec3 pos = p.m_20182_().m_82520_(RANDOM.nextDouble()*10 - 5, RANDOM.nextDouble()*10 - 5, RANDOM.nextDouble()*10 - 5);
                ModPackets.sendPositionedSound(p, new ResourceLocation("minecraft:block.stone.break"), pos.f_82479_, pos.f_82480_, pos.f_82481_, 0.1f, 0.5f);
            }
        });

        EventRegistry.register(new HorrorEvent() {
            public String getId() { return "micro.breath_sound"; }
            public EventCategory getCategory() { return EventCategory.MICRO; }
            public double getBaseWeight() { return 0.5; }
            public int getCooldownTicks() { return 800; }
            public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) { return c.isAlone; }
            public void execute(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) {
                Vec3 pos = p.m_20182_().m_82546_(p.m_20154_().m_82490_(0.5));
                // Adds 1.5 to the second coordinate after the 0.5-scaled subtraction; volume 0.05
                // and pitch 0.1 are the quietest and lowest pair among the hand-written sounds.
                ModPackets.sendPositionedSound(p, new ResourceLocation("minecraft:entity.player.hurt"), pos.f_82479_, pos.f_82480_ + 1.5, pos.f_82481_, 0.05f, 0.1f);
            }
        });

        EventRegistry.register(createSoundEvent("micro.wood_creak", "minecraft:block.wood.break", 0.1f, 0.6f, 400));

        EventRegistry.register(new HorrorEvent() {
            public String getId() { return "micro.water_drip"; }
            public EventCategory getCategory() { return EventCategory.MICRO; }
            public double getBaseWeight() { return 1.0; }
            public int getCooldownTicks() { return 300; }
            // c.isCave, not c.isUnderground, gates this and cave_echo; the two flags are read
            // separately by different events.
            public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) { return c.isCave; }
            public void execute(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) {
                // The middle offset is a fixed +2 while the other two lie in [-3, 3), so the drip
                // source always sits two units up from the player's m_20182_ value.
                Vec3 pos = p.m_20182_().m_82520_(RANDOM.nextDouble()*6 - 3, 2, RANDOM.nextDouble()*6 - 3);
                ModPackets.sendPositionedSound(p, new ResourceLocation("minecraft:block.pointed_dripstone.drip_water"), pos.f_82479_, pos.f_82480_, pos.f_82481_, 0.2f, 1.0f);
            }
        });

        EventRegistry.register(new HorrorEvent() {
            public String getId() { return "micro.twig_snap"; }
            public EventCategory getCategory() { return EventCategory.MICRO; }
            public double getBaseWeight() { return 1.0; }
            public int getCooldownTicks() { return 600; }
            public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) { return c.isForest; }
            public void execute(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) {
                Vec3 pos = p.m_20182_().m_82520_(RANDOM.nextDouble()*8 - 4, 0, RANDOM.nextDouble()*8 - 4);
                ModPackets.sendPositionedSound(p, new ResourceLocation("minecraft:block.wood.step"), pos.f_82479_, pos.f_82480_, pos.f_82481_, 0.2f, 1.2f);
            }
        });

        // Pitch 2.0 is the highest value passed to createSoundEvent; the helper forwards it
        // unchanged to sendPositionedSound.
        EventRegistry.register(createSoundEvent("micro.metal_tap", "minecraft:block.anvil.hit", 0.05f, 2.0f, 600));

        EventRegistry.register(new HorrorEvent() {
            public String getId() { return "micro.fabric_rustle"; }
            public EventCategory getCategory() { return EventCategory.MICRO; }
            public double getBaseWeight() { return 1.0; }
            public int getCooldownTicks() { return 800; }
            public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) { return c.isAlone; }
            public void execute(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) {
                Vec3 pos = p.m_20182_().m_82546_(p.m_20154_().m_82490_(1.0));
                ModPackets.sendPositionedSound(p, new ResourceLocation("minecraft:item.armor.equip_leather"), pos.f_82479_, pos.f_82480_ + 1, pos.f_82481_, 0.1f, 1.0f);
            }
        });

        EventRegistry.register(createSoundEvent("micro.single_knock", "minecraft:block.wood.hit", 0.2f, 0.5f, 600));

        EventRegistry.register(new HorrorEvent() {
            public String getId() { return "micro.gravel_shift"; }
            public EventCategory getCategory() { return EventCategory.MICRO; }
            public double getBaseWeight() { return 1.0; }
            public int getCooldownTicks() { return 500; }
            public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) { return c.isUnderground; }
            public void execute(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) {
                Vec3 pos = p.m_20182_().m_82520_(RANDOM.nextDouble()*10 - 5, RANDOM.nextDouble()*10 - 5, RANDOM.nextDouble()*10 - 5);
                ModPackets.sendPositionedSound(p, new ResourceLocation("minecraft:block.gravel.step"), pos.f_82479_, pos.f_82480_, pos.f_82481_, 0.15f, 0.8f);
            }
        });

        // Two helper events registered back to back; they differ only in id, sound, volume, pitch
        // and cooldown, as every helper event does.
        EventRegistry.register(createSoundEvent("micro.wind_whisper", "minecraft:item.elytra.flying", 0.05f, 0.5f, 800));
        EventRegistry.register(createSoundEvent("micro.distant_mining", "minecraft:block.stone.hit", 0.1f, 0.8f, 600));

        EventRegistry.register(new HorrorEvent() {
            public String getId() { return "micro.cow_vanish"; }
            public EventCategory getCategory() { return EventCategory.MICRO; }
            // Weight 0.2 is the lowest in the class, so among candidates that can fire this one
            // gets a fifth of a 1.0 event's relative weight.
            public double getBaseWeight() { return 0.2; }
            public int getCooldownTicks() { return 1200; }
            public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) { return !c.isUnderground; }
            public void execute(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) {
                List<Cow> cows = p.m_284548_().m_45976_(Cow.class, p.m_20191_().m_82400_(16.0));
                for (Cow cow : cows) {
                    // The direction is built from the cow's m_20182_ value minus the player's,
                    // then passed through m_82541_ before the sign test on the next line.
                    Vec3 dir = cow.m_20182_().m_82546_(p.m_20182_()).m_82541_();
                    // Only a cow behind the player disappears
                    if (p.m_20154_().m_82526_(dir) < 0) {
                        // Keeps the cow's own m_20185_ and m_20189_ values and passes -100 as the
                        // middle argument, then m_146870_ is called on the same cow.
                        cow.m_6021_(cow.m_20185_(), -100, cow.m_20189_());
                        cow.m_146870_();
                        // Stops after the first qualifying cow in list order, so at most one cow
                        // is affected per execution; if none passes the test, nothing changes.
                        break;
                    }
                }
            }
        });

        EventRegistry.register(new HorrorEvent() {
            public String getId() { return "micro.chicken_sync"; }
            public EventCategory getCategory() { return EventCategory.MICRO; }
            public double getBaseWeight() { return 0.5; }
            public int getCooldownTicks() { return 800; }
            public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) { return !c.isUnderground; }
            public void execute(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) {
                List<Chicken> chickens = p.m_284548_().m_45976_(Chicken.class, p.m_20191_().m_82400_(16.0));
                Vec3 target = p.m_20182_().m_82520_(RANDOM.nextDouble()*10 - 5, 0, RANDOM.nextDouble()*10 - 5);
                for (Chicken ch : chickens) {
                    ch.m_21563_().m_24950_(target.f_82479_, target.f_82480_, target.f_82481_, 30f, 30f);
                }
            }
        });

        EventRegistry.register(new HorrorEvent() {
            public String getId() { return "micro.wolf_stare"; }
            public EventCategory getCategory() { return EventCategory.MICRO; }
            public double getBaseWeight() { return 0.5; }
            public int getCooldownTicks() { return 1000; }
            public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) { return c.isForest; }
            public void execute(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) {
                // Uses 24.0 instead of the 16.0 radius used by the other animal queries, so wolves
                // are searched over a wider area.
                List<Wolf> wolves = p.m_284548_().m_45976_(Wolf.class, p.m_20191_().m_82400_(24.0));
                for (Wolf w : wolves) {
                    // Wolves for which m_21824_ returns true are skipped; only the first remaining
                    // wolf in list order gets both calls, then the loop ends.
                    if (!w.m_21824_()) {
                        w.m_21563_().m_24960_(p, 30f, 30f);
                        w.m_21839_(true);
                        break;
                    }
                }
            }
        });

        EventRegistry.register(new HorrorEvent() {
            public String getId() { return "micro.cat_hiss"; }
            public EventCategory getCategory() { return EventCategory.MICRO; }
            public double getBaseWeight() { return 0.8; }
            public int getCooldownTicks() { return 800; }
            // The only hand-written event with no context condition, so it passes canFire
            // everywhere and simply does nothing when no qualifying cat is found.
            public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) { return true; }
            public void execute(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) {
                List<Cat> cats = p.m_284548_().m_45976_(Cat.class, p.m_20191_().m_82400_(16.0));
                for (Cat cat : cats) {
                    if (!cat.m_21824_()) {
                        // The sound is placed at the cat's own coordinates, not offset from the
                        // player, at volume 0.5, the loudest in the class.
                        ModPackets.sendPositionedSound(p, new ResourceLocation("minecraft:entity.cat.hiss"), cat.m_20185_(), cat.m_20186_(), cat.m_20189_(), 0.5f, 1.0f);
                        break;
                    }
                }
            }
        });

        // Shares the ambient.cave sound with whisper_name below; the two differ in pitch (2.0
        // against 0.1), not in sound.
        EventRegistry.register(createSoundEvent("micro.flower_darken", "minecraft:ambient.cave", 0.05f, 2.0f, 1200));
        EventRegistry.register(new HorrorEvent() {
            public String getId() { return "micro.cave_echo"; }
            public EventCategory getCategory() { return EventCategory.MICRO; }
            public double getBaseWeight() { return 1.0; }
            public int getCooldownTicks() { return 400; }
            public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) { return c.isCave; }
            public void execute(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) {
                Vec3 pos = p.m_20182_().m_82520_(RANDOM.nextDouble()*20 - 10, RANDOM.nextDouble()*10 - 5, RANDOM.nextDouble()*20 - 10);
                ModPackets.sendPositionedSound(p, new ResourceLocation("minecraft:block.stone.step"), pos.f_82479_, pos.f_82480_, pos.f_82481_, 0.3f, 0.8f);
            }
        });

        EventRegistry.register(createSoundEvent("micro.phantom_chest", "minecraft:block.chest.open", 0.1f, 0.8f, 1200));
        EventRegistry.register(createSoundEvent("micro.heart_beat", "minecraft:block.note_block.bass", 0.1f, 0.5f, 400));
        EventRegistry.register(createSoundEvent("micro.glass_clink", "minecraft:block.glass.hit", 0.05f, 1.2f, 600));
        EventRegistry.register(createSoundEvent("micro.paper_shuffle", "minecraft:item.book.page_turn", 0.1f, 1.0f, 600));
        EventRegistry.register(createSoundEvent("micro.chain_rattle", "minecraft:block.chain.step", 0.1f, 0.8f, 600));
        // Both this and silence_drop use cooldown 1200, matching phantom_chest and flower_darken
        // as the longest helper cooldowns.
        EventRegistry.register(createSoundEvent("micro.whisper_name", "minecraft:ambient.cave", 0.05f, 0.1f, 1200));
        EventRegistry.register(createSoundEvent("micro.silence_drop", "minecraft:ambient.basalt_deltas.mood", 0.1f, 0.5f, 1200));
    }

    /**
     * soundLoc may carry the "minecraft:" prefix or not: "minecraft:block.chest.open" becomes path
     * "block.chest.open" in the minecraft namespace, and a bare "block.chest.open" ends up the
     * same. The id, sound, volume, pitch and cooldown are captured by the returned anonymous
     * object.
     */
    private static HorrorEvent createSoundEvent(String id, String soundLoc, float volume, float pitch, int cooldown) {
        return new HorrorEvent() {
            @Override public String getId() { return id; }
            @Override public EventCategory getCategory() { return EventCategory.MICRO; }
            // Weight and canFire are fixed here, so a sound event needing another weight or a
            // context condition has to be written out by hand as in registerAll.
            @Override public double getBaseWeight() { return 1.0; }
            @Override public int getCooldownTicks() { return cooldown; }
            @Override public boolean canFire(ServerPlayer player, ContextSnapshot context, PlayerPsychProfile profile) { return true; }
            @Override public void execute(ServerPlayer player, ContextSnapshot context, PlayerPsychProfile profile) {
                // First and third offsets lie in [-5, 5) and the middle in [-2, 2): nextDouble
                // values 0.9, 0.5, 0.1 give +4.0, 0.0 and -4.0.
                Vec3 pos = player.m_20182_().m_82520_(RANDOM.nextDouble() * 10 - 5, RANDOM.nextDouble() * 4 - 2, RANDOM.nextDouble() * 10 - 5);
                // replace removes every "minecraft:" occurrence, not only a leading one, and the
                // two-argument ResourceLocation constructor then sets the namespace explicitly.
                ModPackets.sendPositionedSound(player, new ResourceLocation("minecraft", soundLoc.replace("minecraft:", "")), pos.f_82479_, pos.f_82480_, pos.f_82481_, volume, pitch);
            }
        };
    }

    /**
     * Private constructor so the class cannot be instantiated; all use goes through the static
     * registerAll.
     */
    private MicroEvents() {}
}
