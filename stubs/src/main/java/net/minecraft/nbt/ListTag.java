// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> items = new ArrayList<>();

    public byte getId() { return 9; }
    public byte getElementType() { return items.isEmpty() ? 0 : items.get(0).getId(); }

    @Override public Tag get(int i) { return items.get(i); }
    @Override public int size() { return items.size(); }
    /**
     * Adds with no element-type check; Minecraft's ListTag throws UnsupportedOperationException
     * when the tag's type differs from the list's.
     */
    @Override public void add(int i, Tag t) { items.add(i, t); }
    @Override public Tag set(int i, Tag t) { return items.set(i, t); }
    @Override public Tag remove(int i) { return items.remove(i); }

    /** getCompound */
    public CompoundTag m_128728_(int i) { return i >= 0 && i < size() && items.get(i) instanceof CompoundTag c ? c : new CompoundTag(); }

    public void write(DataOutput out) throws IOException {
        out.writeByte(getElementType());
        out.writeInt(items.size());
        for (Tag t : items) t.write(out);
    }

    static ListTag readList(DataInput in) throws IOException {
        ListTag list = new ListTag();
        byte type = in.readByte();
        for (int n = in.readInt(); n > 0; n--) list.items.add(Tag.read(type, in));
        return list;
    }
}
