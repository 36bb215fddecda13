/*
 * Keeps the mod's settings in static state, read from and written to tethermine.json in the Fabric
 * config folder as pretty-printed JSON through Gson. load, resetToDefaults and saveFromEditor
 * change state in the same order: replace data with a normalized object, rebuild the
 * additionalBlockFamilies lookup from its lines, write the file where that path writes, and clear
 * the OreFuzzyMatcher caches so no old answers survive. Block ids are normalized to lower case,
 * with a "minecraft:" namespace added when none is given, both when stored and when looked up, so
 * queries match regardless of case or a missing namespace. Editor text has one entry per line and
 * allows # comments.
 */
package com.dornelix.tethermine.mod;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.fabricmc.loader.api.FabricLoader;

public final class TetherMineConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String CONFIG_FILE_NAME = "tethermine.json";
    /**
     * The scan cap is kept between 2 and 65536, and 0 is kept as the value meaning no cap.
     */
    private static final int DEFAULT_MAX_SCAN_BLOCKS = 512;
    private static final int MIN_MAX_SCAN_BLOCKS = 2;
    private static final int MAX_MAX_SCAN_BLOCKS = 65_536;

    /**
     * Replaced as a whole object on each change, never edited field by field from outside.
     */
    private static ConfigData data = ConfigData.defaults();
    /**
     * Derived from data.additional_blocks and rebuilt after each replacement of data. Line order
     * is kept, and a later line for the same id overwrites the earlier family.
     */
    private static Map<String, String> additionalBlockFamilies = new LinkedHashMap<>();

    private TetherMineConfig() {}

    /**
     * A missing file is created with defaults. An empty file, for which Gson returns null, also
     * gives defaults. A read or parse failure gives defaults and a log entry, but the file is not
     * rewritten, so its contents stay on disk.
     */
    public static void load() {
        Path path = configPath();
        if (Files.notExists(path)) {
            data = ConfigData.defaults();
            rebuildAdditionalBlockFamilies();
            writeConfig(path);
            OreFuzzyMatcher.clearCaches();
            return;
        }

        try (Reader reader = Files.newBufferedReader(path)) {
            ConfigData loaded = GSON.fromJson(reader, ConfigData.class);
            // Gson uses ConfigData's no-arg constructor, so keys missing from the file keep the
            // field initializer values. normalized() turns explicit nulls into empty collections.
            data = loaded == null ? ConfigData.defaults() : loaded.normalized();
        } catch (IOException | RuntimeException exception) {
            TetherMineMod.LOGGER.warn("[TetherMine] Failed to read config; using defaults.", exception);
            data = ConfigData.defaults();
        }

        rebuildAdditionalBlockFamilies();
        OreFuzzyMatcher.clearCaches();
    }

    public static Path configPath() {
        return FabricLoader.getInstance().getConfigDir().resolve(CONFIG_FILE_NAME);
    }

    public static void resetToDefaults() {
        data = ConfigData.defaults();
        rebuildAdditionalBlockFamilies();
        writeConfig(configPath());
        OreFuzzyMatcher.clearCaches();
    }

    /**
     * Keeps the current scan cap by passing its text form through the three-argument parse.
     */
    public static void saveFromEditor(String additionalBlocksText, String disabledBlocksText) {
        saveFromEditor(Integer.toString(data.max_scan_blocks), additionalBlocksText, disabledBlocksText);
    }

    /**
     * All three parses run before data is assigned, so an IllegalArgumentException from any of
     * them leaves the previous config and the file untouched.
     */
    public static void saveFromEditor(
            String maxScanBlocksText,
            String additionalBlocksText,
            String disabledBlocksText) {
        ConfigData edited = new ConfigData();
        edited.max_scan_blocks = parseMaxScanBlocks(maxScanBlocksText);
        edited.additional_blocks = parseAdditionalBlockLines(additionalBlocksText);
        edited.disabled_blocks = parseDisabledBlocks(disabledBlocksText);
        data = edited.normalized();
        rebuildAdditionalBlockFamilies();
        writeConfig(configPath());
        OreFuzzyMatcher.clearCaches();
    }

    /**
     * Lines come out in their stored order, each already in the form "id" or "id = family".
     */
    public static String additionalBlocksEditorText() {
        StringBuilder builder = new StringBuilder();
        for (String entry : data.additional_blocks) {
            if (!builder.isEmpty()) {
                builder.append('\n');
            }
            builder.append(entry);
        }
        return builder.toString();
    }

    /**
     * Sorted through a TreeSet, because the backing HashSet has no stable order.
     */
    public static String disabledBlocksEditorText() {
        StringBuilder builder = new StringBuilder();
        for (String blockId : new TreeSet<>(data.disabled_blocks)) {
            if (!builder.isEmpty()) {
                builder.append('\n');
            }
            builder.append(blockId);
        }
        return builder.toString();
    }

    /**
     * "RAW_IRON_BLOCK" matches the stored "minecraft:raw_iron_block".
     */
    public static boolean isAdditionalBlock(String blockId) {
        return additionalBlockFamilies.containsKey(normalizeBlockId(blockId));
    }

    public static boolean isDisabledBlock(String blockId) {
        return data.disabled_blocks.contains(normalizeBlockId(blockId));
    }

    /**
     * Returns null for ids that are not listed, and OreFuzzyMatcher then derives the key from the
     * block name.
     */
    public static String configuredFamilyFor(String blockId) {
        return additionalBlockFamilies.get(normalizeBlockId(blockId));
    }

    public static int maxScanBlocks() {
        return data.max_scan_blocks;
    }

    public static String maxScanBlocksEditorText() {
        return Integer.toString(data.max_scan_blocks);
    }

    /**
     * Creates the parent folders first. An IOException is only logged, and the in-memory settings
     * stay as they are.
     */
    private static void writeConfig(Path path) {
        try {
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path)) {
                GSON.toJson(data, writer);
            }
        } catch (IOException exception) {
            TetherMineMod.LOGGER.warn("[TetherMine] Failed to write default config.", exception);
        }
    }

    /**
     * " Iron_Ore " becomes "minecraft:iron_ore", and "Create:Zinc_Ore" becomes "create:zinc_ore"
     * with its own namespace kept.
     */
    private static String normalizeBlockId(String blockId) {
        String normalized = blockId.trim().toLowerCase(Locale.ROOT);
        return normalized.indexOf(':') >= 0 ? normalized : "minecraft:" + normalized;
    }

    private static String normalizeFamily(String family) {
        return family.trim().toLowerCase(Locale.ROOT);
    }

    /**
     * 1 and -5 become 2, 100000 becomes 65536, and 0 stays 0.
     */
    private static int clampMaxScanBlocks(int value) {
        if (value == 0) {
            // 0 means "unlimited"
            return 0;
        }
        return Math.max(MIN_MAX_SCAN_BLOCKS, Math.min(MAX_MAX_SCAN_BLOCKS, value));
    }

    /**
     * " 300 " gives 300. Text that is not a number becomes an IllegalArgumentException carrying a
     * message meant for the editor.
     */
    private static int parseMaxScanBlocks(String text) {
        try {
            return clampMaxScanBlocks(Integer.parseInt(text.trim()));
        } catch (NumberFormatException exception) {
            throw new IllegalArgumentException("Max scan blocks must be a whole number.");
        }
    }

    /**
     * The strict editor parse: blank and comment-only lines are skipped, but a line with an empty
     * id or an empty family rejects the whole text. "Raw_Tin_Block = Tin_Ore # x" is stored as
     * "minecraft:raw_tin_block = tin_ore".
     */
    private static List<String> parseAdditionalBlockLines(String text) {
        List<String> parsed = new ArrayList<>();
        for (String rawLine : text.split("\\R")) {
            String line = stripComment(rawLine);
            if (line.isBlank()) {
                continue;
            }

            // A limit of 2 splits only at the first '=', and any later '=' stays inside the
            // family.
            String[] parts = line.split("=", 2);
            if (parts[0].isBlank() || (parts.length == 2 && parts[1].isBlank())) {
                throw new IllegalArgumentException(
                        "Expected additional block line like: block_id or block_id = family_key");
            }

            String blockId = normalizeBlockId(parts[0]);
            if (parts.length == 2) {
                parsed.add(blockId + " = " + normalizeFamily(parts[1]));
            } else {
                parsed.add(blockId);
            }
        }
        return parsed;
    }

    /**
     * The lenient reader: null, blank and malformed lines are skipped rather than rejected. A line
     * without a family uses the id's path, so "minecraft:ancient_debris" gets the family
     * "ancient_debris".
     */
    private static Map<String, String> parseAdditionalBlockFamilies(List<String> lines) {
        Map<String, String> parsed = new LinkedHashMap<>();
        if (lines == null) {
            return parsed;
        }

        for (String rawLine : lines) {
            if (rawLine == null) {
                continue;
            }
            String line = stripComment(rawLine);
            if (line.isBlank()) {
                continue;
            }

            String[] parts = line.split("=", 2);
            if (parts[0].isBlank() || (parts.length == 2 && parts[1].isBlank())) {
                continue;
            }

            String blockId = normalizeBlockId(parts[0]);
            String family = parts.length == 2
                    ? normalizeFamily(parts[1])
                    : familyFromBlockId(blockId);
            parsed.put(blockId, family);
        }
        return parsed;
    }

    private static void rebuildAdditionalBlockFamilies() {
        additionalBlockFamilies = parseAdditionalBlockFamilies(data.additional_blocks);
    }

    /**
     * Every non-blank line left after comment removal becomes a normalized id, and duplicates
     * collapse in the set.
     */
    private static Set<String> parseDisabledBlocks(String text) {
        Set<String> parsed = new HashSet<>();
        for (String rawLine : text.split("\\R")) {
            String line = stripComment(rawLine);
            if (!line.isBlank()) {
                parsed.add(normalizeBlockId(line));
            }
        }
        return parsed;
    }

    /**
     * Everything from the first '#' onward is removed, so an id can never contain '#'.
     */
    private static String stripComment(String line) {
        int commentStart = line.indexOf('#');
        return (commentStart >= 0 ? line.substring(0, commentStart) : line).trim();
    }

    /**
     * "minecraft:ancient_debris" gives "ancient_debris".
     */
    private static String familyFromBlockId(String blockId) {
        int namespaceSeparator = blockId.indexOf(':');
        return namespaceSeparator >= 0 ? blockId.substring(namespaceSeparator + 1) : blockId;
    }

    /**
     * The shape Gson reads and writes, and the snake_case field names are the JSON keys.
     */
    private static final class ConfigData {
        int max_scan_blocks = DEFAULT_MAX_SCAN_BLOCKS;
        List<String> additional_blocks = new ArrayList<>();
        Set<String> disabled_blocks = new HashSet<>();

        /**
         * The raw ore blocks are put in their ore's family so they join ore veins, and ancient
         * debris forms its own family.
         */
        static ConfigData defaults() {
            ConfigData config = new ConfigData();
            config.additional_blocks.add("minecraft:raw_iron_block = iron_ore");
            config.additional_blocks.add("minecraft:raw_gold_block = gold_ore");
            config.additional_blocks.add("minecraft:raw_copper_block = copper_ore");
            config.additional_blocks.add("minecraft:ancient_debris");
            return config.normalized();
        }

        /**
         * Normalizes in place and returns the same object, so callers can assign the result
         * directly.
         */
        ConfigData normalized() {
            max_scan_blocks = clampMaxScanBlocks(max_scan_blocks);
            additional_blocks = normalizeAdditionalBlockLines(additional_blocks);
            disabled_blocks = normalizeSet(disabled_blocks);
            return this;
        }

        /**
         * Follows the same rules as the strict editor parse, but drops bad lines instead of
         * throwing, so a hand-edited file with a faulty line still loads.
         */
        private static List<String> normalizeAdditionalBlockLines(List<String> values) {
            List<String> normalized = new ArrayList<>();
            if (values == null) {
                return normalized;
            }

            for (String rawLine : values) {
                if (rawLine == null) {
                    continue;
                }
                String line = stripComment(rawLine);
                if (line.isBlank()) {
                    continue;
                }

                String[] parts = line.split("=", 2);
                if (parts[0].isBlank() || (parts.length == 2 && parts[1].isBlank())) {
                    continue;
                }

                String blockId = normalizeBlockId(parts[0]);
                if (parts.length == 2) {
                    normalized.add(blockId + " = " + normalizeFamily(parts[1]));
                } else {
                    normalized.add(blockId);
                }
            }
            return normalized;
        }

        private static Set<String> normalizeSet(Set<String> values) {
            Set<String> normalized = new HashSet<>();
            if (values == null) {
                return normalized;
            }
            for (String value : values) {
                if (value != null && !value.isBlank()) {
                    normalized.add(normalizeBlockId(value));
                }
            }
            return normalized;
        }
    }
}
