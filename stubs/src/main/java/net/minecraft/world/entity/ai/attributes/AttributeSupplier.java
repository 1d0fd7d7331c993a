// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;

/** The attribute values of an entity type. */
public class AttributeSupplier {
    private static final Map<EntityType<?>, AttributeSupplier> BY_TYPE = new HashMap<>();
    private final Map<Attribute, Double> values;

    private AttributeSupplier(Map<Attribute, Double> values) { this.values = values; }

    /**
     * An attribute missing from the supplier gives its default here, where Minecraft throws an
     * IllegalArgumentException.
     */
    public double getValue(Attribute a) { return values.getOrDefault(a, a.getDefaultValue()); }

    public static void put(EntityType<?> type, AttributeSupplier supplier) { BY_TYPE.put(type, supplier); }
    public static AttributeSupplier forType(EntityType<?> type) { return BY_TYPE.get(type); }

    public static class Builder {
        private final Map<Attribute, Double> values = new HashMap<>();

        /** add */
        public Builder m_22268_(Attribute a, double v) { values.put(a, v); return this; }
        /** build */
        public AttributeSupplier m_22265_() { return new AttributeSupplier(new HashMap<>(values)); }
    }
}
