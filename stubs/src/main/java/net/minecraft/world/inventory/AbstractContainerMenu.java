// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.world.inventory;

/** A menu the player has open; the inventory menu is the one open when no container is. */
public class AbstractContainerMenu {}
