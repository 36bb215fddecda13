/*
 * Defines the loader hook contract on BlockState, ServerLevel and related Minecraft types, and
 * keeps the chosen implementation in a static holder that callers read through get.
 */
package com.dornelix.tethermine.mod;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Platform-specific hooks. Each loader supplies its own implementation.
 */
public interface TetherMinePlatform_neoforge {
    Path configDir();

    boolean isOreTag(BlockState state);

    void spawnExperience(ServerLevel level, BlockPos pos, BlockState state, BlockEntity blockEntity, Player player, ItemStack tool);

    final class Holder_neoforge {
        /**
         * Stays null until set is called. Set does no null check, so passing null puts the holder
         * back into the uninitialized state.
         */
        private static TetherMinePlatform_neoforge instance;

        private Holder_neoforge() {
        }

        public static void set(TetherMinePlatform_neoforge platform) {
            instance = platform;
        }

        public static TetherMinePlatform_neoforge get() {
            // Throws rather than returning null, so a missing set call shows up at first use.
            if (instance == null) {
                throw new IllegalStateException("TetherMine platform has not been initialized.");
            }
            return instance;
        }
    }
}
