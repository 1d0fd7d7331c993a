/*
 * A server-ticked mob that fixes on a nearby player and removes itself with a small particle puff.
 * It despawns when its lifetime runs out, when no player is within 64, when that player's m_20154_
 * vector points toward it, or when the player gets close. targetPlayer is not saved, so after a
 * reload the tick loop picks a new target. findGroundLevel is a static helper for choosing a spawn
 * block near given coordinates.
 */
package com.obbenex.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public class WatcherEntity extends Mob {

    /**
     * Counts server ticks and is persisted as "TicksAlive", so a reloaded watcher keeps its
     * remaining lifetime.
     */
    private int ticksAlive = 0;
    private Player targetPlayer = null;

    /**
     * At 20 ticks per second, 1200 ticks is a 60-second lifetime.
     */
    private static final int    MAX_LIFETIME           = 1200;
    private static final double DESPAWN_LOOK_THRESHOLD = 0.55;
    /**
     * Both distance constants are compared with the same m_20280_ value; FAR is 64*64 = 4096, so
     * if that value is a squared distance, CLOSE's 36 is a 6-block radius.
     */
    private static final double DESPAWN_DISTANCE_CLOSE = 36.0;
    private static final double DESPAWN_DISTANCE_FAR   = 64.0 * 64.0;

    public WatcherEntity(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.m_21557_(false);
        this.m_20331_(true);
        this.m_20225_(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22279_, 0.0)
                .m_22268_(Attributes.f_22277_, 64.0);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(1,
                new LookAtPlayerGoal(this, Player.class, 64.0f));
    }

    public void setTargetPlayer(Player player) {
        this.targetPlayer = player;
    }

    /**
     * The (int) casts truncate toward zero, so x = -3.7 becomes -3, not -4.
     */
    public static BlockPos findGroundLevel(Level level,
                                           double x, double z,
                                           double approxY) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(
                (int) x, (int) approxY + 10, (int) z);
        // The decrement happens before the first test, so with approxY = 70 the scan covers 79
        // down to 50 and stops early below m_141937_.
        for (int i = 0; i < 30; i++) {
            pos.m_142448_(pos.m_123342_() - 1);
            if (pos.m_123342_() < level.m_141937_()) break;
            BlockState below = level.m_8055_(pos);
            BlockState at    = level.m_8055_(pos.m_7494_());
            BlockState above = level.m_8055_(pos.m_6630_(2));
            // Accepts the first cell where m_60804_ holds for the block and fails for both cells
            // above it, so the returned position is the lower of two open cells.
            if (below.m_60804_(level, pos)
                    && !at.m_60804_(level, pos.m_7494_())
                    && !above.m_60804_(level, pos.m_6630_(2))) {
                return pos.m_7494_().m_7949_();
            }
        }
        // Falls back to the raw truncated coordinates when no match is found, so the result may be
        // inside a block.
        return new BlockPos((int) x, (int) approxY, (int) z);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // All logic below is skipped when the level's f_46443_ flag is true.
        if (this.m_9236_().f_46443_) return;

        ticksAlive++;

        // The lifetime check runs first, so an expired watcher despawns even while a player is in
        // range.
        if (ticksAlive > MAX_LIFETIME) {
            silentDespawn();
            return;
        }

        // The target is replaced when it is missing, fails m_213877_ or m_6084_, or is beyond
        // 4096; the watcher is removed only when no replacement is found within 64.0.
        if (targetPlayer == null
                || targetPlayer.m_213877_()
                || !targetPlayer.m_6084_()
                || this.m_20280_(targetPlayer) > DESPAWN_DISTANCE_FAR) {
            Player nearest = this.m_9236_().m_45930_(this, 64.0);
            if (nearest == null) {
                silentDespawn();
                return;
            }
            targetPlayer = nearest;
        }

        if (targetPlayer != null) {
            Vec3 playerLook = targetPlayer.m_20154_();
            Vec3 toWatcher  = this.m_20182_()
                    .m_82546_(targetPlayer.m_146892_())
                    .m_82541_();
            // If both vectors are unit length, a dot product above 0.55 means the watcher sits
            // within about 56.6 degrees of the player's m_20154_ direction.
            double dotProduct = playerLook.m_82526_(toWatcher);

            if (dotProduct > DESPAWN_LOOK_THRESHOLD) {
                silentDespawn();
            } else if (this.m_20280_(targetPlayer)
                    < DESPAWN_DISTANCE_CLOSE) {
                silentDespawn();
            }
        }
    }

    private void silentDespawn() {
        // Particles are spawned only in a ServerLevel, but m_146870_ runs in every case.
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(
                    ParticleTypes.f_123762_,
                    this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(),
                    8, 0.3, 0.5, 0.3, 0.01
            );
        }
        this.m_146870_();
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Returning false for every source and amount leaves the watcher's health unchanged by
        // damage.
        return false;
    }

    @Override
    public boolean m_20068_() {
        return false;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_5829_() {
        return false;
    }

    @Override
    protected void m_7324_(Entity entity) {}

    @Override
    public boolean m_20177_(Player player) {
        return false;
    }

    @Override
    public boolean m_6783_(double distance) {
        // 16384 is 128 squared; a distance of exactly 16384 makes both this method and m_6785_
        // return false.
        return distance < 16384.0;
    }

    @Override
    public boolean m_6785_(double distance) {
        return distance > 16384.0;
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("TicksAlive", ticksAlive);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        ticksAlive = tag.m_128451_("TicksAlive");
    }
}
