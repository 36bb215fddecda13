// Stand-in for Minecraft's RegistryAccess: the data-driven registries, of which TetherMine reads enchantments.
package net.minecraft.core;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;

public final class RegistryAccess {
    private static final Registry<Enchantment> ENCHANTMENTS = new Registry<>();

    static {
        for (ResourceKey<Enchantment> key : Enchantments.ALL) {
            ENCHANTMENTS.register(key.location(), new Enchantment());
        }
    }

    @SuppressWarnings("unchecked")
    public <T> Registry<T> lookupOrThrow(ResourceKey<Registry<T>> key) {
        // Only the enchantment registry exists here, while Minecraft's access also holds its other
        // dynamic registries.
        if (!key.equals(Registries.ENCHANTMENT)) {
            throw new IllegalStateException("Missing registry " + key.location());
        }
        return (Registry<T>) ENCHANTMENTS;
    }
}
