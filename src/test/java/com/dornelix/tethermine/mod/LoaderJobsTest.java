/*
 * Runs the start and vein-mining checks once per loader, with each subclass supplying startMod.
 * The overridden startGame captures the config file right after the mod starts, before any test
 * can change it. The first test checks the defaults the start wrote and a single-block break
 * handled by the mod. The second sneak-breaks one clicked block of a five-block vein again and
 * again, showing that each break takes the farthest remaining block and counts drops, experience,
 * tool wear, stats, exhaustion and sounds per block.
 */
package com.dornelix.tethermine.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The start and the vein-mining job, run once for each loader by its subclass. */
abstract class LoaderJobsTest extends TetherMineHost {
    private String configAtStart;

    @Override
    @BeforeAll
    void startGame() throws IOException {
        // Must run first: it creates the game directory and starts the mod, which writes the file
        // read next.
        super.startGame();
        configAtStart = Files.readString(configFile);
    }

    @Test
    void startWritesDefaultConfigAndRegistersBreakHandlerAndCommand() {
        JsonObject config = JsonParser.parseString(configAtStart).getAsJsonObject();
        assertEquals(512, config.get("max_blocks_per_mine").getAsInt());
        assertTrue(config.get("mine_ores").getAsBoolean());
        assertTrue(config.getAsJsonArray("vanilla_ores").toString().contains("minecraft:deepslate_iron_ore = iron_ore"));

        assertEquals(List.of("Mine Ores true", "Mine Logs true", "Detect Modded Ores true", "Detect Modded Logs true",
            "Use in Creative true", "Maximum Blocks Per Mine 512"), texts(0, "/tethermine"));

        BlockPos lone = new BlockPos(5, 60, 5);
        place("iron_ore", lone);
        // breakAt returns false because the event was cancelled, yet the block is gone and one raw
        // iron lies at the player's position.
        assertFalse(breakAt(lone), "the loader's break event is cancelled");
        assertTrue(isAir(lone));
        assertEquals(List.of("1 minecraft:raw_iron"), itemNames());
        assertEquals(player.position(), items().get(0).position());
    }

    @Test
    void sneakBreakTakesTheFarthestBlockOfTheVeinAndTheClickedOneLast() {
        BlockPos clicked = new BlockPos(10, 60, 10);
        // Each block touches the previous one, some only diagonally, and two are deepslate iron.
        // The whole chain counts as one vein, and (14,61,11) is the farthest from the clicked
        // block.
        List<BlockPos> vein = List.of(clicked, new BlockPos(11, 60, 10), new BlockPos(12, 60, 10),
            new BlockPos(13, 61, 10), new BlockPos(14, 61, 11));
        place("iron_ore", vein.get(0), vein.get(2), vein.get(4));
        place("deepslate_iron_ore", vein.get(1), vein.get(3));

        breakAt(clicked);
        assertTrue(isAir(vein.get(4)));
        // Four of the five blocks remain after the first break, which shows each break removes
        // exactly one block.
        assertEquals(4, level.getBlocks().size());
        assertEquals(List.of("1 minecraft:raw_iron"), itemNames());
        assertEquals(1, orbs().size());
        assertTrue(Math.abs(orbs().get(0).getY() - player.getY()) <= 0.5, "experience at the player");
        assertEquals(1, player.getMainHandItem().getDamageValue());

        List<BlockPos> removed = new ArrayList<>(List.of(vein.get(4)));
        // Records which position disappears on each of the four further breaks, so the order can
        // be compared.
        for (int i = 0; i < 4; i++) {
            List<BlockPos> before = new ArrayList<>(level.getBlocks().keySet());
            breakAt(clicked);
            before.removeAll(level.getBlocks().keySet());
            removed.addAll(before);
        }
        // Farthest first and the clicked block last.
        assertEquals(List.of(vein.get(4), vein.get(3), vein.get(2), vein.get(1), clicked), removed);
        assertEquals(5, items().size());
        assertTrue(items().stream().allMatch(item -> item.position().equals(player.position())));
        assertEquals(5, orbs().stream().mapToInt(ExperienceOrb::getValue).sum());
        assertEquals(5, player.getMainHandItem().getDamageValue());
        // Only the three plain iron_ore blocks count here; the two deepslate ones count under
        // their own block.
        assertEquals(3, player.getStat(Stats.BLOCK_MINED.get(Blocks.byId("iron_ore"))));
        // Five breaks add 0.025 in total, which is 0.005 exhaustion per block.
        assertEquals(0.025F, player.getExhaustion(), 1e-6);
        assertEquals(5, level.getSounds().size());
    }
}
