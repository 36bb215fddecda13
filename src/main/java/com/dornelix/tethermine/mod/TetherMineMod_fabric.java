/*
 * Fabric entry point: sets the Fabric platform holder before loading the config, because
 * configPath reads it. It then sends each before-break event to the shared anchor handler, whose
 * boolean result decides whether the vanilla break continues, and registers the mod's commands
 * whenever commands are registered.
 */
package com.dornelix.tethermine.mod;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TetherMineMod_fabric implements ModInitializer {

    public static final String MOD_ID = "tethermine";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        TetherMinePlatform.Holder.set(new FabricTetherMinePlatform());
        TetherMineConfig_neoforge.load();

        PlayerBlockBreakEvents.BEFORE.register(OreVeinAnchorHandler_neoforge::onBreakAttempt);
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                TetherMineCommands.register(dispatcher));

        LOGGER.info("[TetherMine] Initialized - sneak while mining supported blocks.");
    }
}
