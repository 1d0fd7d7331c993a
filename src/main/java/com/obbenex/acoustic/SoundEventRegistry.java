package com.obbenex.acoustic;

import com.obbenex.ObbenexForge;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * SoundEventRegistry — Deferred registration for all Obbenex custom sound events.
 */
public final class SoundEventRegistry {

    /**
     * Declared above the sound fields because static initializers run in declaration order and
     * createSoundEvent uses SOUNDS. Nothing here exists until this register is attached to the mod
     * bus.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, ObbenexForge.MOD_ID);

    // ==================== Registration ====================

    private static RegistryObject<SoundEvent> createSoundEvent(String name) {
        // The register key and the sound id share the name, giving ids of the form
        // "obbenex:<name>". A duplicate name would register the same key twice.
        return SOUNDS.register(name, () ->
                SoundEvent.m_262824_(
                        new ResourceLocation(ObbenexForge.MOD_ID + ":" + name)));
    }

    // ==================== Acoustic Paranoia Sounds ====================

    /** Delayed footstep echo. */
    public static final RegistryObject<SoundEvent> ECHO_FOOTSTEPS = createSoundEvent("echo_footsteps");

    /** Distant chest sound heard underground. */
    public static final RegistryObject<SoundEvent> PHANTOM_CHEST = createSoundEvent("phantom_chest");

    /** Fake creeper hiss heard from a non-existent creeper behind the player. */
    public static final RegistryObject<SoundEvent> FAKE_HISS = createSoundEvent("fake_hiss");

    /** Pet growl sound. */
    public static final RegistryObject<SoundEvent> PET_GROWL = createSoundEvent("pet_growl");

    /** Generic eerie ambient sound. */
    public static final RegistryObject<SoundEvent> EERIE_AMBIENT = createSoundEvent("eerie_ambient");

    // ==================== Alienation / Body Horror Sounds ====================

    /** Torch sizzle sound. */
    public static final RegistryObject<SoundEvent> TORCH_SIZZLE = createSoundEvent("torch_sizzle");

    /** Doppelganger ambient sound. */
    public static final RegistryObject<SoundEvent> DOPPELGANGER_AMBIENT = createSoundEvent("doppelganger_ambient");

    /** Distant mining sound. */
    public static final RegistryObject<SoundEvent> DISTANT_MINING = createSoundEvent("distant_mining");

    /** Creaking door sound. */
    public static final RegistryObject<SoundEvent> DOOR_CREAK = createSoundEvent("door_creak");

    /** Block shift sound. */
    public static final RegistryObject<SoundEvent> BLOCK_SHIFT = createSoundEvent("block_shift");

    /** Whisper ambient for eerie atmosphere. */
    public static final RegistryObject<SoundEvent> WHISPER = createSoundEvent("whisper");

    // ==================== Horror Drones ====================

    /** Deep drone under an entity event. */
    public static final RegistryObject<SoundEvent> HORROR_DEEP_DRONE = createSoundEvent("horror.deep_drone");

    /** Sub-bass rumble under an entity event. */
    public static final RegistryObject<SoundEvent> HORROR_SUB_RUMBLE = createSoundEvent("horror.sub_rumble");

    /**
     * Holds only static registry objects and is never instantiated.
     */
    private SoundEventRegistry() {}
}
