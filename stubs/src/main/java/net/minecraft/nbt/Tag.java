// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/** A named-binary-tag value: compound (10), list (9), long (4), int (3) or string (8). */
public interface Tag {
    byte getId();

    void write(DataOutput out) throws IOException;

    static Tag read(byte id, DataInput in) throws IOException {
        return switch (id) {
            case 10 -> CompoundTag.readCompound(in);
            case 9 -> ListTag.readList(in);
            case 4 -> new Value(4, in.readLong());
            case 3 -> new Value(3, in.readInt());
            case 8 -> new Value(8, in.readUTF());
            // Only these five types are read here; Minecraft also reads end, byte, short, float,
            // double and the array tags.
            default -> throw new IOException("Unknown tag type " + id);
        };
    }

    record Value(int type, Object value) implements Tag {
        public byte getId() { return (byte) type; }

        public void write(DataOutput out) throws IOException {
            switch (type) {
                case 4 -> out.writeLong((Long) value);
                case 3 -> out.writeInt((Integer) value);
                default -> out.writeUTF((String) value);
            }
        }
    }
}
