/*
 * Sets up the mod's single network channel and offers one send method per client effect. Each
 * method writes its fields into a fresh buffer in a fixed order. send then wraps those bytes, with
 * the matching ResourceLocation tag, in a GenericForgePacket addressed to one player, so all
 * effects share one registered message type. register must run before any send, and whatever reads
 * a payload has to read its fields in the order written here.
 */
package com.obbenex.network;

import com.obbenex.ObbenexForge;

import io.netty.buffer.Unpooled;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ModPackets {

    private static final String PROTOCOL_VERSION = "1";

    /**
     * Both version predicates accept only a peer reporting exactly PROTOCOL_VERSION, so two sides
     * with different values refuse each other on this channel.
     */
    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
            ObbenexForge.id("main"),
            () -> PROTOCOL_VERSION,
            version -> PROTOCOL_VERSION.equals(version),
            version -> PROTOCOL_VERSION.equals(version)
    );

    /**
     * These tags are not separately registered messages; each travels inside GenericForgePacket
     * and is passed with its payload to ClientPacketHandler.handleGenericPacket.
     */
    public static final ResourceLocation PLAY_POSITIONED_SOUND = ObbenexForge.id("play_positioned_sound");
    public static final ResourceLocation PLAY_ECHO_FOOTSTEPS = ObbenexForge.id("play_echo_footsteps");
    public static final ResourceLocation PLAY_FAKE_HISS = ObbenexForge.id("play_fake_hiss");
    public static final ResourceLocation INVENTORY_HALLUCINATION = ObbenexForge.id("inventory_hallucination");
    public static final ResourceLocation PET_GROWL = ObbenexForge.id("pet_growl");
    public static final ResourceLocation NAMETAG_FLICKER = ObbenexForge.id("nametag_flicker");
    public static final ResourceLocation TORCH_CORRUPT = ObbenexForge.id("torch_corrupt");
    public static final ResourceLocation DOPPELGANGER_SPAWN = ObbenexForge.id("doppelganger_spawn");
    public static final ResourceLocation DOPPELGANGER_UPDATE = ObbenexForge.id("doppelganger_update");
    public static final ResourceLocation DOPPELGANGER_DESPAWN = ObbenexForge.id("doppelganger_despawn");
    public static final ResourceLocation VOID_POCKET = ObbenexForge.id("void_pocket");
    public static final ResourceLocation VOID_POCKET_TORCH_FIZZLE = ObbenexForge.id("void_pocket_torch_fizzle");
    public static final ResourceLocation SKINWALKER_SPAWN = ObbenexForge.id("skinwalker_spawn");
    public static final ResourceLocation FOV_SHIFT = ObbenexForge.id("fov_shift");
    public static final ResourceLocation VIGNETTE_PULSE = ObbenexForge.id("vignette_pulse");

    private ModPackets() {}

    /**
     * Message index for registerMessage; the post-increment gives the single GenericForgePacket
     * index 0.
     */
    private static int packetId = 0;

    public static void register() {
        INSTANCE.registerMessage(packetId++, GenericForgePacket.class,
                GenericForgePacket::encode,
                GenericForgePacket::decode,
                GenericForgePacket::handle);
        ObbenexForge.LOGGER.info("Registered Obbenex Forge network channels.");
    }

    /**
     * Targets only the given player; the GenericForgePacket constructor copies the buffer's
     * readable bytes at this point.
     */
    private static void send(ServerPlayer player, ResourceLocation id, FriendlyByteBuf buf) {
        INSTANCE.send(
                PacketDistributor.PLAYER.with(() -> player),
                new GenericForgePacket(id, buf)
        );
    }

    /**
     * Layout: sound id, then x, y and z as doubles, then volume and pitch as floats.
     */
    public static void sendPositionedSound(ServerPlayer player, ResourceLocation soundId,
                                           double x, double y, double z, float volume, float pitch) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130085_(soundId);
        buf.writeDouble(x);
        buf.writeDouble(y);
        buf.writeDouble(z);
        buf.writeFloat(volume);
        buf.writeFloat(pitch);
        send(player, PLAY_POSITIONED_SOUND, buf);
    }

    /**
     * Layout: duration via m_130130_, then volume and pitch as floats.
     */
    public static void sendEchoFootsteps(ServerPlayer player, int durationTicks,
                                         float volume, float pitch) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130130_(durationTicks);
        buf.writeFloat(volume);
        buf.writeFloat(pitch);
        send(player, PLAY_ECHO_FOOTSTEPS, buf);
    }

    /**
     * Layout: x, y and z as doubles, then volume as a float; unlike the positioned sound, it
     * carries no sound id.
     */
    public static void sendFakeHiss(ServerPlayer player, double x, double y, double z, float volume) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeDouble(x);
        buf.writeDouble(y);
        buf.writeDouble(z);
        buf.writeFloat(volume);
        send(player, PLAY_FAKE_HISS, buf);
    }

    /**
     * Layout: slot index, item id, count and duration, each via m_130130_, then the type byte,
     * which HallucinationEngine sets to 0 for an item swap and 1 for a count flicker.
     */
    public static void sendInventoryHallucination(ServerPlayer player, int slotIndex,
                                                  int fakeItemId, int fakeCount,
                                                  int durationTicks, byte glitchType) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130130_(slotIndex);
        buf.m_130130_(fakeItemId);
        buf.m_130130_(fakeCount);
        buf.m_130130_(durationTicks);
        buf.writeByte(glitchType);
        send(player, INVENTORY_HALLUCINATION, buf);
    }

    /**
     * Layout: entity id via m_130130_, then volume as a float.
     */
    public static void sendPetGrowl(ServerPlayer player, int entityId, float volume) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130130_(entityId);
        buf.writeFloat(volume);
        send(player, PET_GROWL, buf);
    }

    /**
     * Layout: entity id, then duration, both via m_130130_.
     */
    public static void sendNametagFlicker(ServerPlayer player, int entityId, int durationTicks) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130130_(entityId);
        buf.m_130130_(durationTicks);
        send(player, NAMETAG_FLICKER, buf);
    }

    /**
     * The block position goes out as the caller's packed long, unchanged, followed by the
     * duration.
     */
    public static void sendTorchCorrupt(ServerPlayer player, long blockPosLong, int durationTicks) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeLong(blockPosLong);
        buf.m_130130_(durationTicks);
        send(player, TORCH_CORRUPT, buf);
    }

    /**
     * Layout: id, x, y and z as doubles, then yaw and pitch as floats; the update message repeats
     * this order and adds two flags.
     */
    public static void sendDoppelgangerSpawn(ServerPlayer player, int doppelgangerId, double x, double y, double z, float yaw, float pitch) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130130_(doppelgangerId);
        buf.writeDouble(x);
        buf.writeDouble(y);
        buf.writeDouble(z);
        buf.writeFloat(yaw);
        buf.writeFloat(pitch);
        send(player, DOPPELGANGER_SPAWN, buf);
    }

    /**
     * The two flags follow pitch as single booleans, mining before jumping.
     */
    public static void sendDoppelgangerUpdate(ServerPlayer player, int doppelgangerId,
            double x, double y, double z, float yaw, float pitch,
            boolean isMining, boolean isJumping) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130130_(doppelgangerId);
        buf.writeDouble(x);
        buf.writeDouble(y);
        buf.writeDouble(z);
        buf.writeFloat(yaw);
        buf.writeFloat(pitch);
        buf.writeBoolean(isMining);
        buf.writeBoolean(isJumping);
        send(player, DOPPELGANGER_UPDATE, buf);
    }

    /**
     * The reason byte is passed through as given, after the id.
     */
    public static void sendDoppelgangerDespawn(ServerPlayer player, int doppelgangerId, byte reason) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130130_(doppelgangerId);
        buf.writeByte(reason);
        send(player, DOPPELGANGER_DESPAWN, buf);
    }

    /**
     * The payload is one boolean.
     */
    public static void sendVoidPocket(ServerPlayer player, boolean active) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeBoolean(active);
        send(player, VOID_POCKET, buf);
    }

    /**
     * The payload is only the caller's packed position long.
     */
    public static void sendVoidPocketTorchFizzle(ServerPlayer player, long blockPosLong) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeLong(blockPosLong);
        send(player, VOID_POCKET_TORCH_FIZZLE, buf);
    }

    /**
     * The UUID is written first via m_130077_, then x, y and z as doubles.
     */
    public static void sendSkinwalkerSpawn(ServerPlayer player, UUID skinUUID,
                                            double x, double y, double z) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130077_(skinUUID);
        buf.writeDouble(x);
        buf.writeDouble(y);
        buf.writeDouble(z);
        send(player, SKINWALKER_SPAWN, buf);
    }

    /**
     * The offset float comes first, then the duration; sendVignettePulse uses the same
     * float-then-int layout.
     */
    public static void sendFOVShift(ServerPlayer player, float offset, int durationTicks) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeFloat(offset);
        buf.m_130130_(durationTicks);
        send(player, FOV_SHIFT, buf);
    }

    public static void sendVignettePulse(ServerPlayer player, float intensity, int durationTicks) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeFloat(intensity);
        buf.m_130130_(durationTicks);
        send(player, VIGNETTE_PULSE, buf);
    }
}
