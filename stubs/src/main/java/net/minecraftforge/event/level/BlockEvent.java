// Stand-in for Forge's BlockEvent: BreakEvent, posted on a bus whose listeners can cancel the break.
package net.minecraftforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.eventbus.api.bus.CancellableEventBus;

public final class BlockEvent {
    private BlockEvent() {
    }

    /**
     * Forge's BreakEvent extends BlockEvent; here it stands alone, holding its own fields.
     */
    public static final class BreakEvent {
        public static final CancellableEventBus<BreakEvent> BUS = new CancellableEventBus<>();

        private final LevelAccessor level;
        private final BlockPos pos;
        private final BlockState state;
        private final Player player;

        public BreakEvent(LevelAccessor level, BlockPos pos, BlockState state, Player player) {
            this.level = level;
            this.pos = pos;
            this.state = state;
            this.player = player;
        }

        public LevelAccessor getLevel() {
            return level;
        }

        public BlockPos getPos() {
            return pos;
        }

        public BlockState getState() {
            return state;
        }

        public Player getPlayer() {
            return player;
        }
    }
}
