// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** The vanilla items the mod names; every block also gets its block item, under the block's name. */
public class Items {
    /** AIR */
    public static final Item f_41852_ = BuiltInRegistries.f_257033_.register(new ResourceLocation("air"), new Item(64));
    public static final Item f_42398_ = reg("stick", new Item(64));
    public static final Item f_42420_ = reg("wooden_sword", new Item(1));
    public static final Item f_42422_ = reg("wooden_pickaxe", new Item(1));
    public static final Item f_42427_ = reg("wooden_hoe", new Item(1));
    public static final Item f_42423_ = reg("wooden_axe", new Item(1));
    public static final Item f_42388_ = reg("diamond_sword", new Item(1));
    public static final Item f_42393_ = reg("netherite_sword", new Item(1));
    public static final Item f_42383_ = reg("iron_sword", new Item(1));
    public static final Item f_42390_ = reg("diamond_pickaxe", new Item(1));
    public static final Item f_42395_ = reg("netherite_pickaxe", new Item(1));
    public static final Item f_42385_ = reg("iron_pickaxe", new Item(1));
    public static final Item f_42391_ = reg("diamond_axe", new Item(1));
    public static final Item f_42472_ = reg("diamond_helmet", new Item(1));
    public static final Item f_42473_ = reg("diamond_chestplate", new Item(1));
    public static final Item f_42474_ = reg("diamond_leggings", new Item(1));
    public static final Item f_42475_ = reg("diamond_boots", new Item(1));
    public static final Item f_42480_ = reg("netherite_helmet", new Item(1));
    public static final Item f_42481_ = reg("netherite_chestplate", new Item(1));
    public static final Item f_42482_ = reg("netherite_leggings", new Item(1));
    public static final Item f_42483_ = reg("netherite_boots", new Item(1));
    public static final Item f_42407_ = reg("leather_helmet", new Item(1));
    public static final Item f_42408_ = reg("leather_chestplate", new Item(1));
    public static final Item f_42462_ = reg("leather_leggings", new Item(1));
    public static final Item f_42463_ = reg("leather_boots", new Item(1));
    public static final Item f_42436_ = reg("golden_apple", new Item(64));
    public static final Item f_42437_ = reg("enchanted_golden_apple", new Item(64));
    public static final Item f_42410_ = reg("apple", new Item(64));
    public static final Item f_42747_ = reg("totem_of_undying", new Item(1));
    public static final Item f_42720_ = reg("poisonous_potato", new Item(64));
    public static final Item f_42741_ = reg("elytra", new Item(1));
    public static final Item f_42714_ = reg("leather", new Item(64));
    public static final Item f_42740_ = reg("shield", new Item(1));
    public static final Item f_42438_ = reg("bowl", new Item(64));
    public static final Item f_42411_ = reg("bow", new Item(1));
    public static final Item f_42717_ = reg("crossbow", new Item(1));
    public static final Item f_42713_ = reg("trident", new Item(1));
    public static final Item f_42594_ = reg("arrow", new Item(64));
    public static final Item f_42329_ = reg("bread", new Item(64));
    public static final Item f_42647_ = reg("cooked_beef", new Item(64));
    public static final Item f_42700_ = reg("cooked_porkchop", new Item(64));
    public static final Item f_42753_ = reg("coal", new Item(64));
    public static final Item f_41905_ = reg("iron_ingot", new Item(64));
    public static final Item f_42416_ = reg("gold_ingot", new Item(64));
    public static final Item f_42417_ = reg("diamond", new Item(64));
    public static final Item f_42415_ = reg("emerald", new Item(64));
    public static final Item f_42412_ = reg("redstone", new Item(64));
    public static final Item f_42000_ = reg("lapis_lazuli", new Item(64));
    public static final Item f_42406_ = reg("bone", new Item(64));
    public static final Item f_42580_ = reg("string", new Item(64));
    public static final Item f_42486_ = reg("gunpowder", new Item(64));
    public static final Item f_42413_ = reg("feather", new Item(64));
    public static final Item f_41837_ = reg("ender_pearl", new Item(16));
    public static final Item f_41830_ = reg("snowball", new Item(16));
    public static final Item f_41832_ = reg("egg", new Item(16));
    public static final Item f_41904_ = reg("slime_ball", new Item(64));
    public static final Item f_42451_ = reg("flint", new Item(64));
    public static final Item f_42534_ = reg("wheat_seeds", new Item(64));
    public static final Item f_42616_ = reg("cookie", new Item(64));

    static {
        for (Block block : BuiltInRegistries.f_256975_.values()) {
            ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(block);
            // Every block other than air and the wall torches gets a block item here, unlike
            // Minecraft, where some blocks, such as fire, have no item of their own.
            if (block.isAir() || id.m_135815_().contains("wall_torch")) continue;
            Block wall = block == Blocks.f_50081_ ? Blocks.f_50082_ : block == Blocks.f_50139_ ? Blocks.f_50140_ : null;
            reg(id.m_135815_(), new BlockItem(block, wall));
        }
    }

    /**
     * Raw item ids here follow the order in which Item objects are built, so they differ from
     * Minecraft's ids for the same items.
     */
    private static Item reg(String id, Item item) {
        return BuiltInRegistries.f_257033_.register(new ResourceLocation(id), item);
    }
}
