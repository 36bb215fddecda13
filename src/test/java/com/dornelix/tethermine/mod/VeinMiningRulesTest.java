/*
 * Checks vein mining against a test host: most tests place blocks at adjacent positions along x,
 * set the player or the static config, break one block and then check which blocks turned to air,
 * what items and experience orbs appeared and how worn the held tool is. startMod constructs
 * TetherMineMod_neoforge and registers one extra block tagged only as an ore. Every test begins
 * from the default config, so settings made by one test do not carry into another.
 */
package com.dornelix.tethermine.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.fabricmc.fabric.api.tag.convention.v2.ConventionalBlockTags;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The rules that vein mining rests on, through the NeoForge start and the host's break path. */
class VeinMiningRulesTest extends TetherMineHost {
    /**
     * Neighbours one apart on x at one height: A touches B and B touches C, but A and C only
     * connect through B.
     */
    private static final BlockPos A = new BlockPos(0, 60, 0);
    private static final BlockPos B = new BlockPos(1, 60, 0);
    private static final BlockPos C = new BlockPos(2, 60, 0);

    @Override
    void startMod() {
        new TetherMineMod_neoforge();
        // Its id holds neither ore nor log, so only the c:ores tag can mark it as an ore in the
        // auto-detection test.
        Blocks.register("othermod:uraninite", new Block(null, 1, 1, 0, 0, 2, SoundType.STONE, ConventionalBlockTags.ORES));
    }

    @BeforeEach
    void defaults() {
        TetherMineConfig_neoforge.resetToDefaults();
    }

    @Test
    void notSneakingOrCreativeWithoutUseInCreativeBreaksNormally() {
        place("iron_ore", A, B);
        player.setShiftKeyDown(false);
        assertTrue(breakAt(A));
        assertTrue(isAir(A));
        assertFalse(isAir(B));
        // A sits at x 0, so the drop is expected at x 0.5, the block's centre.
        assertEquals(A.x() + 0.5, items().get(0).getX(), "normal drops stay at the block");

        player.setShiftKeyDown(true);
        player.setCreative(true);
        TetherMineConfig_neoforge.setEnabledInCreative(false);
        place("iron_ore", A);
        assertTrue(breakAt(A));
        assertTrue(isAir(A));
        assertFalse(isAir(B));

        TetherMineConfig_neoforge.setEnabledInCreative(true);
        place("iron_ore", C);
        // B still holds ore from the first step, and C now joins it. The single item and the
        // damage of 1 asserted below both come from the plain break of A at the start, so the
        // creative vein added neither.
        assertFalse(breakAt(B));
        assertTrue(isAir(C), "creative with Use in Creative on still mines the vein");
        assertEquals(1, items().size(), "but gives no drops");
        assertEquals(1, player.getMainHandItem().getDamageValue(), "nor wear");
    }

