// Stand-in for Minecraft's EnchantmentHelper: enchantment levels, and Silk Touch's end to block experience.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;

public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    public static int getItemEnchantmentLevel(Holder<Enchantment> enchantment, ItemStack stack) {
        return stack.getEnchantmentLevel(enchantment);
    }

    public static int processBlockExperience(ServerLevel level, ItemStack tool, int experience) {
        return hasSilkTouch(tool) ? 0 : experience;
    }

    public static boolean hasSilkTouch(ItemStack tool) {
        return getItemEnchantmentLevel(
            new RegistryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.SILK_TOUCH), tool) > 0;
    }
}
