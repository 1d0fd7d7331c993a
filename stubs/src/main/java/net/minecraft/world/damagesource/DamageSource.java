// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.world.damagesource;

public class DamageSource {
    private final String type;

    public DamageSource(String type) { this.type = type; }

    @Override public String toString() { return type; }
}
