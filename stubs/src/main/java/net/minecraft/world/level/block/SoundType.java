// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

public class SoundType {
    public static final SoundType STONE = new SoundType("stone"), WOOD = new SoundType("wood"),
            GRASS = new SoundType("grass"), GRAVEL = new SoundType("gravel"), SAND = new SoundType("sand"),
            WOOL = new SoundType("wool"), GLASS = new SoundType("glass"), METAL = new SoundType("metal"),
            DEEPSLATE = new SoundType("deepslate");
    private final String material;

    private SoundType(String material) { this.material = material; }

    /** getStepSound */
    public SoundEvent m_56776_() {
        SoundEvents.class.getName(); // the vanilla sounds are registered with SoundEvents
        return BuiltInRegistries.f_256894_.m_7745_(new ResourceLocation("block." + material + ".step"));
    }
}
