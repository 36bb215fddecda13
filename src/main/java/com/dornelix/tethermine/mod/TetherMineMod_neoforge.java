/*
 * NeoForge entry point: the constructor sets the platform holder, loads the config (which needs
 * the holder) and registers this instance's annotated handlers on the game event bus. Break events
 * go to the same anchor handler the Fabric side uses, and a false result cancels the vanilla
 * break. Commands are registered on each command registration event.
 */
package com.dornelix.tethermine.mod;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(TetherMineMod_neoforge.MOD_ID)
public final class TetherMineMod_neoforge {

    public static final String MOD_ID = "tethermine";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public TetherMineMod_neoforge() {
        TetherMinePlatform.Holder.set(new NeoForgeTetherMinePlatform());
        TetherMineConfig_neoforge.load();
        NeoForge.EVENT_BUS.register(this);
        LOGGER.info("[TetherMine] Initialized - sneak while mining supported blocks.");
    }

    @SubscribeEvent
    public void onBlockBreak(BreakBlockEvent event) {
        // getLevel returns a level accessor. Events on anything that is not a full Level are
        // ignored and the break proceeds normally.
        if (!(event.getLevel() instanceof Level level)) {
            return;
        }

        Player player = event.getPlayer();
        // The block entity is looked up before the break completes, while it still exists, so the
        // handler receives it.
        BlockEntity blockEntity = level.getBlockEntity(event.getPos());
        boolean allowVanillaBreak = OreVeinAnchorHandler_neoforge.onBreakAttempt(
                level,
                player,
                event.getPos(),
                event.getState(),
                blockEntity
        );

        // Cancelling here stops the vanilla break, so the handler must return true whenever normal
        // breaking should go ahead.
        if (!allowVanillaBreak) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        TetherMineCommands.register(event.getDispatcher());
    }
}
