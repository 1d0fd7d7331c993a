// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import net.minecraft.core.Direction;

public class BlockStateProperties {
    /** FACING */
    public static final DirectionProperty f_61372_ = new DirectionProperty("facing", List.of(Direction.values()));
    /** HORIZONTAL_FACING */
    public static final DirectionProperty f_61374_ = new DirectionProperty("facing",
            List.of(Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST));
    /** DOUBLE_BLOCK_HALF */
    public static final EnumProperty<DoubleBlockHalf> f_61401_ = new EnumProperty<>("half", List.of(DoubleBlockHalf.values()));
    /** AGE_7 */
    public static final IntegerProperty f_61409_ = new IntegerProperty("age", 0, 7);
    /** OPEN */
    public static final BooleanProperty f_61446_ = new BooleanProperty("open");
}
