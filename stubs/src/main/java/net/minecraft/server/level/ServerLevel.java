// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.AABB;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path worldDir) {
        super(new State(), dimension, false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(worldDir.resolve("data"));
    }

    @Override public MinecraftServer m_7654_() { return server; }
    /** getDataStorage */
    public DimensionDataStorage m_8895_() { return dataStorage; }
    /** getSharedSpawnPos */
    public BlockPos m_220360_() { return new BlockPos(0, SURFACE_Y + 1, 0); }
    /** setDayTime */
    public void m_8615_(long time) { state.dayTime = time; }
    public void setWeather(boolean raining, boolean thundering) { state.raining = raining; state.thundering = thundering; }
    public void addBiomeBox(AABB box, net.minecraft.resources.ResourceLocation biome) { state.biomeBoxes.add(new Object[] {box, biome}); }

    public List<ServerPlayer> serverPlayers() { return m_6443_(ServerPlayer.class, new AABB(-3.0E7, -1.0E4, -3.0E7, 3.0E7, 1.0E4, 3.0E7), p -> true); }

    /** playSound: sent to every player of the level but the one given */
    @Override public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Every other player hears it at any distance; Minecraft's ServerLevel sends only to
        // players within 16 blocks, or 16 times the volume when that exceeds 1.
        for (ServerPlayer p : serverPlayers())
            if (p != except) p.f_8906_.sendSound(sound, source, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, volume, pitch);
    }

    /** sendParticles: each player's client is asked for count particles spread around the point */
    public int m_8767_(ParticleOptions type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // Sent to every player however far away; Minecraft sends only to players within 32 blocks.
        int sent = 0;
        for (ServerPlayer p : serverPlayers()) { p.f_8906_.sendParticles(type, x, y, z, count, dx, dy, dz, speed); sent++; }
        return sent;
    }

    @Override public boolean m_7967_(Entity e) {
        boolean added = super.m_7967_(e);
        e.m_5654_(); // the spawn packet the client is told of
        return added;
    }

    /** One game tick: time, scheduled block ticks, entities, and the far-away despawn of mobs. */
    public void tick() {
        state.gameTime++;
        // Day time always advances here; Minecraft advances it only while the doDaylightCycle game
        // rule is on.
        state.dayTime++;
        for (Object[] t : state.scheduledTicks) {
            if ((Long) t[0] > state.gameTime) continue;
            state.scheduledTicks.remove(t);
            BlockPos pos = (BlockPos) t[1];
            if (m_8055_(pos).m_60734_() == t[2]) ((Block) t[2]).tick(m_8055_(pos), this, pos);
        }
        for (Entity e : state.entities) {
            if (e.m_213877_() || e instanceof ServerPlayer) continue;
            e.m_8119_();
            if (e instanceof Mob mob && !e.m_213877_()) {
                // Only the 128-block check is kept: with no player at all the mob can despawn
                // here, while Minecraft's Mob.checkDespawn leaves it, and the random despawn past
                // 32 blocks is absent.
                Player nearest = m_45930_(mob, -1);
                if (nearest == null || nearest.m_20280_(mob) > 128 * 128) { if (mob.m_6785_(nearest == null ? Double.MAX_VALUE : nearest.m_20280_(mob))) mob.m_146870_(); }
            }
        }
    }
}
