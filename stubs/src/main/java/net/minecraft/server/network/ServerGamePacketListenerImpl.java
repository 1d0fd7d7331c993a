// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.server.network;

import java.util.Set;
import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.RelativeMovement;

/** The server's end of the player's connection; the integrated client gets what it sends on its own thread. */
public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    /** teleport: each flag makes that coordinate or angle relative to the current one */
    public void m_9780_(double x, double y, double z, float yRot, float xRot, Set<RelativeMovement> relative) {
        player.m_6034_(relative.contains(RelativeMovement.X) ? player.m_20185_() + x : x,
                relative.contains(RelativeMovement.Y) ? player.m_20186_() + y : y,
                relative.contains(RelativeMovement.Z) ? player.m_20189_() + z : z);
        player.m_146922_(relative.contains(RelativeMovement.Y_ROT) ? player.m_146908_() + yRot : yRot);
        player.m_146926_(relative.contains(RelativeMovement.X_ROT) ? player.m_146909_() + xRot : xRot);
        Minecraft mc = Minecraft.forPlayer(player.m_20148_());
        // Moves the server player at once and tells the client directly; Minecraft sends a
        // position packet and waits for the client to accept it.
        if (mc != null) mc.execute(() -> { if (mc.f_91074_ != null) mc.f_91074_.acceptTeleport(); });
    }

    public void sendSound(SoundEvent sound, SoundSource source, double x, double y, double z, float volume, float pitch) {
        Minecraft mc = Minecraft.forPlayer(player.m_20148_());
        if (mc != null) mc.execute(() -> { if (mc.f_91073_ != null) mc.f_91073_.m_7785_(x, y, z, sound, source, volume, pitch, false); });
    }

    public void sendParticles(ParticleOptions type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        Minecraft mc = Minecraft.forPlayer(player.m_20148_());
        if (mc == null) return;
        // A count of 0 spawns nothing here; Minecraft's client then spawns one particle moving
        // along dx, dy, dz times speed.
        mc.execute(() -> {
            var random = new java.util.Random();
            for (int i = 0; i < count; i++)
                mc.f_91061_.m_107370_(type, x + random.nextGaussian() * dx, y + random.nextGaussian() * dy,
                        z + random.nextGaussian() * dz, random.nextGaussian() * speed, random.nextGaussian() * speed, random.nextGaussian() * speed);
        });
    }
}
