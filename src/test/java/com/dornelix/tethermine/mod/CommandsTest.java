/*
 * Checks the /tethermine commands that the Fabric start registered. Before each test the settings
 * are reset through the command as an operator. Each test then runs chat lines at level 0 or 2 and
 * checks the replies, the written config file and, through veinMines, whether a sneak-break takes
 * the neighbouring block. The mod starts only once for the whole class and its settings are read
 * through static calls, so without that reset one test's edits would reach the next.
 */
package com.dornelix.tethermine.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** /tethermine through the dispatcher that the Fabric start filled. */
class CommandsTest extends TetherMineHost {
    /**
     * The permission level these tests treat as operator; level 0 stands for an ordinary player.
     */
    private static final int OPERATOR = 2;

    @Override
    void startMod() {
        startFabric();
    }

    @BeforeEach
    void defaults() {
        // Resets both the stored settings and the file; the host's own @BeforeEach separately
        // gives each test a fresh world.
        run(OPERATOR, "/tethermine reset");
    }

    private String file() throws IOException {
        return Files.readString(configFile);
    }

    @Test
    void operatorsEditTheSettingsThatTheNextSneakBreakUses() throws IOException {
        List<String> editors = List.of("ores false", "logs false", "autoOres false", "autoLogs false", "creative false",
            "maxBlocks 2", "addBlock othermod:tin_chunk", "removeBlock othermod:tin_chunk", "reload", "reset");
        // For every editing subcommand, level 0 gets the dispatcher's unknown-command reply and
        // the file stays identical, so the edits are unreachable rather than only refused.
        for (String editor : editors) {
            String before = file();
            assertTrue(texts(0, "/tethermine " + editor).get(0).startsWith("Unknown or incomplete command"), editor);
            assertEquals(before, file(), editor);
        }

        assertEquals(List.of("Mine Ores: false."), texts(OPERATOR, "/tethermine ores false"));
        assertTrue(file().contains("\"mine_ores\": false"));
        assertFalse(veinMines("iron_ore"));
        run(OPERATOR, "/tethermine logs false");
        assertTrue(file().contains("\"mine_logs\": false"));
        assertFalse(veinMines("oak_log"));
        // Reset before the auto-detect checks, so the ores and logs switches turned off above
        // cannot hide their effect.
        run(OPERATOR, "/tethermine reset");
        assertTrue(veinMines("iron_ore") && veinMines("oak_log"));

        run(OPERATOR, "/tethermine autoOres false");
        assertTrue(file().contains("\"auto_detect_ores\": false"));
        // With auto-detection off, the modded ore no longer vein-mines, as the later logs check
        // shows for the modded log.
        assertFalse(veinMines("othermod:tin_ore"));
        run(OPERATOR, "/tethermine autoLogs false");
        assertTrue(file().contains("\"auto_detect_logs\": false"));
        assertFalse(veinMines("othermod:maple_log"));

        assertEquals(List.of("Added othermod:tin_chunk to TetherMine."), texts(OPERATOR, "/tethermine addBlock othermod:tin_chunk"));
        assertTrue(file().contains("othermod:tin_chunk"));
        assertTrue(veinMines("othermod:tin_chunk"));
        assertEquals(List.of("Removed othermod:tin_chunk from TetherMine."),
            texts(OPERATOR, "/tethermine removeBlock othermod:tin_chunk"));
        assertFalse(file().contains("othermod:tin_chunk"));
        assertFalse(veinMines("othermod:tin_chunk"));

        run(OPERATOR, "/tethermine creative false");
        assertTrue(file().contains("\"enable_in_creative\": false"));
        player.setCreative(true);
        assertFalse(veinMines("iron_ore"));
        player.setCreative(false);

        run(OPERATOR, "/tethermine maxBlocks 2");
        assertTrue(file().contains("\"max_blocks_per_mine\": 2"));
        // veinMines places its blocks at (20,60,20) and (21,60,20), so (22,60,20) extends the same
        // line; with a limit of 2 the neighbour is taken but this third block stays.
        BlockPos third = new BlockPos(22, 60, 20);
        place("iron_ore", third);
        assertTrue(veinMines("iron_ore"));
        assertFalse(isAir(third), "the search stops at two blocks");
        // Clears the leftover third block so later veinMines calls start from an empty world.
        newWorld();

        // Editing the file directly and then reloading shows that reload reads the file, and the
        // reset that follows writes the defaults back.
        Files.writeString(configFile, file().replace("\"mine_ores\": true", "\"mine_ores\": false"));
        assertEquals(List.of("TetherMine configuration reloaded."), texts(OPERATOR, "/tethermine reload"));
        assertFalse(veinMines("iron_ore"));
        assertEquals(List.of("TetherMine configuration reset to defaults."), texts(OPERATOR, "/tethermine reset"));
        assertTrue(file().contains("\"mine_ores\": true"));
        assertTrue(veinMines("iron_ore"));
    }

