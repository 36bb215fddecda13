/*
 * Handles a sneaking player's block break on the server. If the broken block passes
 * OreFuzzyMatcher_neoforge.isOre, a breadth-first search over the 26 surrounding positions follows
 * connected blocks sharing its fuzzy key, and the farthest one from the start is broken instead.
 * breakAndDeliverDrops carries out that removal itself, handling drops, stats, experience, tool
 * use and hunger. onBreakAttempt returns true when it changed nothing and false once it has broken
 * a block.
 */
package com.dornelix.tethermine.mod;

import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongArrayFIFOQueue;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class OreVeinAnchorHandler_neoforge {
    private static final float BLOCK_BREAK_EXHAUSTION = 0.005F;
    /**
     * Starting sizes only; the collections grow past them, so the real scan cap is maxScanBlocks.
     */
    private static final int DEFAULT_UNLIMITED_SCAN_CAPACITY = 4096;
    private static final int MAX_PREALLOCATED_MATCHING_CAPACITY = 16_384;
    /**
     * The checked set also stores examined positions that failed to match, so it begins four times
     * larger than the distance map.
     */
    private static final int CHECKED_POSITION_CAPACITY_MULTIPLIER = 4;
    /**
     * All cells of the surrounding 3x3x3 cube, so blocks touching only at an edge or corner still
     * join a vein.
     */
    private static final int[][] NEIGHBOR_OFFSETS = createNeighborOffsets();

    private OreVeinAnchorHandler_neoforge() {
    }

    public static boolean onBreakAttempt(Level level, Player player, BlockPos anchorPos,
                                         BlockState anchorState, BlockEntity blockEntity) {
        // Every early true leaves the world unchanged: client levels, players not sneaking,
        // creative players unless the config allows them, and blocks isOre rejects.
        if (!(level instanceof ServerLevel serverLevel)) return true;
        if (!player.isShiftKeyDown()) return true;
        if (player.isCreative() && !TetherMineConfig_neoforge.enabledInCreative()) return true;
        if (!OreFuzzyMatcher_neoforge.isOre(anchorState)) return true;

        // A one-block vein yields null and the anchor is broken; otherwise only the farthest
        // matching block is broken.
        BlockPos farthest = findFarthestOreInVein(serverLevel, anchorPos, anchorState);
        if (farthest == null) {
            breakAndDeliverDrops(serverLevel, player, anchorPos);
            return false;
        }

        breakAndDeliverDrops(serverLevel, player, farthest);
        return false;
    }

    private static BlockPos findFarthestOreInVein(ServerLevel level, BlockPos anchorPos, BlockState anchorState) {
        Block anchorBlock = anchorState.getBlock();
        String key = OreFuzzyMatcher_neoforge.fuzzyKey(anchorBlock);
        long anchorLong = anchorPos.asLong();
        int maxScanBlocks = TetherMineConfig_neoforge.maxScanBlocks();
        boolean unlimitedScan = maxScanBlocks == 0;
        int matchingCapacity = initialMatchingCapacity(maxScanBlocks);
        int checkedCapacity = matchingCapacity * CHECKED_POSITION_CAPACITY_MULTIPLIER;

        Long2IntOpenHashMap distances = new Long2IntOpenHashMap(matchingCapacity);
        // -1 marks positions without a distance; each position is stored before being enqueued, so
        // the loop never sees it.
        distances.defaultReturnValue(-1);
        distances.put(anchorLong, 0);

        // Every examined position, matching or not, goes here so no position is read from the
        // level twice.
        LongOpenHashSet checkedPositions = new LongOpenHashSet(checkedCapacity);
        checkedPositions.add(anchorLong);

        LongArrayFIFOQueue queue = new LongArrayFIFOQueue(matchingCapacity);
        queue.enqueue(anchorLong);

        long farthestPos = anchorLong;
        int farthestDist = 0;
        int visitedCount = 1;

        // With maxScanBlocks 3, the anchor counts 1, two matches bring visitedCount to 3, the
        // inner break fires, then the outer condition stops the search.
        while (!queue.isEmpty() && (unlimitedScan || visitedCount < maxScanBlocks)) {
            long currentLong = queue.dequeueLong();
            int currentDist = distances.get(currentLong);
            BlockPos current = BlockPos.of(currentLong);

            for (int[] offset : NEIGHBOR_OFFSETS) {
                BlockPos neighborPos = current.offset(offset[0], offset[1], offset[2]);
                long neighborLong = neighborPos.asLong();
                if (!checkedPositions.add(neighborLong)) continue;

                BlockState neighborState = level.getBlockState(neighborPos);
                if (!OreFuzzyMatcher_neoforge.isOre(neighborState)) continue;
                // isOre also applies disabled lists and category switches to each neighbor; the
                // key test keeps the vein to the anchor's family.
                if (!key.equals(OreFuzzyMatcher_neoforge.fuzzyKey(neighborState.getBlock()))) continue;

                // Distances count 26-neighbour steps, so a block at offset (1,1,1) is 1 away
                // rather than 3.
                int newDist = currentDist + 1;
                distances.put(neighborLong, newDist);
                visitedCount++;

                // Equal distances go to the larger packed position, making the pick depend on
                // positions rather than discovery order.
                if (newDist > farthestDist || (newDist == farthestDist && neighborLong > farthestPos)) {
                    farthestDist = newDist;
                    farthestPos = neighborLong;
                }

                // The match that hits the limit still counts as a farthest candidate but is never
                // enqueued, so its neighbors go unexplored.
                if (!unlimitedScan && visitedCount >= maxScanBlocks) break;
                queue.enqueue(neighborLong);
            }
        }

        // Every match has distance at least 1, so farthestPos is still the anchor only when
        // nothing matched.
        if (farthestPos == anchorLong) return null;
        return BlockPos.of(farthestPos);
    }

    private static int initialMatchingCapacity(int maxScanBlocks) {
        // Unlimited scans start at 4096 entries; capped scans preallocate their limit, up to
        // 16384.
        if (maxScanBlocks == 0) return DEFAULT_UNLIMITED_SCAN_CAPACITY;
        return Math.min(maxScanBlocks, MAX_PREALLOCATED_MATCHING_CAPACITY);
    }

    private static int[][] createNeighborOffsets() {
        int[][] offsets = new int[26][3];
        int index = 0;
        for (int x = -1; x <= 1; x++) {
            for (int y = -1; y <= 1; y++) {
                for (int z = -1; z <= 1; z++) {
                    if (x == 0 && y == 0 && z == 0) continue;
                    offsets[index][0] = x;
                    offsets[index][1] = y;
                    offsets[index][2] = z;
                    index++;
                }
            }
        }
        return offsets;
    }

    private static void breakAndDeliverDrops(ServerLevel level, Player player, BlockPos targetPos) {
        // State, block entity and tool are captured before removal because drops and experience
        // need them once the block is gone.
        BlockState targetState = level.getBlockState(targetPos);
        BlockEntity targetBlockEntity = level.getBlockEntity(targetPos);
        ItemStack tool = player.getMainHandItem();

        // Blocks needing no particular tool always qualify; others only when the main-hand tool is
        // correct for them.
        boolean canDrop = !targetState.requiresCorrectToolForDrops() || tool.isCorrectToolForDrops(targetState);
        List<ItemStack> drops;
        if (player.isCreative()) {
            drops = List.of();
        } else {
            drops = canDrop ? Block.getDrops(targetState, level, targetPos, targetBlockEntity, player, tool)
                    : List.of();
        }

        // This call produces no drops, stats or experience, so those are applied here instead.
        level.removeBlock(targetPos, false);

        if (!player.isCreative()) {
            // Stats and experience require canDrop, but tool use and exhaustion apply to every
            // non-creative break, even one with no drops.
            if (canDrop) {
                player.awardStat(Stats.BLOCK_MINED.get(targetState.getBlock()));
                TetherMinePlatform.Holder.get().spawnExperience(level, targetPos, targetState, targetBlockEntity, player, tool);
            }
            tool.mineBlock(level, targetState, targetPos, player);
            player.causeFoodExhaustion(BLOCK_BREAK_EXHAUSTION);
        }

        double feetX = player.getX();
        double feetY = player.getY();
        double feetZ = player.getZ();
        // Each drop is copied and spawned at the player's feet with a slight upward push, not at
        // the broken block, which may be distant.
        for (ItemStack stack : drops) {
            if (stack.isEmpty()) continue;
            ItemEntity itemEntity = new ItemEntity(level, feetX, feetY, feetZ, stack.copy());
            itemEntity.setDeltaMovement(0, 0.05, 0);
            level.addFreshEntity(itemEntity);
        }

        // With a null player the sound reaches every nearby listener, breaker included, and it
        // plays at the player's position, not the block's.
        level.playSound(null, player.blockPosition(), targetState.getSoundType().getBreakSound(),
                SoundSource.BLOCKS, 1.0F, 1.0F);
    }
}
