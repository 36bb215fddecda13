/*
 * Declares the hooks each loader must provide (config directory, ore-tag check, experience spawn)
 * and a static holder for the single active implementation.
 */
package com.dornelix.tethermine.mod;

import java.nio.file.Path;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

public interface TetherMinePlatform_fabric {
    Path configDir();

    boolean isOreTag(class_2680 state);

    void spawnExperience(class_3218 level, class_2338 pos, class_2680 state, class_2586 blockEntity, class_1657 player, class_1799 tool);

    final class Holder_fabric {
        /**
         * Static, so one implementation is shared across the whole process.
         */
        private static TetherMinePlatform_fabric instance;

        private Holder_fabric() {
        }

        public static void set(TetherMinePlatform_fabric platform) {
            instance = platform;
        }

        public static TetherMinePlatform_fabric get() {
            // Calling get before set fails fast with IllegalStateException, and a later set
            // silently replaces the stored instance.
            if (instance == null) {
                throw new IllegalStateException("TetherMine platform has not been initialized.");
            }
            return instance;
        }
    }
}
