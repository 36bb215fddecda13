/*
 * Supplies the NeoForge side of the platform hooks: the config folder comes from FML's path
 * registry, ore detection uses the common ores block tag, and experience for a mined block is
 * worked out and awarded here. Experience is skipped when the tool has Silk Touch. Otherwise the
 * block's own drop amount is passed through enchantment processing before any orbs are spawned.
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
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.Tags;

public final class NeoForgeTetherMinePlatform implements TetherMinePlatform {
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
        // The Silk Touch holder is resolved through the level's enchantment registry, and both
        // lookups throw if it is absent. Any level above zero ends the method before the block's
        // experience is even computed.
        if (EnchantmentHelper.getItemEnchantmentLevel(
            level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT)
                .getOrThrow(Enchantments.SILK_TOUCH),
            tool
        ) > 0) {
            return;
        }

        // The base amount comes from the block itself, so blocks that drop nothing return zero
        // here.
        int experience = state.getBlock().getExpDrop(state, level, pos, blockEntity, player, tool);
        // Enchantments on the tool can change the base amount, so the final value may differ from
        // what the block reported.
        experience = EnchantmentHelper.processBlockExperience(level, tool, experience);
        if (experience > 0) {
            // Orbs appear at the player's position, not at pos, so the experience lands next to
            // the player wherever the block was.
            ExperienceOrb.award(level, player.position(), experience);
        }
    }
}
