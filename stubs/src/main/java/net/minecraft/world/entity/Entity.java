// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private final int id = NEXT_ID.getAndIncrement();
    private final EntityType<?> type;
    private Level level;
    protected UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.f_82478_;
    /**
     * A new entity starts on the ground here, while in Minecraft the flag starts false and only
     * movement sets it.
     */
    private boolean onGround = true, removed, sprinting, shiftKeyDown;
    private Component customName;
    private boolean customNameVisible;
    /** hurtMarked: the motion is sent to the client */
    public boolean f_19864_;
    public int tickCount;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() { return type; }
    /** getId */
    public int m_19879_() { return id; }
    /** getUUID */
    public UUID m_20148_() { return uuid; }
    /** level */
    public Level m_9236_() { return level; }
    public void setLevel(Level level) { this.level = level; }

    /** getName */
    public Component m_7755_() {
        if (customName != null) return customName;
        ResourceLocation key = BuiltInRegistries.f_256780_.m_7981_(type);
        return key == null ? Component.m_237113_(type.getName()) : Component.m_237115_("entity." + key.m_135827_() + "." + key.m_135815_());
    }
    /** hasCustomName */
    public boolean m_8077_() { return customName != null; }
    /** setCustomName */
    public void m_6593_(Component name) { customName = name; }
    /** isCustomNameVisible */
    public boolean m_20151_() { return customNameVisible; }
    /** setCustomNameVisible */
    public void m_20340_(boolean visible) { customNameVisible = visible; }

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    /** position */
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    /** blockPosition */
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }
    public float getEyeHeight() { return type.getHeight() * 0.85f; }
    /** getEyeY */
    public double m_20188_() { return y + getEyeHeight(); }
    /** getEyePosition */
    public Vec3 m_146892_() { return new Vec3(x, m_20188_(), z); }
    /** getEyePosition(partialTick) */
    public Vec3 m_20299_(float partialTick) { return m_146892_(); }
    /** getLookAngle */
    public Vec3 m_20154_() { return Vec3.directionFromRotation(xRot, yRot); }
    /** getYRot */
    public float m_146908_() { return yRot; }
    /** setYRot */
    public void m_146922_(float yRot) { this.yRot = yRot; }
    /** getXRot */
    public float m_146909_() { return xRot; }
    /** setXRot */
    public void m_146926_(float xRot) { this.xRot = Math.max(-90, Math.min(90, xRot)); }
    /** getBoundingBox */
    public AABB m_20191_() {
        double w = type.getWidth() / 2;
        return new AABB(x - w, y, z - w, x + w, y + type.getHeight(), z + w);
    }
    /** distanceToSqr(Entity) */
    public double m_20280_(Entity o) { return m_20275_(o.x, o.y, o.z); }
    /** distanceToSqr(x, y, z) */
    public double m_20275_(double ox, double oy, double oz) {
        double dx = x - ox, dy = y - oy, dz = z - oz;
        return dx * dx + dy * dy + dz * dz;
    }

    /** setPos */
    public void m_6034_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    /** teleportTo */
    public void m_6021_(double x, double y, double z) { m_6034_(x, y, z); }
    /** getDeltaMovement */
    public Vec3 m_20184_() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }
    /** push */
    public void m_5997_(double dx, double dy, double dz) {
        deltaMovement = deltaMovement.m_82520_(dx, dy, dz);
    }
    /** onGround */
    public boolean m_20096_() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
    /** isSprinting */
    public boolean m_20142_() { return sprinting; }
    /** setSprinting */
    public void m_6858_(boolean sprinting) { this.sprinting = sprinting; }
    /** isShiftKeyDown */
    public boolean m_6144_() { return shiftKeyDown; }
    /** isCrouching */
    public boolean m_6047_() { return shiftKeyDown; }
    /** isSwimming */
    public boolean m_6069_() { return false; }
    /** isPassenger */
    public boolean m_20159_() { return false; }
    /** isNoGravity */
    public boolean m_20068_() { return false; }
    /** setInvulnerable (not kept: nothing here reads it) */
    public void m_20331_(boolean invulnerable) {}
    /** setSilent (not kept: nothing here reads it) */
    public void m_20225_(boolean silent) {}
    /** isPushable */
    public boolean m_6094_() { return false; }
    /** canBeCollidedWith */
    public boolean m_5829_() { return false; }
    /** doPush */
    protected void m_7324_(Entity entity) {}
    /** isInvisibleTo */
    public boolean m_20177_(Player player) { return false; }
    /** shouldRenderAtSqrDistance */
    public boolean m_6783_(double distSqr) { return distSqr < 64 * 64 * 4; }
    /** hurt */
    public boolean m_6469_(DamageSource source, float amount) { return true; }
    /** getAddEntityPacket */
    public Packet<ClientGamePacketListener> m_5654_() { return new Packet<>(this); }
    /** addAdditionalSaveData */
    protected void m_7380_(CompoundTag tag) {}
    /** readAdditionalSaveData */
    protected void m_7378_(CompoundTag tag) {}

    /** isRemoved */
    public boolean m_213877_() { return removed; }
    /** isAlive */
    public boolean m_6084_() { return !removed; }
    /** discard */
    public void m_146870_() {
        if (removed) return;
        removed = true;
        if (level != null) level.onEntityRemoved(this);
    }

    /** tick: moves by the motion, which friction then slows */
    public void m_8119_() {
        tickCount++;
        // Unlike Minecraft, which applies gravity and block collision, this stub moves only x and
        // z, ignores the y part except in the length check, and keeps 0.6 of the motion each tick.
        // For example, 0.5 moves 0.5, then 0.3, then 0.18, until the length is 0.001 or less and
        // the motion is zeroed.
        if (deltaMovement.m_82553_() > 1.0E-3) {
            m_6034_(x + deltaMovement.f_82479_, y, z + deltaMovement.f_82481_);
            deltaMovement = deltaMovement.m_82490_(0.6);
        } else deltaMovement = Vec3.f_82478_;
    }

    @Override public String toString() {
        return getClass().getSimpleName() + "#" + id + "[" + m_7755_().getString()
                + String.format(" at %.1f %.1f %.1f]", x, y, z);
    }
}
