// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND, OFF_HAND }
