// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult {
    private final Direction direction;
    private final BlockPos blockPos;

    /** The hit point is not kept: nothing reads it. */
    public BlockHitResult(Vec3 location, Direction direction, BlockPos blockPos) {
        this.direction = direction; this.blockPos = blockPos;
    }

    /** getBlockPos */
    public BlockPos m_82425_() { return blockPos; }
    /** getDirection */
    public Direction m_82434_() { return direction; }
}
