/*
 * Carries a message of any kind over one Forge channel as a ResourceLocation tag plus an opaque
 * byte payload. encode and decode write and read the tag, then the bytes, in the same order.
 * handle passes the payload, rewrapped as a buffer, to ClientPacketHandler on the client.
 */
package com.obbenex.network;

import com.obbenex.client.network.ClientPacketHandler;

import io.netty.buffer.Unpooled;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class GenericForgePacket {

    public final ResourceLocation id;
    public final byte[] data;

    /**
     * Copies every readable byte and advances the buffer's reader index, so the caller's buffer is
     * drained and later writes to it do not reach the packet.
     */
    public GenericForgePacket(ResourceLocation id, FriendlyByteBuf buf) {
        this.id = id;
        int readableBytes = buf.readableBytes();
        this.data = new byte[readableBytes];
        buf.readBytes(this.data);
    }

    public GenericForgePacket(ResourceLocation id, byte[] data) {
        this.id = id;
        this.data = data;
    }

    public static void encode(GenericForgePacket msg, FriendlyByteBuf buf) {
        buf.m_130085_(msg.id);
        buf.m_130087_(msg.data);
    }

    public static GenericForgePacket decode(FriendlyByteBuf buf) {
        ResourceLocation id = buf.m_130281_();
        byte[] data = buf.m_130052_();
        return new GenericForgePacket(id, data);
    }

    /**
     * The work is queued to run on the game thread and only runs on the client dist; the packet is
     * marked handled right away in every case.
     */
    public static void handle(GenericForgePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                FriendlyByteBuf buf = new FriendlyByteBuf(
                        Unpooled.wrappedBuffer(msg.data));
                ClientPacketHandler.handleGenericPacket(msg.id, buf);
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
