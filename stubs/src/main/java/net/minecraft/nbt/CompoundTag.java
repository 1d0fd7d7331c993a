// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public byte getId() { return 10; }

    /** putLong */
    public void m_128356_(String k, long v) { tags.put(k, new Value(4, v)); }
    /** putInt */
    public void m_128405_(String k, int v) { tags.put(k, new Value(3, v)); }
    /** putString */
    public void m_128359_(String k, String v) { tags.put(k, new Value(8, v)); }
    /** put */
    public Tag m_128365_(String k, Tag v) { return tags.put(k, v); }

    /** getLong */
    public long m_128454_(String k) { return tags.get(k) instanceof Value v && v.value() instanceof Number n ? n.longValue() : 0L; }
    /** getInt */
    public int m_128451_(String k) { return tags.get(k) instanceof Value v && v.value() instanceof Number n ? n.intValue() : 0; }
    /** getString */
    public String m_128461_(String k) { return tags.get(k) instanceof Value v && v.value() instanceof String s ? s : ""; }
    /** getCompound */
    public CompoundTag m_128469_(String k) { return tags.get(k) instanceof CompoundTag c ? c : new CompoundTag(); }
    /** getList(key, element type) */
    public ListTag m_128437_(String k, int type) {
        return tags.get(k) instanceof ListTag l && (l.size() == 0 || l.getElementType() == type) ? l : new ListTag();
    }
    /** contains(key, type); 99 is any number */
    public boolean m_128425_(String k, int type) {
        Tag t = tags.get(k);
        // Only int and long count for 99 here; Minecraft's 99 accepts every numeric tag, byte,
        // short, float and double too.
        return t != null && (t.getId() == type || (type == 99 && (t.getId() == 3 || t.getId() == 4)));
    }
    /** getAllKeys */
    public Set<String> m_128431_() { return tags.keySet(); }

    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().getId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(0);
    }

    static CompoundTag readCompound(DataInput in) throws IOException {
        CompoundTag tag = new CompoundTag();
        for (byte id = in.readByte(); id != 0; id = in.readByte()) {
            String key = in.readUTF();
            tag.tags.put(key, Tag.read(id, in));
        }
        return tag;
    }
}
