// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;

public class Item implements ItemLike {
    private static final List<Item> BY_ID = new ArrayList<>();
    private final int maxStackSize;
    private final int id;

    public Item(int maxStackSize) {
        this.maxStackSize = maxStackSize;
        synchronized (BY_ID) { id = BY_ID.size(); BY_ID.add(this); }
    }

    /** getId: the raw numeric id */
    public static int m_41393_(Item item) { return item == null ? 0 : item.id; }

    /** byId: AIR for an unknown id */
    public static Item m_41445_(int id) {
        return id >= 0 && id < BY_ID.size() ? BY_ID.get(id) : Items.f_41852_;
    }

    public static Item airItem() { return Items.f_41852_; }

    public int getMaxStackSize() { return maxStackSize; }
    public Item asItem() { return this; }

    @Override public String toString() { return String.valueOf(BuiltInRegistries.f_257033_.m_7981_(this)); }
}
