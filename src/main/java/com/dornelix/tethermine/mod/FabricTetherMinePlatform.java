package com.dornelix.tethermine.mod;

import java.nio.file.Path;

import net.fabricmc.fabric.api.tag.convention.v2.ConventionalBlockTags;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Fabric platform hook: config dir + c:ores ore detection + experience. */
public final class FabricTetherMinePlatform implements TetherMinePlatform {
    /**
     * Returns the loader's config directory; any per-mod subfolder or file name is left to the
     * caller.
     */
    @Override public Path configDir() { return FabricLoader.getInstance().getConfigDir(); }

    /**
     * Only tag membership is checked, so ores lacking the c:ores tag return false.
     */
    @Override public boolean isOreTag(BlockState state) {
        return state.is(ConventionalBlockTags.ORES);          // covers modded ores via c:ores
    }

    /**
     * Silk Touch yields no experience; otherwise vanilla drops the block's own experience, here at
     * the centre of the player's block rather than at the broken block.
     */
    @Override public void spawnExperience(ServerLevel level, BlockPos pos, BlockState state, BlockEntity blockEntity, Player player, ItemStack tool) {
        if (EnchantmentHelper.getItemEnchantmentLevel(
                level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.SILK_TOUCH), tool) > 0) return;
        state.spawnAfterBreak(level, player.blockPosition(), tool, true);
    }
}
