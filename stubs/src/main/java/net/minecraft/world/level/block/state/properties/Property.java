// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Optional;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    protected Property(String name, List<T> values) { this.name = name; this.values = values; }

    /** getName */
    public String m_61708_() { return name; }
    /** getName(value) */
    public abstract String m_6940_(T value);
    public List<T> getPossibleValues() { return values; }

    /** getValue(String) */
    public Optional<T> m_6215_(String text) {
        return values.stream().filter(v -> m_6940_(v).equals(text)).findFirst();
    }

    @Override public String toString() { return name; }
}
