/*
 * Reads a server player's position, light, time, dimension, biome, vitals, nearby players and
 * entities, spawn distance and held or worn gear once, in the constructor. It turns the raw values
 * into boolean flags so callers can test conditions without querying the world again. Every field
 * is final, so a snapshot does not track later movement. Biome and item flags come from substring
 * matches on resource or item names.
 */
package com.obbenex.director;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;

/**
 * Snapshot of the player's current context used for event eligibility
 * evaluation.
 */
public final class ContextSnapshot {

    // Player state
    public final BlockPos playerBlockPos;
    public final double playerX, playerY, playerZ;
    public final int yLevel;
    public final boolean isUnderground;       // Sky light 0 AND Y < 63
    public final boolean isDeepUnderground;   // Y < 20
    public final boolean isOnSurface;
    public final int skyLight;
    public final int blockLight;
    public final int combinedLight;
    public final boolean isDark;
    public final boolean isDim;

    // Time state
    public final long dayTime;                // Time of day (0-23999)
    public final long worldAge;
    /**
     * Whole days since world start, truncated; for example, 50000 ticks gives day 2, and the first
     * day is day 0.
     */
    public final int dayNumber;               // Day of the world
    public final boolean isNight;
    public final boolean isRaining;
    public final boolean isThundering;
    public final int moonPhase;               // 0-7, 0=full moon

    // Dimension
    public final ResourceKey<Level> dimension;
    public final boolean isOverworld;
    public final boolean isNether;
    public final boolean isEnd;

    // Biome
    public final String biomeName;
    public final boolean isCave;
    public final boolean isForest;
    public final boolean isPlains;
    public final boolean isOcean;
    public final boolean isDesert;

    // Player status
    public final float health;
    public final float maxHealth;
    public final int foodLevel;
    public final boolean isLowHealth;
    public final boolean isLowFood;
    public final boolean isSprinting;
    public final boolean isSneaking;
    public final boolean isSwimming;
    public final boolean isOnGround;
    public final float playerYaw;
    public final float playerPitch;

    // Multiplayer
    public final int nearbyPlayerCount;
    public final int nearbyEntityCount;
    public final boolean isAlone;
    public final boolean isIsolated;          // Alone and over 500 blocks from spawn
    public final int onlinePlayerCount;

    // Spawn proximity
    public final double distanceFromSpawn;
    public final double distanceFromSpawnSq;

    // Player inventory
    public final boolean hasArmor;
    public final boolean hasFullArmor;
    public final boolean hasDiamondPlusGear;
    public final boolean hasShield;
    public final boolean hasTorch;

    // Server state
    public final long serverTickCount;

