// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.Property;

public class LanternBlock extends Block {
    public LanternBlock(Properties properties, Property<?>... stateProperties) { super(properties, stateProperties); }
}
