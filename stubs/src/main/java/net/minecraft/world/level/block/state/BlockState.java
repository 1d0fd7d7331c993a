// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;

/** A block with a value for each of its properties. */
public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    /** getBlock */
    public Block m_60734_() { return block; }
    /** isAir */
    public boolean m_60795_() { return block.isAir(); }
    /** is(Block) */
    public boolean m_60713_(Block b) { return block == b; }
    /** hasProperty */
    public boolean m_61138_(Property<?> p) { return values.containsKey(p); }
    /** getProperties */
    public Collection<Property<?>> m_61147_() { return values.keySet(); }
    /** isRedstoneConductor: a full solid block */
    public boolean m_60804_(BlockGetter level, BlockPos pos) { return block.isSolid(); }
    /** getSoundType */
    public SoundType m_60827_() { return block.getSoundType(); }
    public int getLightEmission() { return block.getLightEmission(); }

    /** getValue */
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> p) {
        Comparable<?> v = values.get(p);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + this);
        return (T) v;
    }

    /** setValue */
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> p, V value) {
        // Each call builds a new state, unlike Minecraft, which returns its one shared instance
        // for that combination, so == between equal states is false here and equals must be used.
        if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot set property " + p + " as it does not exist in " + this);
        Map<Property<?>, Comparable<?>> copy = new LinkedHashMap<>(values);
        copy.put(p, value);
        return new BlockState(block, copy);
    }

    /** Reads "namespace:block[prop=value,...]", as setblock takes it; null for an unknown block or value. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static BlockState parse(String text) {
        int bracket = text.indexOf('[');
        net.minecraft.resources.ResourceLocation id = net.minecraft.resources.ResourceLocation.m_135820_(bracket < 0 ? text : text.substring(0, bracket));
        if (id == null || !BuiltInRegistries.f_256975_.containsKey(id)) return null;
        BlockState state = BuiltInRegistries.f_256975_.m_7745_(id).m_49966_();
        if (bracket < 0) return state;
        for (String pair : text.substring(bracket + 1, text.lastIndexOf(']')).split(",")) {
            if (pair.isBlank()) continue;
            String[] kv = pair.split("=", 2);
            Property prop = state.values.keySet().stream().filter(p -> p.m_61708_().equals(kv[0].trim())).findFirst().orElse(null);
            if (prop == null || kv.length < 2) return null;
            java.util.Optional<Comparable> v = prop.m_6215_(kv[1].trim());
            if (v.isEmpty()) return null;
            state = state.m_61124_(prop, v.get());
        }
        return state;
    }

    @Override public boolean equals(Object o) {
        return o instanceof BlockState s && s.block == block && s.values.equals(values);
    }
    @Override public int hashCode() { return block.hashCode() * 31 + values.hashCode(); }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override public String toString() {
        String props = values.entrySet().stream()
                .map(e -> e.getKey().m_61708_() + "=" + ((Property) e.getKey()).m_6940_((Comparable) e.getValue()))
                .collect(Collectors.joining(","));
        // Prints the bare id and properties, unlike Minecraft, whose states print as
        // Block{id}[props].
        return BuiltInRegistries.f_256975_.m_7981_(block) + (props.isEmpty() ? "" : "[" + props + "]");
    }
}
