// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    /** AMBIENT_CAVE */
    public static final Holder.Reference<SoundEvent> f_11689_ = holder("ambient.cave");
    /** FENCE_GATE_CLOSE */
    public static final SoundEvent f_11872_ = reg("block.fence_gate.close");
    /** FENCE_GATE_OPEN */
    public static final SoundEvent f_11873_ = reg("block.fence_gate.open");
    /** FIRE_EXTINGUISH */
    public static final SoundEvent f_11937_ = reg("block.fire.extinguish");
    /** WOODEN_DOOR_CLOSE */
    public static final SoundEvent f_12626_ = reg("block.wooden_door.close");
    /** WOODEN_DOOR_OPEN */
    public static final SoundEvent f_12627_ = reg("block.wooden_door.open");
    /** WOODEN_TRAPDOOR_CLOSE */
    public static final SoundEvent f_12628_ = reg("block.wooden_trapdoor.close");
    /** WOODEN_TRAPDOOR_OPEN */
    public static final SoundEvent f_12629_ = reg("block.wooden_trapdoor.open");

    static {
        // Only these ids and the fields above get registered; Minecraft's SoundEvents registers
        // every vanilla sound, so lookups of other ids find nothing in this registry.
        for (String id : new String[] {
                "ambient.basalt_deltas.mood", "block.amethyst_block.chime", "block.anvil.hit", "block.anvil.land",
                "block.bell.use", "block.big_dripleaf.tilt_down", "block.chain.break", "block.chain.step",
                "block.chest.open", "block.chest.close", "block.coral_block.break", "block.enchantment_table.use",
                "block.fire.ambient", "block.glass.hit", "block.glass.step", "block.gravel.step", "block.grass.step",
                "block.honey_block.slide", "block.lantern.break", "block.lava.pop", "block.lever.click",
                "block.moss.step", "block.note_block.bass", "block.note_block.chime", "block.note_block.flute",
                "block.note_block.harp", "block.piston.contract", "block.pointed_dripstone.drip_lava",
                "block.pointed_dripstone.drip_water", "block.portal.ambient", "block.sculk_sensor.clicking",
                "block.shulker_box.open", "block.soul_sand.step", "block.stone.break", "block.stone.hit",
                "block.stone.step", "block.stone.place", "block.tripwire.click_on", "block.wood.break",
                "block.wood.hit", "block.wood.step", "block.wood.place", "block.sand.step", "block.wool.step",
                "block.deepslate.step", "block.metal.step", "entity.arrow.miss", "entity.cat.hiss",
                "entity.creeper.primed", "entity.ender_dragon.growl", "entity.enderman.stare",
                "entity.generic.explode", "entity.generic.splash", "entity.item.pickup", "entity.player.breath",
                "entity.player.hurt", "entity.skeleton.hurt", "entity.warden.heartbeat", "entity.warden.sniff",
                "entity.wolf.growl", "item.armor.equip_leather", "item.axe.scrape", "item.book.page_turn",
                "item.elytra.flying", "weather.rain"})
            if (!BuiltInRegistries.f_256894_.containsKey(new ResourceLocation(id))) reg(id);
    }

    private static SoundEvent reg(String id) {
        ResourceLocation rl = new ResourceLocation(id);
        return BuiltInRegistries.f_256894_.register(rl, SoundEvent.m_262824_(rl));
    }

    private static Holder.Reference<SoundEvent> holder(String id) {
        SoundEvent e = reg(id);
        return new Holder.Reference<>(ResourceKey.create(new ResourceLocation("sound_event"), e.m_11660_()), e);
    }
}
