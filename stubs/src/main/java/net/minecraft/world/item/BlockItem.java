// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.world.item;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;

/** An item that places its block; a torch placed on a wall side becomes its wall variant. */
public class BlockItem extends Item {
    private final Block block;
    private final Block wallBlock;

    public BlockItem(Block block, Block wallBlock) {
        super(64);
        this.block = block;
        this.wallBlock = wallBlock;
        block.setItem(this);
    }

    /** getBlock */
    public Block m_40614_() { return block; }

    public Block blockFor(Direction face) { return wallBlock != null && face.m_122434_().m_122479_() ? wallBlock : block; }
}
