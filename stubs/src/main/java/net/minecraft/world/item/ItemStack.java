// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.world.item;

public final class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack(null, 0);
    private final Item item;
    private int count;

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    /** isEmpty */
    public boolean m_41619_() { return item == null || item == Items.f_41852_ || count <= 0; }
    /** getItem: AIR when empty */
    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }
    /** getCount */
    public int m_41613_() { return m_41619_() ? 0 : count; }
    /** setCount */
    public void m_41764_(int count) { this.count = count; }
    /** shrink */
    public void m_41774_(int n) { count -= n; }
    /** getMaxStackSize */
    public int m_41741_() { return m_41720_().getMaxStackSize(); }
    /** copy */
    public ItemStack m_41777_() { return m_41619_() ? f_41583_ : new ItemStack(item, count); }

    @Override public String toString() { return m_41613_() + " " + m_41720_(); }
}
