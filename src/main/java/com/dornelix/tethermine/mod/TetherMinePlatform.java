/*
 * Declares the loader-specific hooks that shared code calls: where the config lives, whether a
 * block state counts as an ore by tag, and how experience is granted for a broken block. Holder
 * keeps one process-wide implementation. set must run before the first get, or get throws
 * IllegalStateException.
 */
package com.dornelix.tethermine.mod;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public interface TetherMinePlatform {
    Path configDir();

    boolean isOreTag(BlockState state);

    void spawnExperience(
        ServerLevel level,
        BlockPos pos,
        BlockState state,
        BlockEntity blockEntity,
        Player player,
        ItemStack tool
    );

    final class Holder {
        private static TetherMinePlatform instance;

        private Holder() {
        }

        /**
         * A later call replaces the earlier instance, and passing null sends get back to throwing.
         */
        public static void set(TetherMinePlatform platform) {
            instance = platform;
        }

        public static TetherMinePlatform get() {
            // The check turns a missing setup into an explicit error at the first use, rather than
            // a NullPointerException at some later call.
            if (instance == null) {
                throw new IllegalStateException("TetherMine platform has not been initialized.");
            }
            return instance;
        }
    }
}
