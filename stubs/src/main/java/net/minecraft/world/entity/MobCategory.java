// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.world.entity;

public enum MobCategory { MONSTER, CREATURE, AMBIENT, MISC }
