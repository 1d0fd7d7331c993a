// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class CropBlock extends Block {
    public CropBlock(Properties properties) { super(properties, BlockStateProperties.f_61409_); }
}
