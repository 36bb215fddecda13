/*
 * Writes config/tethermine.json by hand and calls load to check how the file is read back. Old key
 * names are accepted and rewritten under the current names, while ids are trimmed, lowercased and
 * given the minecraft namespace, with the trailing "# note" dropped. A file that fails to parse
 * leaves the defaults in force and stays on disk as written.
 */
package com.dornelix.tethermine.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** The rules by which config/tethermine.json is read back. */
class ConfigFileTest extends TetherMineHost {
    @Override
    void startMod() {
        new TetherMineMod_forge();
    }

    @Test
    void legacyKeysAreMigratedAndIdsNormalized() throws IOException {
        Files.writeString(configFile, """
            {"enable_ores": false, "max_scan_blocks": 64, "disable_in_creative": true,
             "additional_blocks": [" Othermod:Tin_Chunk = Iron_Ore # tin"], "disabled_blocks": [" Oak_Log "]}
            """);
        TetherMineConfig_neoforge.load();

        assertFalse(TetherMineConfig_neoforge.oresEnabled());
        assertEquals(64, TetherMineConfig_neoforge.maxScanBlocks());
        assertFalse(TetherMineConfig_neoforge.enabledInCreative());
        assertEquals("othermod:tin_chunk = iron_ore", TetherMineConfig_neoforge.additionalBlocksEditorText());
        assertTrue(TetherMineConfig_neoforge.isDisabledBlock("minecraft:oak_log"));
        // The file has no vanilla_ores list, so that list takes its default contents.
        assertTrue(TetherMineConfig_neoforge.isVanillaOreBlock("minecraft:deepslate_iron_ore"), "missing lists get defaults");
        String rewritten = Files.readString(configFile);
        assertTrue(rewritten.contains("\"mine_ores\": false") && !rewritten.contains("enable_ores"));
    }

    @Test
    void aBrokenFileIsKeptWhileTheDefaultsApply() throws IOException {
        // Set to 64 first, so the 512 read afterwards proves the failed load restored the defaults
        // instead of keeping the old value.
        TetherMineConfig_neoforge.setMaxScanBlocks(64);
        Files.writeString(configFile, "{ \"mine_ores\": ");
        TetherMineConfig_neoforge.load();

        assertEquals(512, TetherMineConfig_neoforge.maxScanBlocks());
        assertEquals("{ \"mine_ores\": ", Files.readString(configFile));
    }
}
