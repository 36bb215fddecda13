package com.dornelix.tethermine.mod;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Loader-specific operations needed by the shared TetherMine algorithm.
 */
public interface TetherMinePlatform_forge {

    /** Directory used for TetherMine configuration. */
    Path configDir();

    /** Whether the block belongs to an ore tag. */
    boolean isOreTag(BlockState state);

    /** Spawns experience for a mined block. */
    void spawnExperience(
            ServerLevel level,
            BlockPos pos,
            BlockState state,
            BlockEntity blockEntity,
            Player player,
            ItemStack tool);

    /** Static access point for the active platform implementation. */
    final class Holder_forge {
        /**
         * Unset until set() is called; configPath(), and so every config load or save, fails
         * before that.
         */
        private static TetherMinePlatform_forge instance;

        private Holder_forge() { }

        public static void set(TetherMinePlatform_forge platform) {
            instance = platform;
        }

        public static TetherMinePlatform_forge get() {
            if (instance == null) {
                // Fails fast so a call made before platform setup shows up as a clear error.
                throw new IllegalStateException("TetherMine platform has not been initialized.");
            }
            return instance;
        }
    }
}
