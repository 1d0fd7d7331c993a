// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * A world: block states over a flat default terrain (bedrock at -64, deepslate below 0, stone, dirt, grass at 63),
 * entities, time, weather, light and biome boxes. The integrated client's level shares the same state.
 */
public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> f_46428_ = key("overworld");
    public static final ResourceKey<Level> f_46429_ = key("the_nether");
    public static final ResourceKey<Level> f_46430_ = key("the_end");
    public static final int MIN_Y = -64, MAX_Y = 320, SURFACE_Y = 63;
    /** Where the stand-in reports what changes in the world (the launcher prints it). */
    public static Consumer<String> REPORT = s -> {};

    /** The state a server level and its client view share. */
    public static class State {
        public final Map<BlockPos, BlockState> blocks = new ConcurrentHashMap<>();
        public final Set<BlockPos> lightSources = ConcurrentHashMap.newKeySet();
        public final Map<BlockPos, BlockEntity> blockEntities = new ConcurrentHashMap<>();
        public final List<Entity> entities = new CopyOnWriteArrayList<>();
        public final List<Object[]> biomeBoxes = new CopyOnWriteArrayList<>();
        public final List<Object[]> scheduledTicks = new CopyOnWriteArrayList<>();
        public volatile long dayTime, gameTime;
        public volatile boolean raining, thundering;
    }

    protected final State state;
    private final ResourceKey<Level> dimension;
    /** isClientSide */
    public final boolean f_46443_;
    /** random */
    public final RandomSource f_46441_ = new RandomSource();

    protected Level(State state, ResourceKey<Level> dimension, boolean clientSide) {
        this.state = state;
        this.dimension = dimension;
        this.f_46443_ = clientSide;
    }

    private static ResourceKey<Level> key(String id) {
        return ResourceKey.create(new ResourceLocation("dimension"), new ResourceLocation(id));
    }

    public State getState() { return state; }

    /** dimension */
    public ResourceKey<Level> m_46472_() { return dimension; }
    /** getServer */
    public MinecraftServer m_7654_() { return null; }
    /** getDayTime */
    public long m_46468_() { return state.dayTime; }
    /** getGameTime */
    public long m_46467_() { return state.gameTime; }
    /** isRaining */
    public boolean m_46471_() { return state.raining; }
    /** isThundering */
    public boolean m_46470_() { return state.thundering; }
    /** getMoonPhase */
    public int m_46941_() { return (int) (state.dayTime / 24000L % 8L + 8L) % 8; }
    /** getMinBuildHeight */
    public int m_141937_() { return MIN_Y; }
    /**
     * isLoaded: in the build height and in a chunk the server keeps loaded, within 11 chunks of the spawn chunk (0, 0)
     * or 13 of a player's (the integrated server's view distance, render distance 12 - 1, and its border of full chunks)
     */
    public boolean m_46749_(BlockPos pos) {
        if (!inBuildHeight(pos)) return false;
        int cx = pos.m_123341_() >> 4, cz = pos.m_123343_() >> 4;
        if (Math.max(Math.abs(cx), Math.abs(cz)) <= 11) return true;
        for (Entity e : state.entities)
            if (e instanceof Player p && !p.m_213877_() && Math.max(Math.abs((p.m_20183_().m_123341_() >> 4) - cx),
                    Math.abs((p.m_20183_().m_123343_() >> 4) - cz)) <= 13) return true;
        return false;
    }

    private static boolean inBuildHeight(BlockPos pos) { return pos.m_123342_() >= MIN_Y && pos.m_123342_() < MAX_Y; }

    /** getBiome: the last fillbiome box holding the position, plains elsewhere */
    @SuppressWarnings("unchecked")
    public Holder<Biome> m_204166_(BlockPos pos) {
        ResourceLocation id = new ResourceLocation("plains");
        for (Object[] box : state.biomeBoxes)
            if (((AABB) box[0]).intersects(new AABB(pos))) id = (ResourceLocation) box[1];
        return new Holder<>(ResourceKey.create(new ResourceLocation("worldgen/biome"), id), new Biome());
    }

    public static BlockState terrain(int y) {
        Block b = y == MIN_Y ? Blocks.BEDROCK : y < 0 ? Blocks.f_152550_ : y < 60 ? Blocks.f_50069_
                : y < SURFACE_Y ? Blocks.DIRT : y == SURFACE_Y ? Blocks.f_50440_ : Blocks.f_50016_;
        return b.m_49966_();
    }

    /** getBlockState */
    public BlockState m_8055_(BlockPos pos) {
        if (!inBuildHeight(pos)) return Blocks.f_50016_.m_49966_(); // an unloaded chunk is loaded to answer
        BlockState s = state.blocks.get(pos);
        return s != null ? s : terrain(pos.m_123342_());
    }

    /** isEmptyBlock */
    public boolean m_46859_(BlockPos pos) { return m_8055_(pos).m_60795_(); }

    /** setBlock: flag 16 skips the neighbours' shape updates */
    public boolean m_7731_(BlockPos pos, BlockState newState, int flags) {
        if (!inBuildHeight(pos)) return false;
        pos = pos.m_7949_();
        BlockState old = m_8055_(pos);
        if (old.equals(newState)) return false;
        state.blocks.put(pos, newState);
        if (newState.getLightEmission() > 0) state.lightSources.add(pos); else state.lightSources.remove(pos);
        if (old.m_60734_() != newState.m_60734_()) {
            state.blockEntities.remove(pos);
            if (newState.m_60734_().hasBlockEntity()) state.blockEntities.put(pos, new BlockEntity(pos, newState));
        }
        REPORT.accept("block " + pos + ": " + old + " -> " + newState);
        if ((flags & 16) == 0) {
            for (Direction d : Direction.values()) {
                BlockPos np = pos.m_121945_(d);
                BlockState ns = m_8055_(np);
                BlockState updated = ns.m_60734_().updateShape(ns, d.getOpposite(), newState, this, np);
                if (!updated.equals(ns)) m_7731_(np, updated, flags);
            }
        }
        return true;
    }

    /** destroyBlock */
    public boolean m_46961_(BlockPos pos, boolean drop) {
        return !m_8055_(pos).m_60795_() && m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /** scheduleTick */
    public void m_186460_(BlockPos pos, Block block, int delay) {
        state.scheduledTicks.add(new Object[] {state.gameTime + delay, pos.m_7949_(), block});
    }

    /** getBrightness: sky light from open sky above, block light from emitting blocks nearby */
    public int m_45517_(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.SKY) {
            for (int y = pos.m_123342_() + 1; y < MAX_Y; y++)
                if (m_8055_(new BlockPos(pos.m_123341_(), y, pos.m_123343_())).m_60734_().isSolid()) return 0;
            return 15;
        }
        int best = 0;
        for (BlockPos src : state.lightSources) {
            int d = Math.abs(src.m_123341_() - pos.m_123341_()) + Math.abs(src.m_123342_() - pos.m_123342_())
                    + Math.abs(src.m_123343_() - pos.m_123343_());
            best = Math.max(best, m_8055_(src).getLightEmission() - d);
        }
        return best;
    }

    /** playSound: heard by every player but the one given; a no-op here, the server level sends it */
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    /** playLocalSound: a no-op but on the client */
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean delay) {}

    // ---------------- entities ----------------

    /** addFreshEntity */
    public boolean m_7967_(Entity e) {
        e.setLevel(this);
        state.entities.add(e);
        REPORT.accept("entity added: " + e);
        return true;
    }

    public void onEntityRemoved(Entity e) {
        if (state.entities.remove(e)) REPORT.accept("entity removed: " + e);
    }

    public List<Entity> getAllEntities() { return state.entities; }

    /** getEntity(id) */
    public Entity m_6815_(int id) {
        for (Entity e : state.entities) if (e.m_19879_() == id) return e;
        return null;
    }

    /** getEntitiesOfClass(class, box, filter) */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : state.entities)
            if (type.isInstance(e) && !e.m_213877_() && e.m_20191_().intersects(box) && filter.test(type.cast(e)))
                out.add(type.cast(e));
        return out;
    }

    /** getEntitiesOfClass(class, box) */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) { return m_6443_(type, box, e -> true); }

    public List<? extends Player> players() { return m_6443_(Player.class, new AABB(-3.0E7, -1.0E4, -3.0E7, 3.0E7, 1.0E4, 3.0E7), p -> true); }

    /** getNearestPlayer(entity, maxDistance); a negative distance means any */
    public Player m_45930_(Entity from, double maxDistance) {
        Player best = null;
        double bestD = Double.MAX_VALUE;
        for (Player p : players()) {
            double d = p.m_20280_(from);
            if (p != from && (maxDistance < 0 || d < maxDistance * maxDistance) && d < bestD) { best = p; bestD = d; }
        }
        return best;
    }
}
