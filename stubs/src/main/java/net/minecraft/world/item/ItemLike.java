// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.world.item;

public interface ItemLike {
    Item asItem();
}
