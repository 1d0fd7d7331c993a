// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class Block implements ItemLike {
    /** How a block behaves: solid (full, opaque), light it gives, its sounds, whether it holds a block entity. */
    public record Properties(boolean solid, int light, SoundType sound, boolean blockEntity) {
        public static Properties solid(SoundType sound) { return new Properties(true, 0, sound, false); }
        public static Properties open(SoundType sound) { return new Properties(false, 0, sound, false); }
        public Properties light(int level) { return new Properties(solid, level, sound, blockEntity); }
        public Properties withBlockEntity() { return new Properties(solid, light, sound, true); }
    }

    private final Properties properties;
    private final BlockState defaultState;
    private Item item;

    public Block(Properties properties, Property<?>... stateProperties) {
        this.properties = properties;
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> p : stateProperties) values.put(p, defaultValue(p));
        this.defaultState = new BlockState(this, values);
    }

    protected Comparable<?> defaultValue(Property<?> p) {
        List<?> possible = p.getPossibleValues();
        return (Comparable<?>) (possible.contains(Direction.NORTH) ? Direction.NORTH
                : possible.contains(Boolean.FALSE) ? Boolean.FALSE
                : possible.contains(net.minecraft.world.level.block.state.properties.DoubleBlockHalf.LOWER)
                ? net.minecraft.world.level.block.state.properties.DoubleBlockHalf.LOWER : possible.get(0));
    }

    /** defaultBlockState */
    public BlockState m_49966_() { return defaultState; }

    public boolean isAir() { return this == Blocks.f_50016_; }
    public boolean isSolid() { return properties.solid(); }
    public int getLightEmission() { return properties.light(); }
    public SoundType getSoundType() { return properties.sound(); }
    public boolean hasBlockEntity() { return properties.blockEntity(); }

    /** The state this block takes when its neighbour on side dir changed to neighbour. */
    public BlockState updateShape(BlockState self, Direction dir, BlockState neighbour, Level level, BlockPos pos) {
        return self;
    }

    /** Called when the block is placed by a player, after it is set. */
    public void setPlacedBy(Level level, BlockPos pos, BlockState state) {}

    /** A scheduled tick. */
    public void tick(BlockState state, ServerLevel level, BlockPos pos) {}

    public Item asItem() { return item == null ? Item.airItem() : item; }

    public void setItem(Item item) { this.item = item; }

    @Override public String toString() { return "Block{" + net.minecraft.core.registries.BuiltInRegistries.f_256975_.m_7981_(this) + "}"; }
}