    public ContextSnapshot(ServerPlayer player, long tickCount) {
        // Block position
        this.playerBlockPos = player.m_20183_();
        this.playerX = player.m_20185_();
        this.playerY = player.m_20186_();
        this.playerZ = player.m_20189_();
        this.yLevel = playerBlockPos.m_123342_();

        // Light level
        ServerLevel level = player.m_284548_();
        this.skyLight = level.m_45517_(LightLayer.SKY, playerBlockPos);
        this.blockLight = level.m_45517_(LightLayer.BLOCK, playerBlockPos);
        // The brighter light layer decides darkness, so isDark implies isDim; for example, sky 0
        // and block 7 gives 7, which is dim but not dark.
        this.combinedLight = Math.max(skyLight, blockLight);
        this.isUnderground = yLevel < 63 && skyLight == 0;
        this.isDeepUnderground = yLevel < 20;
        // isOnSurface depends only on sky light, not height, so it is never true together with
        // isUnderground. Both can be false, for example with sky light 0 at Y 63 or higher.
        this.isOnSurface = skyLight > 0;
        this.isDark = combinedLight < 4;
        this.isDim = combinedLight < 8;

        // Time
        this.dayTime = level.m_46468_() % 24000;
        // dayTime is this same value taken modulo 24000, so dayTime and dayNumber agree.
        this.worldAge = level.m_46468_();
        this.dayNumber = (int) (worldAge / 24000L);
        // The night window is inclusive at both ends; 12999 counts as day and 23000 as night.
        this.isNight = dayTime >= 13000 && dayTime <= 23000;
        this.isRaining = level.m_46471_();
        this.isThundering = level.m_46470_();
        this.moonPhase = level.m_46941_();

        // Dimension
        this.dimension = level.m_46472_();
        this.isOverworld = dimension == Level.f_46428_;
        this.isNether = dimension == Level.f_46429_;
        this.isEnd = dimension == Level.f_46430_;

        // Biome
        var holder = level.m_204166_(playerBlockPos);
        this.biomeName = holder.m_203543_().map(k -> k.m_135782_().toString()).orElse("unknown");
        // Matches run on the full id string, a biome without a key yields "unknown" and matches
        // nothing, and a name can set several flags at once. isCave is also true for any
        // underground spot below Y 30, whatever the biome.
        this.isCave = biomeName.contains("cave") || biomeName.contains("deep_dark")
                || (isUnderground && yLevel < 30);
        this.isForest = biomeName.contains("forest") || biomeName.contains("taiga")
                || biomeName.contains("grove");
        this.isPlains = biomeName.contains("plains") || biomeName.contains("meadow")
                || biomeName.contains("savanna");
        this.isOcean = biomeName.contains("ocean") || biomeName.contains("river")
                || biomeName.contains("beach");
        this.isDesert = biomeName.contains("desert") || biomeName.contains("badlands");

        // Player status
        this.health = player.m_21223_();
        this.maxHealth = player.m_21233_();
        this.foodLevel = player.m_36324_().m_38702_();
        // These are fixed thresholds, independent of maxHealth.
        this.isLowHealth = health < 8;
        this.isLowFood = foodLevel < 8;
        this.isSprinting = player.m_20142_();
        this.isSneaking = player.m_6144_();
        this.isSwimming = player.m_6069_();
        this.isOnGround = player.m_20096_();
        this.playerYaw = player.m_146908_();
        this.playerPitch = player.m_146909_();

        // Multiplayer
        var allPlayers = level.m_7654_().m_6846_().m_11314_();
        int nearPlayers = 0;
        for (ServerPlayer other : allPlayers) {
            // Comparing squared distance against 128² = 16384 avoids a square root per player. The
            // player itself is excluded by identity, and players in other levels are not near.
            if (other != player && other.m_284548_() == level && other.m_20280_(player) < 128 * 128) {
                nearPlayers++;
            }
        }
        this.nearbyPlayerCount = nearPlayers;
        // The entity count uses a box grown by 32 blocks around the player's bounding box. It
        // includes mobs and other players, but isAlone depends only on the 128-block player count.
        var nearby = level.m_6443_(LivingEntity.class,
                player.m_20191_().m_82400_(32.0),
                e -> e != player);
        this.nearbyEntityCount = nearby.size();
        this.isAlone = nearbyPlayerCount == 0;
        // This counts everyone on the server, the player included, across all levels.
        this.onlinePlayerCount = allPlayers.size();

        // Spawn
        BlockPos spawnPos = level.m_7654_().m_129783_().m_220360_();
        this.distanceFromSpawnSq = playerBlockPos.m_123331_(spawnPos);
        this.distanceFromSpawn = Math.sqrt(distanceFromSpawnSq);
        // For example, a player 600 blocks from spawn with no other player within 128 blocks is
        // isolated.
        this.isIsolated = isAlone && distanceFromSpawn > 500;

        // Inventory
        var armorSlots = player.m_6168_();
        int armorCount = 0;
        boolean hasDiamond = false;
        // Only non-empty slots count, and a single diamond or netherite piece is enough for
        // hasDiamondPlusGear.
        for (ItemStack stack : armorSlots) {
            if (!stack.m_41619_()) {
                armorCount++;
                String name = stack.m_41720_().toString();
                if (name.contains("diamond") || name.contains("netherite")) {
                    hasDiamond = true;
                }
            }
        }
        this.hasArmor = armorCount > 0;
        this.hasFullArmor = armorCount >= 4;
        this.hasDiamondPlusGear = hasDiamond;
        // Each hand is checked for emptiness before its item name is matched, and each flag looks
        // at only one hand.
        this.hasShield = !player.m_21206_().m_41619_()
                && player.m_21206_().m_41720_().toString().contains("shield");
        this.hasTorch = !player.m_21205_().m_41619_()
                && player.m_21205_().m_41720_().toString().contains("torch");

        // Server
        this.serverTickCount = tickCount;
    }
}
