// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.resources.ResourceLocation;

/** A netty buffer with Minecraft's encodings: VarInt, length-prefixed strings and byte arrays, UUIDs. */
public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) { this.source = source; }

    /** writeVarInt: 7 bits a byte, low first, high bit set while more follow */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) { source.writeByte((value & 0x7F) | 0x80); value >>>= 7; }
        source.writeByte(value);
        return this;
    }

    /** readVarInt */
    public int m_130242_() {
        int value = 0, shift = 0;
        byte b;
        do {
            if (shift >= 35) throw new RuntimeException("VarInt too big");
            b = source.readByte();
            value |= (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return value;
    }

    /** writeByteArray */
    public FriendlyByteBuf m_130087_(byte[] data) { m_130130_(data.length); source.writeBytes(data); return this; }

    /** readByteArray, capped at the readable bytes */
    public byte[] m_130052_() {
        int length = m_130242_();
        // An oversized length throws IndexOutOfBoundsException here; Minecraft's readByteArray
        // throws netty's DecoderException with this same message.
        if (length > source.readableBytes()) throw new IndexOutOfBoundsException("ByteArray with size " + length + " is bigger than allowed " + source.readableBytes());
        byte[] data = new byte[length];
        source.readBytes(data);
        return data;
    }

    /**
     * There is no length cap on either side; Minecraft's writeUtf and readUtf reject strings over
     * 32767 characters with an encoder or decoder exception.
     */
    public FriendlyByteBuf writeUtf(String s) { return m_130087_(s.getBytes(StandardCharsets.UTF_8)); }
    public String readUtf() { return new String(m_130052_(), StandardCharsets.UTF_8); }

    /** writeResourceLocation */
    public FriendlyByteBuf m_130085_(ResourceLocation id) { return writeUtf(id.toString()); }
    /** readResourceLocation */
    public ResourceLocation m_130281_() { return new ResourceLocation(readUtf()); }

    /** writeUUID */
    public FriendlyByteBuf m_130077_(UUID id) {
        source.writeLong(id.getMostSignificantBits());
        source.writeLong(id.getLeastSignificantBits());
        return this;
    }
    /** readUUID */
    public UUID m_130259_() { return new UUID(source.readLong(), source.readLong()); }

    public int readableBytes() { return source.readableBytes(); }
    public FriendlyByteBuf readBytes(byte[] dst) { source.readBytes(dst); return this; }
    public FriendlyByteBuf writeDouble(double v) { source.writeDouble(v); return this; }
    public double readDouble() { return source.readDouble(); }
    public FriendlyByteBuf writeFloat(float v) { source.writeFloat(v); return this; }
    public float readFloat() { return source.readFloat(); }
    public FriendlyByteBuf writeLong(long v) { source.writeLong(v); return this; }
    public long readLong() { return source.readLong(); }
    public FriendlyByteBuf writeBoolean(boolean v) { source.writeBoolean(v); return this; }
    public boolean readBoolean() { return source.readBoolean(); }
    public FriendlyByteBuf writeByte(int v) { source.writeByte(v); return this; }
    public byte readByte() { return source.readByte(); }
}
