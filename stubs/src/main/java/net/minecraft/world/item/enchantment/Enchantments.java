// Stand-in for Minecraft's Enchantments: the keys of the enchantments TetherMine looks up.
package net.minecraft.world.item.enchantment;

import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Enchantments {
    public static final ResourceKey<Enchantment> SILK_TOUCH = new ResourceKey<>(Identifier.parse("silk_touch"));
    public static final ResourceKey<Enchantment> FORTUNE = new ResourceKey<>(Identifier.parse("fortune"));
    public static final List<ResourceKey<Enchantment>> ALL = List.of(SILK_TOUCH, FORTUNE);

    private Enchantments() {
    }
}
