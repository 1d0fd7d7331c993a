// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.world.level.biome;

public class Biome {}
