// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** The extra data a block such as a chest carries at its position. */
public class BlockEntity {
    private final BlockPos pos;
    private final BlockState state;

    public BlockEntity(BlockPos pos, BlockState state) { this.pos = pos.m_7949_(); this.state = state; }

    /** getBlockPos */
    public BlockPos m_58899_() { return pos; }
    public BlockState m_58900_() { return state; }
}
