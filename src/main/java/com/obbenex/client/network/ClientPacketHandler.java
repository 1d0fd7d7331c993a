package com.obbenex.client.network;

import com.obbenex.client.perception.PerceptionEngine;
import com.obbenex.client.render.SkinwalkerRenderer;
import com.obbenex.network.ModPackets;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client-side S2C packet dispatcher for the Obbenex mod.
 * 
 * Design notes:
 *   - Sound events are dispatched to the Minecraft sound engine.
 *   - Doppelgänger state is held in static maps for the renderer to read.
 *   - Timed effects (FOV shifts, vignettes) delegate to PerceptionEngine.
 *   - Packet data is read immediately; the resulting state changes run on the client main thread.
 */
@OnlyIn(Dist.CLIENT)
public final class ClientPacketHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger("Obbenex/ClientNet");

    // ── Active state holders ───────────────────────────────────────────────

    /** Currently active doppelgängers the renderer should draw. */
    private static final Map<Integer, DoppelgangerState> activeDoppelgangers = new ConcurrentHashMap<>();

    /** Currently corrupted torches and their remaining ticks. */
    private static final Map<BlockPos, Integer> corruptedTorches = new ConcurrentHashMap<>();

    /** Currently flickering nametags (entity id to remaining ticks). */
    private static final Map<Integer, Integer> flickeringNametags = new ConcurrentHashMap<>();

    /** Active echo-footstep state. */
    private static volatile int echoFootstepTicksRemaining = 0;
    /**
     * These defaults apply until the first echo-footstep packet arrives.
     */
    private static volatile float echoFootstepVolume = 0.3f;
    private static volatile float echoFootstepPitch = 1.0f;

    /** Active inventory hallucination. */
    private static volatile HallucinationState activeHallucination = null;

    // ═══════════════════════════════════════════════════════════════════════
    //  Main dispatch
    // ═══════════════════════════════════════════════════════════════════════

    public static void handleGenericPacket(ResourceLocation id, FriendlyByteBuf buf) {
        Minecraft client = Minecraft.m_91087_();

        // Ids that match none of these branches are ignored, and their payload is never read.
        if (id.equals(ModPackets.PLAY_POSITIONED_SOUND)) {
            handlePositionedSound(client, buf);
        } else if (id.equals(ModPackets.PLAY_ECHO_FOOTSTEPS)) {
            handleEchoFootsteps(client, buf);
        } else if (id.equals(ModPackets.PLAY_FAKE_HISS)) {
            handleFakeHiss(client, buf);
        } else if (id.equals(ModPackets.INVENTORY_HALLUCINATION)) {
            handleInventoryHallucination(client, buf);
        } else if (id.equals(ModPackets.PET_GROWL)) {
            handlePetGrowl(client, buf);
        } else if (id.equals(ModPackets.NAMETAG_FLICKER)) {
            handleNametagFlicker(client, buf);
        } else if (id.equals(ModPackets.TORCH_CORRUPT)) {
            handleTorchCorrupt(client, buf);
        } else if (id.equals(ModPackets.DOPPELGANGER_SPAWN)) {
            handleDoppelgangerSpawn(client, buf);
        } else if (id.equals(ModPackets.DOPPELGANGER_UPDATE)) {
            handleDoppelgangerUpdate(client, buf);
        } else if (id.equals(ModPackets.DOPPELGANGER_DESPAWN)) {
            handleDoppelgangerDespawn(client, buf);
        } else if (id.equals(ModPackets.VOID_POCKET)) {
            handleVoidPocket(client, buf);
        } else if (id.equals(ModPackets.VOID_POCKET_TORCH_FIZZLE)) {
            handleVoidPocketTorchFizzle(client, buf);
        } else if (id.equals(ModPackets.SKINWALKER_SPAWN)) {
            handleSkinwalkerSpawn(client, buf);
        } else if (id.equals(ModPackets.FOV_SHIFT)) {
            handleFOVShift(client, buf);
        } else if (id.equals(ModPackets.VIGNETTE_PULSE)) {
            handleVignettePulse(client, buf);
        }
    }

    private static boolean isVoidPocketActive = false;

    // ═══════════════════════════════════════════════════════════════════════
    //  Sound handlers
    // ═══════════════════════════════════════════════════════════════════════

    /**
     * Plays a positioned sound at a specific world location.
     * Wire: [ResourceLocation soundId, double x, double y, double z, float volume, float pitch]
     */
    private static void handlePositionedSound(Minecraft client, FriendlyByteBuf buf) {
        ResourceLocation soundId = buf.m_130281_();
        double x = buf.readDouble();
        double y = buf.readDouble();
        double z = buf.readDouble();
        float volume = buf.readFloat();
        float pitch = buf.readFloat();

        // All fields are read from the buffer before this point, in exact wire order, so the
        // queued task captures plain values rather than the buffer. Any change to the layout must
        // keep these reads and the sender's writes in the same sequence. The same holds for every
        // handler below.
        client.execute(() -> {
            // The task runs later on the main thread, so the null check happens at that time, not
            // when the packet arrived.
            if (client.f_91073_ == null) return;
            SoundEvent soundEvent = BuiltInRegistries.f_256894_.m_7745_(soundId);
            // An id missing from the sound registry is logged and skipped rather than played.
            if (soundEvent == null) {
                LOGGER.warn("Unknown sound event: {}", soundId);
                return;
            }

            // Played as an ambient sound at the position sent by the server.
            client.f_91073_.m_7785_(x, y, z, soundEvent,
                    SoundSource.AMBIENT, volume, pitch, false);
            LOGGER.debug("Played positioned sound {} at ({}, {}, {})", soundId, x, y, z);
        });
    }

    /**
     * Triggers echo-footstep loop mode.
     * Wire: [varint durationTicks, float volume, float pitch]
     */
    private static void handleEchoFootsteps(Minecraft client, FriendlyByteBuf buf) {
        int durationTicks = buf.m_130242_();
        float volume = buf.readFloat();
        float pitch = buf.readFloat();

        client.execute(() -> {
            // A new trigger overwrites any remaining duration, volume and pitch instead of
            // extending them.
            echoFootstepTicksRemaining = durationTicks;
            echoFootstepVolume = volume;
            echoFootstepPitch = pitch;
            LOGGER.debug("Echo footsteps triggered for {} ticks", durationTicks);
        });
    }

    /**
     * Plays a fake creeper hiss sound.
     * Wire: [double x, double y, double z, float volume]
     */
    private static void handleFakeHiss(Minecraft client, FriendlyByteBuf buf) {
        double x = buf.readDouble();
        double y = buf.readDouble();
        double z = buf.readDouble();
        float volume = buf.readFloat();

        client.execute(() -> {
            if (client.f_91073_ == null) return;
            SoundEvent hissSound = BuiltInRegistries.f_256894_.m_7745_(
                    new ResourceLocation("minecraft:entity.creeper.primed"));
            if (hissSound != null) {
                // Classed as hostile with a fixed pitch of 1.0. Only the position and the volume
                // come from the packet.
                client.f_91073_.m_7785_(x, y, z, hissSound,
                        SoundSource.HOSTILE, volume, 1.0f, false);
            }
            LOGGER.debug("Fake creeper hiss triggered at ({}, {}, {})", x, y, z);
        });
    }

    // ═══════════════════════════════════════════════════════════════════════
    //  Inventory hallucination
    // ═══════════════════════════════════════════════════════════════════════

    /**
     * Triggers an inventory hallucination on the client.
     * Wire: [varint slotIndex, varint fakeItemId, varint fakeCount, varint durationTicks, byte glitchType]
     */
    private static void handleInventoryHallucination(Minecraft client, FriendlyByteBuf buf) {
        int slotIndex = buf.m_130242_();
        int fakeItemId = buf.m_130242_();
        int fakeCount = buf.m_130242_();
        int durationTicks = buf.m_130242_();
        byte glitchType = buf.readByte();

        client.execute(() -> {
            // A new hallucination replaces any active one outright, including its remaining ticks.
            activeHallucination = new HallucinationState(
                    slotIndex, fakeItemId, fakeCount, durationTicks, glitchType);
            LOGGER.debug("Inventory hallucination triggered: slot={}, type={}, duration={}",
                    slotIndex, glitchType, durationTicks);
        });
    }

    // ═══════════════════════════════════════════════════════════════════════
    //  Pet growl
    // ═══════════════════════════════════════════════════════════════════════

    /**
     * Plays a wolf growl at the target entity's location.
     * Wire: [varint entityId, float volume]
     */
    private static void handlePetGrowl(Minecraft client, FriendlyByteBuf buf) {
        int entityId = buf.m_130242_();
        float volume = buf.readFloat();

        client.execute(() -> {
            if (client.f_91073_ == null) return;
            // The entity is looked up when the task runs. If it is not loaded on this client, the
            // growl is skipped.
            Entity entity = client.f_91073_.m_6815_(entityId);
            if (entity == null) {
                LOGGER.debug("Pet growl target entity {} not found in client world", entityId);
                return;
            }

            SoundEvent growlSound = BuiltInRegistries.f_256894_.m_7745_(
                    new ResourceLocation("minecraft:entity.wolf.growl"));
            if (growlSound != null) {
                // The growl plays at the entity's position at that moment, with a fixed pitch of
                // 0.6.
                client.f_91073_.m_7785_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                        growlSound, SoundSource.NEUTRAL, volume, 0.6f, false);
            }
            LOGGER.debug("Pet growl played for entity {}", entityId);
        });
    }

    // ═══════════════════════════════════════════════════════════════════════
    //  Nametag flicker
    // ═══════════════════════════════════════════════════════════════════════

    /**
     * Triggers nametag flickering on an entity.
     * Wire: [varint entityId, varint durationTicks]
     */
    private static void handleNametagFlicker(Minecraft client, FriendlyByteBuf buf) {
        int entityId = buf.m_130242_();
        int durationTicks = buf.m_130242_();

        client.execute(() -> {
            // Re-sending for the same entity resets its countdown to the new duration. It does not
            // add to the old one.
            flickeringNametags.put(entityId, durationTicks);
            LOGGER.debug("Nametag flicker triggered for entity {} ({} ticks)", entityId, durationTicks);
        });
    }

    // ═══════════════════════════════════════════════════════════════════════
    //  Torch corruption
    // ═══════════════════════════════════════════════════════════════════════

    /**
     * Corrupts a torch at the given position.
     * Wire: [long encodedPos, varint durationTicks]
     */
    private static void handleTorchCorrupt(Minecraft client, FriendlyByteBuf buf) {
        long blockPosLong = buf.readLong();
        int durationTicks = buf.m_130242_();

        client.execute(() -> {
            // The block position is decoded from its packed long form on the main thread, just
            // before it is stored.
            BlockPos pos = BlockPos.m_122022_(blockPosLong);
            // A repeat at the same position replaces the remaining ticks, so one position never
            // holds two countdowns.
            corruptedTorches.put(pos, durationTicks);
            LOGGER.debug("Torch corruption triggered at {} ({} ticks)", pos, durationTicks);
        });
    }

    // ═══════════════════════════════════════════════════════════════════════
    //  Doppelgänger sync
    // ═══════════════════════════════════════════════════════════════════════

    /**
     * Spawns a visual-only doppelgänger on the client.
     * Wire: [varint doppelId, double x, double y, double z, float yaw, float pitch]
     */
    private static void handleDoppelgangerSpawn(Minecraft client, FriendlyByteBuf buf) {
        int doppelgangerId = buf.m_130242_();
        double x = buf.readDouble();
        double y = buf.readDouble();
        double z = buf.readDouble();
        float yaw = buf.readFloat();
        float pitch = buf.readFloat();

        client.execute(() -> {
            DoppelgangerState state = new DoppelgangerState(doppelgangerId, x, y, z, yaw, pitch);
            // A spawn with an id that is already present replaces the old state, along with its
            // prev* history.
            activeDoppelgangers.put(doppelgangerId, state);
            LOGGER.debug("Doppelgänger {} spawned at ({}, {}, {})", doppelgangerId, x, y, z);
        });
    }

    /**
     * Updates doppelgänger position/rotation.
     * Wire: [varint doppelId, double x, double y, double z, float yaw, float pitch, boolean isMining, boolean isJumping]
     */
    private static void handleDoppelgangerUpdate(Minecraft client, FriendlyByteBuf buf) {
        int doppelgangerId = buf.m_130242_();
        double x = buf.readDouble();
        double y = buf.readDouble();
        double z = buf.readDouble();
        float yaw = buf.readFloat();
        float pitch = buf.readFloat();
        boolean isMining = buf.readBoolean();
        boolean isJumping = buf.readBoolean();

        client.execute(() -> {
            // An update for an id that was never spawned, or was already despawned, is dropped
            // rather than creating new state.
            DoppelgangerState state = activeDoppelgangers.get(doppelgangerId);
            if (state != null) {
                state.update(x, y, z, yaw, pitch, isMining, isJumping);
            }
        });
    }

    /**
     * Removes a doppelgänger from the client.
     * Wire: [varint doppelId, byte reason]
     *   reason: 0=looked at directly, 1=playback ended, 2=distance exceeded
     */
    private static void handleDoppelgangerDespawn(Minecraft client, FriendlyByteBuf buf) {
        int doppelgangerId = buf.m_130242_();
        byte reason = buf.readByte();

        client.execute(() -> {
            // Only a despawn that actually removed an entry is logged, so repeated or unknown
            // despawns stay silent.
            DoppelgangerState removed = activeDoppelgangers.remove(doppelgangerId);
            if (removed != null) {
                // Reason codes follow the wire contract above. Any other byte is logged as
                // "unknown" rather than rejected.
                String reasonStr = switch (reason) {
                    case 0 -> "looked at directly";
                    case 1 -> "playback ended";
                    case 2 -> "distance exceeded";
                    default -> "unknown";
                };
                LOGGER.debug("Doppelgänger {} despawned (reason: {})", doppelgangerId, reasonStr);
            }
        });
    }

    // ═══════════════════════════════════════════════════════════════════════
    //  Void pocket
    // ═══════════════════════════════════════════════════════════════════════

    /**
     * Toggles void pocket state for visual effects.
     * Wire: [boolean active]
     */
    private static void handleVoidPocket(Minecraft client, FriendlyByteBuf buf) {
        boolean active = buf.readBoolean();
        client.execute(() -> {
            // Set only from the main-thread task. The renderer reads it through
            // isVoidPocketActive().
            isVoidPocketActive = active;
            LOGGER.debug("Void pocket state set to {}", active);
        });
    }

    /**
     * Plays a torch fizzle sound at the given position.
     * Wire: [long encodedPos]
     */
    private static void handleVoidPocketTorchFizzle(Minecraft client, FriendlyByteBuf buf) {
        long blockPosLong = buf.readLong();
        client.execute(() -> {
            if (client.f_91073_ == null) return;
            BlockPos pos = BlockPos.m_122022_(blockPosLong);
            // Adding 0.5 on each axis places the sound at the centre of the block rather than at
            // its corner.
            client.f_91073_.m_7785_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                    SoundEvents.f_11937_, SoundSource.BLOCKS, 1.0f,
                    2.6f + (client.f_91073_.f_46441_.m_188501_() - client.f_91073_.f_46441_.m_188501_()) * 0.8f, false);
        });
    }

    // ═══════════════════════════════════════════════════════════════════════
    //  Skinwalker ghost
    // ═══════════════════════════════════════════════════════════════════════

    /**
     * Spawns a skin-walker ghost at the given position.
     * Wire: [UUID skinUUID, double x, double y, double z]
     */
    private static void handleSkinwalkerSpawn(Minecraft client, FriendlyByteBuf buf) {
        UUID skinUUID = buf.m_130259_();
        double x = buf.readDouble();
        double y = buf.readDouble();
        double z = buf.readDouble();

        client.execute(() -> {
            // Ghost state is owned by SkinwalkerRenderer. This handler only forwards the spawn and
            // logs at info level.
            SkinwalkerRenderer.spawnGhost(skinUUID, x, y, z);
            LOGGER.info("Skinwalker ghost event received: skin={}, pos=({}, {}, {})",
                    skinUUID, String.format("%.1f", x), String.format("%.1f", y), String.format("%.1f", z));
        });
    }

    // ═══════════════════════════════════════════════════════════════════════
    //  FOV shift
    // ═══════════════════════════════════════════════════════════════════════

    /**
     * Triggers a FOV shift effect.
     * Wire: [float targetFOVOffset, varint durationTicks]
     */
    private static void handleFOVShift(Minecraft client, FriendlyByteBuf buf) {
        float offset = buf.readFloat();
        int durationTicks = buf.m_130242_();

        client.execute(() -> {
            // The FOV timing and any blending are handled by PerceptionEngine. Nothing is stored
            // here.
            PerceptionEngine.triggerFOVShift(offset, durationTicks);
            LOGGER.debug("FOV shift triggered: offset={}, duration={}", offset, durationTicks);
        });
    }

    // ═══════════════════════════════════════════════════════════════════════
    //  Vignette pulse
    // ═══════════════════════════════════════════════════════════════════════

    /**
     * Triggers a vignette/screen edge pulse.
     * Wire: [float intensity, varint durationTicks]
     */
    private static void handleVignettePulse(Minecraft client, FriendlyByteBuf buf) {
        float intensity = buf.readFloat();
        int durationTicks = buf.m_130242_();

        client.execute(() -> {
            // Vignette timing is likewise handled by PerceptionEngine.
            PerceptionEngine.triggerVignette(intensity, durationTicks);
            LOGGER.debug("Vignette pulse triggered: intensity={}, duration={}", intensity, durationTicks);
        });
    }

    // ═══════════════════════════════════════════════════════════════════════
    //  State holder inner classes
    // ═══════════════════════════════════════════════════════════════════════

    /**
     * Holds the current state of an active doppelgänger for client-side rendering.
     */
    public static class DoppelgangerState {
        public final int id;
        public double x, y, z;
        public double prevX, prevY, prevZ;
        public float yaw, pitch;
        public float prevYaw, prevPitch;
        public boolean isMining;
        public boolean isJumping;

        public DoppelgangerState(int id, double x, double y, double z, float yaw, float pitch) {
            this.id = id;
            this.x = x; this.y = y; this.z = z;
            // prev* starts equal to the spawn values, so the first frame has nothing to blend
            // toward and does not slide in from zero.
            this.prevX = x; this.prevY = y; this.prevZ = z;
            this.yaw = yaw; this.pitch = pitch;
            this.prevYaw = yaw; this.prevPitch = pitch;
            this.isMining = false;
            this.isJumping = false;
        }

        public void update(double x, double y, double z, float yaw, float pitch,
                           boolean isMining, boolean isJumping) {
            // The current values move into prev* before being overwritten, so the renderer can
            // blend between the last two updates. Reordering these lines would make prev equal the
            // new values and remove the interpolation.
            this.prevX = this.x; this.prevY = this.y; this.prevZ = this.z;
            this.prevYaw = this.yaw; this.prevPitch = this.pitch;
            this.x = x; this.y = y; this.z = z;
            this.yaw = yaw; this.pitch = pitch;
            this.isMining = isMining;
            this.isJumping = isJumping;
        }
    }

    /**
     * Holds active inventory hallucination state.
     */
    public static class HallucinationState {
        public final int slotIndex;
        public final int fakeItemId;
        public final int fakeCount;
        public int remainingTicks;
        public final byte glitchType;

        public HallucinationState(int slotIndex, int fakeItemId, int fakeCount,
                                  int durationTicks, byte glitchType) {
            this.slotIndex = slotIndex;
            this.fakeItemId = fakeItemId;
            this.fakeCount = fakeCount;
            this.remainingTicks = durationTicks;
            this.glitchType = glitchType;
        }
    }

    // ═══════════════════════════════════════════════════════════════════════
    //  Global state queries
    // ═══════════════════════════════════════════════════════════════════════

    /** Returns all currently active doppelgängers. */
    public static Map<Integer, DoppelgangerState> getActiveDoppelgangers() {
        return activeDoppelgangers;
    }

    /** Returns all currently corrupted torch positions. */
    public static Map<BlockPos, Integer> getCorruptedTorches() {
        return corruptedTorches;
    }

    /** Returns all currently flickering nametags. */
    public static Map<Integer, Integer> getFlickeringNametags() {
        return flickeringNametags;
    }

    /** Returns the remaining echo footstep ticks. */
    public static int getEchoFootstepTicksRemaining() {
        return echoFootstepTicksRemaining;
    }

    /** Decrements the echo footstep counter while it is positive. */
    public static void tickEchoFootsteps() {
        // The counter stops at zero and never goes negative, so a getter result above zero means
        // echo footsteps are active.
        if (echoFootstepTicksRemaining > 0) {
            echoFootstepTicksRemaining--;
        }
    }

    public static float getEchoFootstepVolume() {
        return echoFootstepVolume;
    }

    public static float getEchoFootstepPitch() {
        return echoFootstepPitch;
    }

    public static HallucinationState getActiveHallucination() {
        return activeHallucination;
    }

    public static boolean isVoidPocketActive() {
        return isVoidPocketActive;
    }

    // ═══════════════════════════════════════════════════════════════════════
    //  Client-tick decay
    // ═══════════════════════════════════════════════════════════════════════

    /**
     * Ticks down all timed client-side effects.
     */
    public static void tickClientEffects() {
        // Runs once per client tick. Every timed effect counts down by exactly one per call.
        tickEchoFootsteps();

        // Tick skin walker ghosts
        SkinwalkerRenderer.tick();

        // Decay hallucination
        HallucinationState hallucination = activeHallucination;
        if (hallucination != null) {
            hallucination.remainingTicks--;
            // A hallucination sent with 0 or fewer ticks is cleared on the first tick after it
            // arrives.
            if (hallucination.remainingTicks <= 0) {
                activeHallucination = null;
            }
        }

        // Decay flickering nametags
        flickeringNametags.replaceAll((key, remaining) -> remaining - 1);
        flickeringNametags.values().removeIf(remaining -> remaining <= 0);

        // Decay corrupted torches
        corruptedTorches.replaceAll((key, remaining) -> remaining - 1);
        corruptedTorches.values().removeIf(remaining -> remaining <= 0);
    }

    /**
     * Clears all client-side effect state.
     */
    public static void clearAllEffects() {
        // Resets the stored effects in one call. Echo-footstep volume and pitch, and the
        // void-pocket flag, are not touched here.
        activeDoppelgangers.clear();
        corruptedTorches.clear();
        flickeringNametags.clear();
        echoFootstepTicksRemaining = 0;
        activeHallucination = null;
        SkinwalkerRenderer.clear();
        PerceptionEngine.clear();
        LOGGER.info("All Obbenex client effects cleared.");
    }

    /**
     * Static-only holder; it is never instantiated.
     */
    private ClientPacketHandler() {}
}
