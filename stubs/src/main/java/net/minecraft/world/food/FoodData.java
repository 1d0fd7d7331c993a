// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20;

    /** getFoodLevel */
    public int m_38702_() { return foodLevel; }
    public void setFoodLevel(int level) { foodLevel = level; }
}
