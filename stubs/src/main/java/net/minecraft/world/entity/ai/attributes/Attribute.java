// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final String name;
    private final double defaultValue;

    public Attribute(String name, double defaultValue) { this.name = name; this.defaultValue = defaultValue; }

    public double getDefaultValue() { return defaultValue; }
    @Override public String toString() { return name; }
}
