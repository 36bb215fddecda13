/*
 * When a sneaking player starts to break an ore-like block, breaks the same-family block farthest
 * from it along connected matching blocks instead, and the clicked block stays in place.
 * onBreakAttempt is the pre-break hook. Returning true lets the normal break go ahead. Returning
 * false cancels it after this handler has already broken a block itself. findFarthestOreInVein
 * runs a breadth-first search over all 26 neighbours, using OreFuzzyMatcher for matching and
 * TetherMineConfig for the scan cap. breakAndDeliverDrops removes the chosen block and gives its
 * drops, experience and break sound to the player.
 */
package com.dornelix.tethermine.mod;

import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongArrayFIFOQueue;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class OreVeinAnchorHandler {

    /**
     * Exhaustion added to the player for each block broken outside creative mode.
     */
    private static final float BLOCK_BREAK_EXHAUSTION = 0.005f;
    /**
     * Starting size of the distance map and queue when the scan has no cap.
     */
    private static final int DEFAULT_UNLIMITED_SCAN_CAPACITY = 4096;
    /**
     * Limits up-front allocation, so a cap of 65536 reserves only 16384 slots and the maps grow
     * beyond that only if needed.
     */
    private static final int MAX_PREALLOCATED_MATCHING_CAPACITY = 16 * 1024;
    /**
     * The checked set is sized larger than the match map because every matched block probes up to
     * 26 neighbours, and most of those do not match.
     */
    private static final int CHECKED_POSITION_CAPACITY_MULTIPLIER = 4;
    private static final int[][] NEIGHBOR_OFFSETS = createNeighborOffsets();

    private OreVeinAnchorHandler() {}

    public static boolean onBreakAttempt(
            Level level,
            Player player,
            BlockPos anchorPos,
            BlockState anchorState,
            BlockEntity blockEntity) {

        // Client-side calls, breaks without sneaking and blocks that are not ore-like all fall
        // through to the normal break.
        if (!(level instanceof ServerLevel serverLevel)) {
            return true;
        }

        if (!player.isShiftKeyDown()) {
            return true;
        }

        if (!OreFuzzyMatcher.isOre(anchorState)) {
            return true;
        }

        // The result is null when no other matching block touches the anchor. The anchor is then
        // broken here rather than by the normal break, so its drops still go to the player.
        BlockPos farthest = findFarthestOreInVein(serverLevel, anchorPos, anchorState);
        if (farthest == null) {
            breakAndDeliverDrops(serverLevel, player, anchorPos);
            return false;
        }

        breakAndDeliverDrops(serverLevel, player, farthest);
        return false;
    }

    /**
     * Distance counts breadth-first steps through matching blocks, diagonals included, not
     * straight-line distance. Among blocks at the greatest distance, the larger packed position
     * wins, so the choice does not depend on hash or queue order.
     */
    private static BlockPos findFarthestOreInVein(
            ServerLevel level, BlockPos anchorPos, BlockState anchorState) {

        Block anchorBlock = anchorState.getBlock();
        String key = OreFuzzyMatcher.fuzzyKey(anchorBlock);
        long anchorLong = anchorPos.asLong();
        int maxScanBlocks = TetherMineConfig.maxScanBlocks();
        // visitedCount counts matched blocks including the anchor, and a cap of 0 disables the
        // limit.
        boolean unlimitedScan = maxScanBlocks == 0;
        int matchingCapacity = initialMatchingCapacity(maxScanBlocks);
        int checkedCapacity = matchingCapacity * CHECKED_POSITION_CAPACITY_MULTIPLIER;

        Long2IntOpenHashMap distances = new Long2IntOpenHashMap(matchingCapacity);
        // A default of -1 marks an absent entry. Only queued positions are looked up, and each of
        // those was stored first.
        distances.defaultReturnValue(-1);
        distances.put(anchorLong, 0);

        // Every position examined is recorded here, whether it matches or not, so no block state
        // is read twice during one scan.
        LongOpenHashSet checkedPositions = new LongOpenHashSet(checkedCapacity);
        checkedPositions.add(anchorLong);

        LongArrayFIFOQueue queue = new LongArrayFIFOQueue(matchingCapacity);
        queue.enqueue(anchorLong);

        long farthestPos = anchorLong;
        int farthestDist = 0;
        int visitedCount = 1;

        // With a cap of 2, the anchor counts as 1 and the first matching neighbour raises the
        // count to 2. The inner break then fires and this condition ends the scan.
        while (!queue.isEmpty() && (unlimitedScan || visitedCount < maxScanBlocks)) {
            long currentLong = queue.dequeueLong();
            int currentDist = distances.get(currentLong);

            BlockPos current = BlockPos.of(currentLong);

            for (int[] offset : NEIGHBOR_OFFSETS) {
                BlockPos neighborPos = current.offset(offset[0], offset[1], offset[2]);
                long neighborLong = neighborPos.asLong();

                if (!checkedPositions.add(neighborLong)) {
                    continue;
                }

                BlockState neighborState = level.getBlockState(neighborPos);
                if (!OreFuzzyMatcher.isOre(neighborState)) {
                    continue;
                }

                // The neighbour must share the anchor's family key, so an iron vein that touches
                // copper does not spread into the copper.
                if (!key.equals(OreFuzzyMatcher.fuzzyKey(neighborState.getBlock()))) {
                    continue;
                }

                int newDist = currentDist + 1;
                distances.put(neighborLong, newDist);
                visitedCount++;

                // The block is considered as the farthest candidate before the cap check below, so
                // the block that reaches the cap can still be chosen.
                if (newDist > farthestDist ||
                        (newDist == farthestDist && neighborLong > farthestPos)) {
                    farthestDist = newDist;
                    farthestPos = neighborLong;
                }

                // The capping neighbour is not queued, and the outer condition is now false, so
                // the search stops.
                if (!unlimitedScan && visitedCount >= maxScanBlocks) {
                    break;
                }

                queue.enqueue(neighborLong);
            }
        }

        // farthestPos still equals the anchor only when nothing matched, because every match has a
        // distance of at least 1 and so replaces the starting distance of 0.
        return farthestPos == anchorLong ? null : BlockPos.of(farthestPos);
    }

    /**
     * A cap of 512 gives 512 slots (2048 checked slots), 65536 gives 16384, and 0 (no cap) gives
     * 4096.
     */
    private static int initialMatchingCapacity(int maxScanBlocks) {
        if (maxScanBlocks == 0) {
            return DEFAULT_UNLIMITED_SCAN_CAPACITY;
        }
        return Math.min(maxScanBlocks, MAX_PREALLOCATED_MATCHING_CAPACITY);
    }

    /**
     * Builds every combination of -1, 0 and 1 on x, y and z except the origin (3×3×3−1 = 26),
     * ordered by x, then y, then z.
     */
    private static int[][] createNeighborOffsets() {
        int[][] offsets = new int[26][3];
        int index = 0;
        for (int x = -1; x <= 1; x++) {
            for (int y = -1; y <= 1; y++) {
                for (int z = -1; z <= 1; z++) {
                    if (x == 0 && y == 0 && z == 0) {
                        continue;
                    }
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
        BlockState targetState = level.getBlockState(targetPos);
        BlockEntity targetBlockEntity = level.getBlockEntity(targetPos);
        ItemStack tool = player.getMainHandItem();

        // Drops are allowed in creative mode, for blocks that need no particular tool, or when the
        // main-hand item is a correct tool for the block.
        boolean canDrop = player.isCreative()
                || !targetState.requiresCorrectToolForDrops()
                || tool.isCorrectToolForDrops(targetState);

        // The state and block entity were read before removeBlock, because removal clears the
        // position that getDrops would otherwise need.
        List<ItemStack> drops = canDrop
                ? Block.getDrops(targetState, level, targetPos, targetBlockEntity, player, tool)
                : List.of();

        level.removeBlock(targetPos, false);

        if (!player.isCreative()) {
            // The block's own experience, none with Silk Touch, lands at the player as the drops do.
            if (canDrop) {
                targetState.spawnAfterBreak(level, player.blockPosition(), tool, true);
            }
            // The tool is charged for the break with the target's state and position, as for a
            // normal break.
            tool.mineBlock(level, targetState, targetPos, player);
            player.causeFoodExhaustion(BLOCK_BREAK_EXHAUSTION);
        }

        double feetX = player.getX();
        double feetY = player.getY();
        double feetZ = player.getZ();

        // Copies of each non-empty stack spawn at the player's feet with a small upward velocity
        // of 0.05, so they are picked up almost at once.
        for (ItemStack stack : drops) {
            if (stack.isEmpty()) {
                continue;
            }
            ItemEntity itemEntity = new ItemEntity(level, feetX, feetY, feetZ, stack.copy());
            itemEntity.setDeltaMovement(0.0, 0.05, 0.0);
            level.addFreshEntity(itemEntity);
        }

        // A null player argument sends the sound to everyone nearby, including the breaker, at the
        // player's position rather than the block's.
        level.playSound(
                null,
                player.blockPosition(),
                targetState.getSoundType().getBreakSound(),
                SoundSource.BLOCKS,
                1.0f,
                1.0f);
    }
}
