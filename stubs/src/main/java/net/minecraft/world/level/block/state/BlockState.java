// Stand-in for Minecraft's BlockState: each stand-in block has one state.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;

public final class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(TagKey<Block> tag) {
        return block.is(tag);
    }

    public boolean requiresCorrectToolForDrops() {
        // In Minecraft a block property flag; this stub derives it from a positive tier.
        return block.getRequiredTier() > 0;
    }

    public SoundType getSoundType() {
        return block.getSoundType();
    }

    /** Forge's experience hook: Silk Touch gives none, Fortune does not change it. */
    public int getExpDrop(Level level, RandomSource random, BlockPos pos, int fortune, int silkTouch) {
        return silkTouch > 0 ? 0 : block.rollExperience(random);
    }

    public void spawnAfterBreak(ServerLevel level, BlockPos pos, ItemStack tool, boolean dropExperience) {
        block.spawnAfterBreak(this, level, pos, tool, dropExperience);
    }
}
