// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

/** A two-high door: each half follows the other's facing and opening, and goes when the other goes. */
public class DoorBlock extends Block {
    /** OPEN */
    public static final BooleanProperty f_52727_ = BlockStateProperties.f_61446_;

    public DoorBlock(Properties properties) {
        super(properties, BlockStateProperties.f_61374_, BlockStateProperties.f_61446_, BlockStateProperties.f_61401_);
    }

    @Override public BlockState updateShape(BlockState self, Direction dir, BlockState neighbour, Level level, BlockPos pos) {
        DoubleBlockHalf half = self.m_61143_(BlockStateProperties.f_61401_);
        // Only the other half is checked here; Minecraft also turns the lower half to air when the
        // block under it can no longer hold it.
        if (dir != (half == DoubleBlockHalf.LOWER ? Direction.UP : Direction.DOWN)) return self;
        if (neighbour.m_60713_(this) && neighbour.m_61143_(BlockStateProperties.f_61401_) != half)
            return self.m_61124_(BlockStateProperties.f_61374_, neighbour.m_61143_(BlockStateProperties.f_61374_))
                    .m_61124_(f_52727_, neighbour.m_61143_(f_52727_));
        return Blocks.f_50016_.m_49966_();
    }

    @Override public void setPlacedBy(Level level, BlockPos pos, BlockState state) {
        level.m_7731_(pos.m_7494_(), state.m_61124_(BlockStateProperties.f_61401_, DoubleBlockHalf.UPPER), 3);
    }
}