    @Test
    void aToolThatCannotHarvestWearsWithoutDropsAndSilkTouchGivesNoExperience() {
        place("iron_ore", A, B);
        player.setMainHandItem(new ItemStack("wooden_pickaxe", 1));
        breakAt(A);
        assertTrue(isAir(B));
        assertTrue(level.getEntities().isEmpty());
        assertEquals(1, player.getMainHandItem().getDamageValue());

        ItemStack silk = new ItemStack("iron_pickaxe", 1);
        silk.enchant(new RegistryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.SILK_TOUCH), 1);
        player.setMainHandItem(silk);
        breakAt(A);
        assertEquals(List.of("1 minecraft:iron_ore"), itemNames());
        assertTrue(orbs().isEmpty());
    }

    @Test
    void theEarlierFabricHandlerGivesTheBlocksExperienceAtThePlayer() {
        place("iron_ore", A, B);
        // Calls the Fabric handler directly with no block entity; false cancels the normal break,
        // as in Fabric's BEFORE event.
        assertFalse(OreVeinAnchorHandler.onBreakAttempt(level, player, A, level.getBlockState(A), null));
        assertTrue(isAir(B));
        assertEquals(1, orbs().size());
        assertTrue(Math.abs(orbs().get(0).getY() - player.getY()) <= 0.5);
    }

    @Test
    void theBlockLimitBoundsHowFarTheSearchReachesAndZeroIsUnlimited() {
        BlockPos d = new BlockPos(3, 60, 0);
        place("coal_ore", A, B, C, d);
        // With four ores from x 0 to 3 and a limit of 2, only A and B are taken, leaving C.
        TetherMineConfig_neoforge.setMaxScanBlocks(2);
        breakAt(A);
        assertTrue(isAir(B));
        assertFalse(isAir(C));

        place("coal_ore", B);
        // Zero lifts the limit, so the search reaches d at x 3.
        TetherMineConfig_neoforge.setMaxScanBlocks(0);
        breakAt(A);
        assertTrue(isAir(d));
    }

    @Test
    void familiesDecideWhatBelongsToOneVein() {
        place("oak_log", A);
        place("stripped_oak_wood", B);
        place("oak_wood", C);
        place("birch_log", new BlockPos(3, 60, 0));
        breakAt(A);
        assertTrue(isAir(C), "logs join their wood and stripped forms");
        assertFalse(isAir(new BlockPos(3, 60, 0)));

        newWorld();
        place("mangrove_roots", A);
        place("mangrove_log", B);
        breakAt(A);
        assertTrue(isAir(B), "mangrove roots join mangrove logs");

        newWorld();
        place("iron_ore", A);
        place("gold_ore", B, C);
        breakAt(A);
        assertTrue(isAir(A), "two ore kinds never join: the lone iron breaks itself");
        assertFalse(isAir(B) || isAir(C));

        newWorld();
        // Mapping the modded id onto iron_ore's family before placing it lets the chunk at B join
        // A's vein.
        TetherMineConfig_neoforge.addAdditionalBlock("othermod:tin_chunk", "iron_ore");
        place("iron_ore", A);
        place("othermod:tin_chunk", B);
        breakAt(A);
        assertTrue(isAir(B), "an additional block joins the family it names");
    }

    @Test
    void disabledBlocksAndTheOresAndLogsSwitches() {
        // Only the exact id given is left out; deepslate iron ore, a separate block, still vein
        // mines.
        TetherMineConfig_neoforge.saveFromEditor("512", "", "minecraft:iron_ore");
        assertFalse(veinMines("iron_ore"));
        assertTrue(veinMines("deepslate_iron_ore"));

        TetherMineConfig_neoforge.setOresEnabled(false);
        assertFalse(veinMines("coal_ore"));
        assertTrue(veinMines("spruce_log"));

        TetherMineConfig_neoforge.setLogsEnabled(false);
        assertFalse(veinMines("spruce_log"));
    }

    @Test
    void moddedOresAndLogsAreFoundByTagOrNameOnlyWhileAutoDetectionIsOn() {
        // uraninite matches through the tag alone and tin_ore through its id; marble, with
        // neither, is not vein mined.
        assertTrue(veinMines("othermod:uraninite"), "through the ores tag");
        assertTrue(veinMines("othermod:tin_ore"), "through the name");
        assertTrue(veinMines("othermod:maple_log"));
        assertFalse(veinMines("othermod:marble"));

        // Turning detection off only drops modded blocks: vanilla iron ore and oak logs still vein
        // mine.
        TetherMineConfig_neoforge.setAutoAssumeOtherOres(false);
        assertFalse(veinMines("othermod:uraninite"));
        assertFalse(veinMines("othermod:tin_ore"));
        assertTrue(veinMines("iron_ore"));

        TetherMineConfig_neoforge.setAutoAssumeOtherLogs(false);
        assertFalse(veinMines("othermod:maple_log"));
        assertTrue(veinMines("oak_log"));
    }
}
