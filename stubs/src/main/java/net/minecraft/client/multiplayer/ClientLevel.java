// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;

/** The client's view of a level: the integrated server's blocks, entities, time and weather. */
public class ClientLevel extends Level {
    public ClientLevel(ServerLevel server) {
        super(server.getState(), server.m_46472_(), true);
    }

    /** playLocalSound: hands the sound to the sound manager (distance delay not modelled) */
    @Override
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean delay) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc != null) mc.m_91106_().play(new SimpleSoundInstance(sound.m_11660_(), source, volume, pitch, x, y, z));
    }
}
