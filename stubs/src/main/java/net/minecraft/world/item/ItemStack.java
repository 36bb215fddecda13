// Stand-in for Minecraft's ItemStack: an item id with count, damage and enchantments; tools harvest by tier.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack("air", 0);
    /** The tools that wear when they break a block, by the pickaxe tier they harvest. */
    private static final Map<String, Integer> TOOL_TIERS = Map.of(
        "minecraft:wooden_pickaxe", 1, "minecraft:golden_pickaxe", 1, "minecraft:stone_pickaxe", 2,
        "minecraft:iron_pickaxe", 3, "minecraft:diamond_pickaxe", 4, "minecraft:netherite_pickaxe", 4,
        "minecraft:wooden_axe", 0, "minecraft:stone_axe", 0, "minecraft:iron_axe", 0, "minecraft:diamond_axe", 0);

    private final Identifier item;
    private final int count;
    private final Map<Holder<Enchantment>, Integer> enchantments = new HashMap<>();
    private int damage;

    public ItemStack(String id, int count) {
        this.item = Identifier.parse(id);
        this.count = count;
    }

    public boolean isEmpty() {
        return count <= 0 || item.equals(EMPTY.item);
    }

    public ItemStack copy() {
        ItemStack copy = new ItemStack(item.toString(), count);
        copy.damage = damage;
        copy.enchantments.putAll(enchantments);
        return copy;
    }

    /**
     * The tier comes from the table, or 0 for an unlisted item, while Minecraft decides by the
     * tool's mining rules and block tags.
     */
    public boolean isCorrectToolForDrops(BlockState state) {
        return TOOL_TIERS.getOrDefault(item.toString(), 0) >= state.getBlock().getRequiredTier();
    }

    /**
     * Only the listed tools wear here, always by one, while Minecraft wears any tool and lets
     * Unbreaking spare damage.
     */
    public void mineBlock(Level level, BlockState state, BlockPos pos, Player player) {
        if (TOOL_TIERS.containsKey(item.toString())) {
            damage++;
        }
    }

    public void enchant(Holder<Enchantment> enchantment, int level) {
        enchantments.put(enchantment, level);
    }

    public int getEnchantmentLevel(Holder<Enchantment> enchantment) {
        return enchantments.getOrDefault(enchantment, 0);
    }

    public int getDamageValue() {
        return damage;
    }

    @Override
    public String toString() {
        return count + " " + item;
    }
}
