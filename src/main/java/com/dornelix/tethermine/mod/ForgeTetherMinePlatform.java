/*
 * Gives the Forge hooks: the config directory from FML's paths, ore detection by the Forge ores
 * block tag, and experience orbs for a broken block that follow the tool's enchantments.
 */
package com.dornelix.tethermine.mod;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.Tags;
import net.minecraftforge.fml.loading.FMLPaths;

public final class ForgeTetherMinePlatform implements TetherMinePlatform {
    @Override
    public Path configDir() {
        return FMLPaths.CONFIGDIR.get();
    }

    @Override
    public boolean isOreTag(BlockState state) {
        return state.is(Tags.Blocks.ORES);
    }

    @Override
    public void spawnExperience(
        ServerLevel level,
        BlockPos pos,
        BlockState state,
        BlockEntity blockEntity,
        Player player,
        ItemStack tool
    ) {
        // Enchantment levels come from the level's enchantment registry. A level of 0 means the
        // tool lacks that enchantment, and getOrThrow throws if the entry cannot be found.
        int silkTouch = EnchantmentHelper.getItemEnchantmentLevel(
            level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.SILK_TOUCH),
            tool
        );
        // Silk Touch suppresses all experience, so by the time getExpDrop runs its silkTouch
        // argument is always 0.
        if (silkTouch > 0) {
            return;
        }
        int fortune = EnchantmentHelper.getItemEnchantmentLevel(
            level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.FORTUNE),
            tool
        );
        int experience = state.getExpDrop(level, level.getRandom(), pos, fortune, silkTouch);
        // A zero or negative amount spawns no orb.
        if (experience <= 0) {
            return;
        }
        // Orbs are placed at the player's position rather than at pos.
        ExperienceOrb.award(level, player.position(), experience);
    }
}
