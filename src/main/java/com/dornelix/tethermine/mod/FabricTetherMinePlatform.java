package com.dornelix.tethermine.mod;

import java.nio.file.Path;

import net.fabricmc.fabric.api.tag.convention.v2.ConventionalBlockTags;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.world.level.block.state.BlockState;

/** Fabric platform hook: config dir + c:ores ore detection. */
public final class FabricTetherMinePlatform implements TetherMinePlatform {
    /**
     * Returns the loader's config directory; any per-mod subfolder or file name is left to the
     * caller.
     */
    @Override public Path configDir() { return FabricLoader.getInstance().getConfigDir(); }

    /**
     * Only tag membership is checked, so ores lacking the c:ores tag return false.
     */
    @Override public boolean isOreTag(BlockState s) {
        return s.is(ConventionalBlockTags.ORES);          // covers modded ores via c:ores
    }
}
