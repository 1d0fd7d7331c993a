// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.world.level.block.state.properties;

public enum DoubleBlockHalf { UPPER, LOWER }
