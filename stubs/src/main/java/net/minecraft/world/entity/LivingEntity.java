// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private float health;
    /** swinging */
    public boolean f_20911_;
    public float yHeadRot;
    protected final List<ItemStack> armor = new ArrayList<>(List.of(ItemStack.f_41583_, ItemStack.f_41583_, ItemStack.f_41583_, ItemStack.f_41583_));

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        health = m_21233_();
    }

    public double getAttributeValue(net.minecraft.world.entity.ai.attributes.Attribute a) {
        AttributeSupplier s = AttributeSupplier.forType(getType());
        return s == null ? a.getDefaultValue() : s.getValue(a);
    }

    /** getHealth */
    public float m_21223_() { return health; }
    public void setHealth(float health) { this.health = Math.max(0, Math.min(m_21233_(), health)); }
    /** getMaxHealth */
    public float m_21233_() { return (float) getAttributeValue(Attributes.f_22276_); }
    /** getArmorSlots */
    public Iterable<ItemStack> m_6168_() { return armor; }
    /** getMainHandItem */
    public ItemStack m_21205_() { return ItemStack.f_41583_; }
    /** getOffhandItem */
    public ItemStack m_21206_() { return ItemStack.f_41583_; }
}
