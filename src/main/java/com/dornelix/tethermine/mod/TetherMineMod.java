package com.dornelix.tethermine.mod;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Entry point for TetherMine.
 * <p>
 * Loads the config and registers the {@link OreVeinAnchorHandler} to intercept
 * a player's block breaking so the farthest matching block in the vein is broken.
 */
public final class TetherMineMod implements ModInitializer {
    public static final String MOD_ID = "tethermine";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        TetherMineConfig.load();
        
        // Listen to the Fabric hook for when a player attempts to break a block.
        PlayerBlockBreakEvents.BEFORE.register(OreVeinAnchorHandler::onBreakAttempt);
        
        LOGGER.info("[TetherMine] Initialized - sneak while mining supported blocks.");
    }
}
