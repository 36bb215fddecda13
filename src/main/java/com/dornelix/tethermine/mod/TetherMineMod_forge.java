package com.dornelix.tethermine.mod;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(TetherMineMod_forge.MOD_ID)
public final class TetherMineMod_forge {
    public static final String MOD_ID = "tethermine";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * The platform must be set before the config loads, because config code may ask the holder for
     * the config directory and get() throws while it is unset.
     */
    public TetherMineMod_forge() {
        TetherMinePlatform.Holder.set(new ForgeTetherMinePlatform());
        TetherMineConfig_neoforge.load();

        BlockEvent.BreakEvent.BUS.addListener(this::onBlockBreak);
        RegisterCommandsEvent.BUS.addListener(this::onRegisterCommands);

        LOGGER.info("[TetherMine] Initialized - sneak while mining supported blocks.");
    }

    public boolean onBlockBreak(BlockEvent.BreakEvent event) {
        // Blocks broken in a non-Level world accessor are ignored and never cancelled.
        if (!(event.getLevel() instanceof Level level)) {
            return false;
        }

        Player player = event.getPlayer();
        // The block entity is read here, while the block still exists, because this event fires
        // before the removal.
        BlockEntity blockEntity = level.getBlockEntity(event.getPos());
        // A false return from the handler cancels the break, which this listener does by returning
        // true; true lets it proceed.
        return !OreVeinAnchorHandler_neoforge.onBreakAttempt(level, player, event.getPos(), event.getState(), blockEntity);
    }

    public void onRegisterCommands(RegisterCommandsEvent event) {
        TetherMineCommands.register(event.getDispatcher());
    }
}
