/*
 * Registers fifteen ACOUSTIC HorrorEvent instances with EventRegistry, each with an id, a
 * selection weight, a cooldown in ticks, a canFire test and an execute action that sends one
 * packet to the chosen player through ModPackets. Five are written out because they use footstep
 * packets or place the sound relative to the player. The other ten come from createAcousticSound,
 * which plays a named sound at a random offset. canFire is the only context gate in this file;
 * cooldowns and weights are handed to the registry as plain numbers.
 */
package com.obbenex.events;

import com.obbenex.director.ContextSnapshot;
import com.obbenex.director.EventCategory;
import com.obbenex.director.EventRegistry;
import com.obbenex.director.HorrorEvent;
import com.obbenex.director.PlayerPsychProfile;
import com.obbenex.network.ModPackets;

import java.util.Random;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public final class AcousticEvents {

    private AcousticEvents() {}

    /**
     * One generator is shared by every event here for the random sound offsets.
     */
    private static final Random RANDOM = new Random();

    public static void registerAll() {

        // 1. Ecou de pași
        EventRegistry.register(new HorrorEvent() {
            @Override public String getId() { return "acoustic.echo_footsteps"; }
            @Override public EventCategory getCategory() { return EventCategory.ACOUSTIC; }
            // All events in this file use weight 1.0 except the deep chest sound at 0.8.
            @Override public double getBaseWeight() { return 1.0; }
            @Override public int getCooldownTicks() { return 1200; }
            // 1200 ticks is 60 seconds at 20 ticks per second; the condition ignores the player
            // and profile and reads only the snapshot.
            @Override public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) { return c.isAlone; }
            @Override public void execute(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) {
                ModPackets.sendEchoFootsteps(p, 60, 0.3f, 1.0f);
            }
        });

        // 2. Hiss fals
        EventRegistry.register(new HorrorEvent() {
            @Override public String getId() { return "acoustic.fake_hiss"; }
            @Override public EventCategory getCategory() { return EventCategory.ACOUSTIC; }
            @Override public double getBaseWeight() { return 1.0; }
            @Override public int getCooldownTicks() { return 1800; }
            // Either flag is enough, so a surface player at night qualifies too.
            @Override public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) { return c.isUnderground || c.isNight; }
            @Override public void execute(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) {
                // The sound is placed 2 units from the player's position, opposite the m_20154_
                // vector.
                Vec3 pos = p.m_20182_().m_82546_(p.m_20154_().m_82490_(2.0));
                ModPackets.sendFakeHiss(p, pos.f_82479_, pos.f_82480_, pos.f_82481_, 0.5f);
            }
        });

        // 3. Chest opening phantom (subteran)
        EventRegistry.register(new HorrorEvent() {
            @Override public String getId() { return "acoustic.phantom_chest_deep"; }
            @Override public EventCategory getCategory() { return EventCategory.ACOUSTIC; }
            @Override public double getBaseWeight() { return 0.8; }
            @Override public int getCooldownTicks() { return 2400; }
            // The test is strict, so a player at exactly y = 0 does not qualify.
            @Override public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) { return c.yLevel < 0; }
            @Override public void execute(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) {
                // nextDouble gives [0, 1), so x and z offsets fall in [-10, 10) and y in [-5, 5);
                // a draw of 0.25 gives x offset -5.
                Vec3 pos = p.m_20182_().m_82520_(RANDOM.nextDouble() * 20 - 10, RANDOM.nextDouble() * 10 - 5, RANDOM.nextDouble() * 20 - 10);
                ModPackets.sendPositionedSound(p, new ResourceLocation("minecraft:block.chest.open"), pos.f_82479_, pos.f_82480_, pos.f_82481_, 0.4f, 0.7f);
            }
        });

        // 4. Explozie îndepărtată
        EventRegistry.register(createAcousticSound("acoustic.distant_explosion", "minecraft:entity.generic.explode", 0.5f, 0.5f, 3600, c -> true));

        // 5. Dronă ambientală (grave)
        EventRegistry.register(createAcousticSound("acoustic.ambient_drone", "minecraft:ambient.cave", 0.3f, 0.2f, 2400, c -> c.isDark));

        // 6. Șoapte din peșteră
        EventRegistry.register(createAcousticSound("acoustic.cave_whisper", "minecraft:ambient.cave", 0.4f, 1.2f, 1200, c -> c.isCave));

        // 7. Pași în spate
        EventRegistry.register(new HorrorEvent() {
            @Override public String getId() { return "acoustic.footsteps_behind"; }
            @Override public EventCategory getCategory() { return EventCategory.ACOUSTIC; }
            @Override public double getBaseWeight() { return 1.0; }
            @Override public int getCooldownTicks() { return 1800; }
            @Override public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) { return c.isAlone; }
            @Override public void execute(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) {
                // Shares the canFire test of the first event but passes 80, 0.4f and 0.8f instead
                // of 60, 0.3f and 1.0f.
                ModPackets.sendEchoFootsteps(p, 80, 0.4f, 0.8f);
            }
        });

        // 8. Door slam imaginar
        EventRegistry.register(createAcousticSound("acoustic.door_slam", "minecraft:block.wooden_door.close", 0.6f, 0.6f, 1200, c -> true));

        // 9. Râs de copil (pădure sau noapte)
        EventRegistry.register(createAcousticSound("acoustic.child_laugh", "minecraft:block.note_block.flute", 0.2f, 2.0f, 3600, c -> c.isForest || c.isNight));

        // 10. Respirație la ureche (close whisper)
        EventRegistry.register(new HorrorEvent() {
            @Override public String getId() { return "acoustic.exhale_close"; }
            @Override public EventCategory getCategory() { return EventCategory.ACOUSTIC; }
            @Override public double getBaseWeight() { return 1.0; }
            @Override public int getCooldownTicks() { return 1800; }
            @Override public boolean canFire(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) { return c.isAlone; }
            @Override public void execute(ServerPlayer p, ContextSnapshot c, PlayerPsychProfile pp) {
                // The offset is only 0.5 units opposite m_20154_, much closer than the 2.0 used by
                // the hiss event.
                Vec3 pos = p.m_20182_().m_82546_(p.m_20154_().m_82490_(0.5));
                // The 1.5 is added to y after the offset, and both volume and pitch are 0.1.
                ModPackets.sendPositionedSound(p, new ResourceLocation("minecraft:entity.player.hurt"), pos.f_82479_, pos.f_82480_ + 1.5, pos.f_82481_, 0.1f, 0.1f);
            }
        });

        // 11. Pickaxe loviri îndepărtate
        EventRegistry.register(createAcousticSound("acoustic.pickaxe_distant", "minecraft:block.stone.hit", 0.3f, 0.8f, 1200, c -> c.isUnderground));

        // 12. Stropi de apă (peșteră sau ploaie)
        EventRegistry.register(createAcousticSound("acoustic.water_splash", "minecraft:entity.generic.splash", 0.4f, 1.0f, 1200, c -> c.isCave || c.isRaining));

        // 13. Dangăt de clopot (de undeva)
        EventRegistry.register(createAcousticSound("acoustic.bell_toll", "minecraft:block.bell.use", 0.3f, 0.6f, 3600, c -> c.isOverworld));

        // 14. Clangou de nicovală
        EventRegistry.register(createAcousticSound("acoustic.anvil_clang", "minecraft:block.anvil.land", 0.2f, 0.8f, 2400, c -> true));

        // 15. Growl profund
        EventRegistry.register(createAcousticSound("acoustic.growl_deep", "minecraft:entity.ender_dragon.growl", 0.1f, 0.1f, 3600, c -> c.isUnderground));
    }

    /**
     * Each call captures its arguments in a new anonymous HorrorEvent, so the ten factory events
     * differ only in id, sound, volume, pitch, cooldown and condition.
     */
    private static HorrorEvent createAcousticSound(String id, String soundLoc, float volume, float pitch, int cooldown, Predicate<ContextSnapshot> condition) {
        return new HorrorEvent() {
            @Override public String getId() { return id; }
            @Override public EventCategory getCategory() { return EventCategory.ACOUSTIC; }
            @Override public double getBaseWeight() { return 1.0; }
            @Override public int getCooldownTicks() { return cooldown; }
            @Override public boolean canFire(ServerPlayer player, ContextSnapshot context, PlayerPsychProfile profile) {
                // Only the snapshot reaches the predicate, so conditions cannot depend on the
                // player or profile.
                return condition.test(context);
            }
            @Override public void execute(ServerPlayer player, ContextSnapshot context, PlayerPsychProfile profile) {
                // Horizontal offsets span [-15, 15), wider than the ±10 of the chest sound, while
                // vertical stays in [-5, 5).
                Vec3 pos = player.m_20182_().m_82520_(RANDOM.nextDouble() * 30 - 15, RANDOM.nextDouble() * 10 - 5, RANDOM.nextDouble() * 30 - 15);
                // The "minecraft:" prefix is stripped and the namespace is passed separately, so
                // "minecraft:block.bell.use" becomes namespace "minecraft" with path
                // "block.bell.use"; a string without the prefix is used unchanged as the path.
                ModPackets.sendPositionedSound(player, new ResourceLocation("minecraft", soundLoc.replace("minecraft:", "")), pos.f_82479_, pos.f_82480_, pos.f_82481_, volume, pitch);
            }
        };
    }
}
