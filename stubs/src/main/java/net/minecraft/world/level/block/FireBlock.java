// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

/** Fire burns for a while on its scheduled ticks, then goes out. */
public class FireBlock extends Block {
    public FireBlock(Properties properties) { super(properties); }

    @Override public void tick(BlockState state, ServerLevel level, BlockPos pos) {
        if (level.f_46441_.m_188501_() < 0.25f) level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        else level.m_186460_(pos, this, 30 + level.f_46441_.nextInt(10));
    }
}
