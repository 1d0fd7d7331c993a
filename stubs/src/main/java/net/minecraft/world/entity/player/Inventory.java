// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.ItemStack;

/** 36 slots; 0-8 are the hotbar. */
public class Inventory {
    public final List<ItemStack> items = new ArrayList<>();
    public int selected;

    public Inventory() { for (int i = 0; i < 36; i++) items.add(ItemStack.f_41583_); }

    /** getItem */
    public ItemStack m_8020_(int slot) { return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.f_41583_; }
    public void setItem(int slot, ItemStack stack) { items.set(slot, stack); }
    public ItemStack getSelected() { return items.get(selected); }

    /** add: into the first empty slot; false when full */
    public boolean add(ItemStack stack) {
        for (int i = 0; i < items.size(); i++)
            if (items.get(i).m_41619_()) { items.set(i, stack); return true; }
        return false;
    }
}
