// Stand-in for Minecraft's ServerPlayerGameMode: a player's block break, with the loaders' break events fired first.
package net.minecraft.server.level;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.level.BlockEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

public class ServerPlayerGameMode {
    private final ServerLevel level;
    private final Player player;

    public ServerPlayerGameMode(ServerLevel level, Player player) {
        this.level = level;
        this.player = player;
    }

    /**
     * Fires Fabric's BEFORE, Forge's BreakEvent and NeoForge's BreakBlockEvent, of which only the
     * running loader's have listeners. Unless one cancels, the normal break follows: the block goes,
     * and outside creative the tool wears and a harvesting tool gives the stat, exhaustion, and the
     * drops and experience at the block. Returns whether the normal break ran.
     */
    public boolean destroyBlock(BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (!PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, player, pos, state, blockEntity)) {
            return false;
        }
        if (BlockEvent.BreakEvent.BUS.post(new BlockEvent.BreakEvent(level, pos, state, player))
            || NeoForge.EVENT_BUS.post(new BreakBlockEvent(level, pos, state, player)).isCanceled()) {
            return false;
        }

        ItemStack tool = player.getMainHandItem();
        level.removeBlock(pos, false);
        level.playSound(null, pos, state.getSoundType().getBreakSound(), SoundSource.BLOCKS, 1.0F, 1.0F);
        if (player.isCreative()) {
            return true;
        }
        tool.mineBlock(level, state, pos, player);
        if (!state.requiresCorrectToolForDrops() || tool.isCorrectToolForDrops(state)) {
            player.awardStat(Stats.BLOCK_MINED.get(state.getBlock()));
            player.causeFoodExhaustion(0.005F);
            for (ItemStack drop : Block.getDrops(state, level, pos, blockEntity, player, tool)) {
                // Drops appear at the block's centre here; Minecraft scatters them slightly.
                level.addFreshEntity(new ItemEntity(level, pos.x() + 0.5, pos.y() + 0.5, pos.z() + 0.5, drop));
            }
            state.spawnAfterBreak(level, pos, tool, true);
        }
        // Unlike Minecraft, Fabric's AFTER break event is not fired here.
        return true;
    }
}
