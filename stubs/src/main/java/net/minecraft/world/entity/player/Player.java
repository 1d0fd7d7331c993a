// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.world.entity.player;

import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final String name;
    private Inventory inventory = new Inventory();
    private final FoodData foodData = new FoodData();
    /** inventoryMenu */
    public final AbstractContainerMenu f_36095_ = new AbstractContainerMenu();
    /** containerMenu */
    public AbstractContainerMenu f_36096_ = f_36095_;

    protected Player(Level level, UUID uuid, String name) {
        super(cast(EntityType.PLAYER), level);
        this.uuid = uuid;
        this.name = name;
    }

    @SuppressWarnings("unchecked")
    private static EntityType<? extends LivingEntity> cast(EntityType<?> t) { return (EntityType<? extends LivingEntity>) t; }

    @Override public Component m_7755_() { return Component.m_237113_(name); }
    /**
     * Fixed in this stub; in Minecraft a crouching or swimming player's eyes sit lower.
     */
    @Override public float getEyeHeight() { return 1.62f; }
    /** getInventory */
    public Inventory m_150109_() { return inventory; }
    /**
     * Minecraft has no such method; a player keeps its own inventory.
     */
    public void shareInventory(Inventory inventory) { this.inventory = inventory; }
    /** getFoodData */
    public FoodData m_36324_() { return foodData; }
    @Override public ItemStack m_21205_() { return inventory.getSelected(); }
}
