// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.client.sounds;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

/**
 * No audio: records each sound as the engine would play it. Volume is clamped to 0..1 and pitch to 0.5..2.0;
 * the gain falls linearly to 0 at 16 * max(1, volume) blocks from the listener (the local player's eyes).
 */
public class SoundManager {
    /** Where each played sound is told (the launcher prints it). */
    public static Consumer<String> REPORT = s -> {};

    public record PlayedSound(ResourceLocation id, double x, double y, double z, SoundSource source,
                              float volume, float pitch, double distance, boolean audible) {
        @Override public String toString() {
            return String.format(Locale.ROOT, "sound %s at %.1f %.1f %.1f vol %.2f pitch %.2f", id, x, y, z, volume, pitch)
                    + (audible ? "" : String.format(Locale.ROOT, " (inaudible: %.1f blocks away)", distance));
        }
    }

    private final Minecraft minecraft;
    private final List<PlayedSound> played = new CopyOnWriteArrayList<>();

    public SoundManager(Minecraft minecraft) { this.minecraft = minecraft; }

    public void play(SimpleSoundInstance sound) {
        float volume = Math.max(0.0f, Math.min(1.0f, sound.volume));
        float pitch = Math.max(0.5f, Math.min(2.0f, sound.pitch));
        double distance = 0.0;
        LocalPlayer listener = minecraft.f_91074_;
        if (!sound.relative && listener != null) {
            Vec3 ear = listener.m_146892_();
            double dx = sound.x - ear.f_82479_, dy = sound.y - ear.f_82480_, dz = sound.z - ear.f_82481_;
            distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
        }
        double range = 16.0 * Math.max(1.0f, sound.volume);
        boolean audible = volume * Math.max(0.0, 1.0 - distance / range) > 0.0;
        PlayedSound p = new PlayedSound(sound.location, sound.x, sound.y, sound.z, sound.source, volume, pitch, distance, audible);
        played.add(p);
        REPORT.accept(p.toString());
    }

    /** Everything played so far, oldest first. */
    public List<PlayedSound> getPlayed() { return played; }

    public void clearPlayed() { played.clear(); }
}