    @Test
    void anyoneSeesTheSettingsButOnlyOperatorsGetClickToToggleValues() {
        // Both listings have six lines with the same text; they differ only in the click events on
        // the first sibling of each line.
        List<Component> player = run(0, "/tethermine config");
        List<Component> operator = run(OPERATOR, "/tethermine");
        assertEquals(6, player.size());
        assertEquals(player.stream().map(Component::getString).toList(), operator.stream().map(Component::getString).toList());
        assertNull(player.get(0).getSiblings().get(0).getStyle().getClickEvent());
        // The toggle names the opposite of the current value: while ores is true it runs "ores
        // false", and after the change it runs "ores true".
        assertEquals(new ClickEvent.RunCommand("/tethermine ores false"),
            operator.get(0).getSiblings().get(0).getStyle().getClickEvent());
        run(OPERATOR, "/tethermine ores false");
        assertEquals(new ClickEvent.RunCommand("/tethermine ores true"),
            run(OPERATOR, "/tethermine").get(0).getSiblings().get(0).getStyle().getClickEvent());
    }

    @Test
    void maxBlocksIsClampedShowsZeroAsUnlimitedAndRefusesBadInput() {
        // A limit of 1 is raised to 2, and 0 is reported as Unlimited, both in the reply and in
        // the sixth listing line.
        assertEquals(List.of("Maximum Blocks Per Mine set to 2."), texts(OPERATOR, "/tethermine maxBlocks 1"));
        assertEquals(List.of("Maximum Blocks Per Mine set to Unlimited."), texts(OPERATOR, "/tethermine maxBlocks 0"));
        assertEquals("Maximum Blocks Per Mine Unlimited", texts(0, "/tethermine").get(5));

        // No bad input gets a "Maximum" reply, and the stored value stays at the 0 set above.
        for (String bad : List.of("maxBlocks 65537", "maxBlocks abc", "maxBlocks", "ores maybe", "nonsense")) {
            assertFalse(texts(OPERATOR, "/tethermine " + bad).get(0).startsWith("Maximum"), bad);
        }
        assertEquals(0, TetherMineConfig_neoforge.maxScanBlocks());
    }

    @Test
    void addBlockReplacesAnEarlierEntryAndRemovingAnUnlistedIdSaysSo() {
        assertEquals(List.of("Added othermod:tin_chunk to the iron_ore family."),
            texts(OPERATOR, "/tethermine addBlock othermod:tin_chunk iron_ore"));
        assertEquals("othermod:tin_chunk = iron_ore", TetherMineConfig_neoforge.additionalBlocksEditorText());
        // Adding the same id again replaces its earlier line, here dropping the family; only one
        // line remains.
        run(OPERATOR, "/tethermine addBlock othermod:tin_chunk");
        assertEquals("othermod:tin_chunk", TetherMineConfig_neoforge.additionalBlocksEditorText());
        run(OPERATOR, "/tethermine addBlock othermod:tin_chunk copper_ore");
        assertEquals("othermod:tin_chunk = copper_ore", TetherMineConfig_neoforge.additionalBlocksEditorText());

        // Removing an id that is not listed gets its own reply and leaves the list unchanged.
        assertEquals(List.of("othermod:lead_ore is not in Additional Blocks."),
            texts(OPERATOR, "/tethermine removeBlock othermod:lead_ore"));
        assertEquals("othermod:tin_chunk = copper_ore", TetherMineConfig_neoforge.additionalBlocksEditorText());
    }
}
