// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class BuiltInRegistries {
    /** SOUND_EVENT */
    public static final Registry<SoundEvent> f_256894_ = new Registry<>(null);
    /** BLOCK */
    public static final Registry<Block> f_256975_ = new Registry<>("air");
    /** ITEM */
    public static final Registry<Item> f_257033_ = new Registry<>("air");
    /** ENTITY_TYPE */
    public static final Registry<EntityType<?>> f_256780_ = new Registry<>(null);
}
