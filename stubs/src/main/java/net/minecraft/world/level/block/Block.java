// Stand-in for Minecraft's Block: one state, its drop, experience range, required pickaxe tier, sound and tags.
package net.minecraft.world.level.block;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class Block {
    private final String drop;
    private final int minCount;
    private final int maxCount;
    private final int minExperience;
    private final int maxExperience;
    private final int requiredTier;
    private final SoundType soundType;
    private final Set<TagKey<Block>> tags;
    private final BlockState defaultState = new BlockState(this);

    /**
     * A drop of null is the block itself; a required tier of 0 means any tool harvests it (1 wood
     * or gold, 2 stone, 3 iron, 4 diamond).
     */
    @SafeVarargs
    public Block(String drop, int minCount, int maxCount, int minExperience, int maxExperience, int requiredTier,
                 SoundType soundType, TagKey<Block>... tags) {
        this.drop = drop;
        this.minCount = minCount;
        this.maxCount = maxCount;
        this.minExperience = minExperience;
        this.maxExperience = maxExperience;
        this.requiredTier = requiredTier;
        this.soundType = soundType;
        this.tags = Set.of(tags);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public int getRequiredTier() {
        return requiredTier;
    }

    public SoundType getSoundType() {
        return soundType;
    }

    public boolean is(TagKey<Block> tag) {
        return tags.contains(tag);
    }

    public int rollExperience(RandomSource random) {
        return random.nextIntBetweenInclusive(minExperience, maxExperience);
    }

    /** Silk Touch drops the block itself; otherwise the block's drop in a rolled count. */
    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity,
                                           Entity entity, ItemStack tool) {
        Block block = state.getBlock();
        String self = BuiltInRegistries.BLOCK.getKey(block).toString();
        // Fortune is ignored here; Minecraft's loot tables raise ore counts with it.
        ItemStack stack = EnchantmentHelper.hasSilkTouch(tool) ? new ItemStack(self, 1)
            : new ItemStack(block.drop == null ? self : block.drop,
                level.getRandom().nextIntBetweenInclusive(block.minCount, block.maxCount));
        return stack.isEmpty() ? List.of() : List.of(stack);
    }

    /** NeoForge's experience hook: the block's own experience roll. */
    public int getExpDrop(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity, Entity breaker, ItemStack tool) {
        return rollExperience(level.getRandom());
    }

    /** Vanilla's experience drop: the roll, as the tool's enchantments leave it, as an orb at pos. */
    public void spawnAfterBreak(BlockState state, ServerLevel level, BlockPos pos, ItemStack tool, boolean dropExperience) {
        int experience = dropExperience
            ? EnchantmentHelper.processBlockExperience(level, tool, rollExperience(level.getRandom())) : 0;
        if (experience > 0) {
            ExperienceOrb.award(level, Vec3.atCenterOf(pos), experience);
        }
    }
}
