/*
 * Keeps the mod's settings in one static ConfigData_fabric object, reads and writes it as a JSON
 * file in the platform config directory, and answers block lookups against it. Entries in the
 * block lists are text lines like "block_id" or "block_id = family", where "#" starts a comment
 * and an ID without a namespace gets "minecraft:". Three lookup maps from block ID to family key
 * are derived from those lists. For that reason every path that changes data goes on to call
 * rebuildBlockFamilies, then writes the file (except after a failed load) and clears
 * OreFuzzyMatcher_fabric caches. Changing data without that sequence leaves the lookups stale.
 */
package com.dornelix.tethermine.mod;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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

public final class TetherMineConfig_fabric {
    /**
     * Gson's default HTML escaping would write "=" as a unicode escape, so disabling it keeps the
     * "block_id = family" entries readable in the file.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private static final String CONFIG_FILE_NAME = "tethermine.json";
    /**
     * The allowed range is 2 to 65536; clampMaxScanBlocks also lets 0 through unchanged.
     */
    private static final int DEFAULT_MAX_SCAN_BLOCKS = 512;
    private static final int MIN_MAX_SCAN_BLOCKS = 2;
    private static final int MAX_MAX_SCAN_BLOCKS = 65536;
    /**
     * Current settings, shared by all static methods; load, reset and editor saves replace the
     * object, while the setters change it in place.
     */
    private static ConfigData_fabric data = ConfigData_fabric.defaults();
    /**
     * Derived from data.additional_blocks by rebuildBlockFamilies and keyed by normalized block
     * ID; editing these maps directly is undone at the next rebuild.
     */
    private static Map<String, String> additionalBlockFamilies = new LinkedHashMap<>();
    private static Map<String, String> vanillaOreFamilies = new LinkedHashMap<>();
    private static Map<String, String> vanillaLogFamilies = new LinkedHashMap<>();

    private TetherMineConfig_fabric() {}

    /**
     * The order matters: data is set first, the maps are rebuilt from it, the file is written, and
     * only then are matcher caches cleared, so cached results never outlive the settings they came
     * from.
     */
    public static void load() {
        Path path = configPath();
        // A missing file is created with the defaults, so the user gets a full file to edit.
        if (Files.notExists(path)) {
            data = ConfigData_fabric.defaults();
            rebuildBlockFamilies();
            writeConfig(path);
            OreFuzzyMatcher_fabric.clearCaches();
            return;
        }

        // A file that is unreadable, not a JSON object, or has wrongly typed fields falls back to
        // defaults. The file itself is then left as it is, so a broken file is not overwritten.
        boolean readable = true;
        try (Reader reader = Files.newBufferedReader(path)) {
            // An empty file parses to JSON null and a top-level array is not an object; either way
            // getAsJsonObject throws and the catch below falls back to defaults.
            JsonObject obj = JsonParser.parseReader(reader).getAsJsonObject();
            // Fields the JSON omits keep the values the new object was built with, which is why
            // empty vanilla lists are filled by migrateLegacyFields.
            ConfigData_fabric loaded = GSON.fromJson(obj, ConfigData_fabric.class);
            if (loaded != null) {
                // Migration runs before normalized so legacy values, such as an old
                // max_scan_blocks, are clamped and cleaned like current ones.
                migrateLegacyFields(obj, loaded);
            }
            data = loaded == null ? ConfigData_fabric.defaults() : loaded.normalized();
        } catch (IOException | RuntimeException exception) {
            TetherMineMod_fabric.LOGGER.warn("[TetherMine] Failed to read config; using defaults.", exception);
            data = ConfigData_fabric.defaults();
            readable = false;
        }
        // The file is rewritten after a clean load, so newly added fields and normalized entries
        // are stored back to disk.
        rebuildBlockFamilies();
        if (readable) {
            writeConfig(path);
        }
        OreFuzzyMatcher_fabric.clearCaches();
    }

    public static Path configPath() {
        return TetherMinePlatform.Holder.get().configDir().resolve(CONFIG_FILE_NAME);
    }

    public static void resetToDefaults() {
        data = ConfigData_fabric.defaults();
        rebuildBlockFamilies();
        writeConfig(configPath());
        OreFuzzyMatcher_fabric.clearCaches();
    }

    public static void saveFromEditor(String additionalBlocksText, String disabledBlocksText) {
        // Keeps the current block limit, so only the two lists change.
        saveFromEditor(Integer.toString(data.max_blocks_per_mine), additionalBlocksText, disabledBlocksText);
    }

    public static void saveFromEditor(String maxScanBlocksText, String additionalBlocksText,
                                      String disabledBlocksText) {
        // The copy is built apart from data, and all three parse calls run before data is
        // replaced. A bad line therefore throws IllegalArgumentException with both data and the
        // file left as they were.
        ConfigData_fabric edited = new ConfigData_fabric();
        edited.mine_ores = data.mine_ores;
        edited.mine_logs = data.mine_logs;
        edited.auto_detect_ores = data.auto_detect_ores;
        edited.auto_detect_logs = data.auto_detect_logs;
        edited.enable_in_creative = data.enable_in_creative;
        edited.vanilla_ores = new ArrayList<>(data.vanilla_ores);
        edited.vanilla_logs = new ArrayList<>(data.vanilla_logs);
        edited.max_blocks_per_mine = parseMaxScanBlocks(maxScanBlocksText);
        edited.additional_blocks = parseAdditionalBlockLines(additionalBlocksText);
        edited.disabled_blocks = parseDisabledBlocks(disabledBlocksText);
        data = edited.normalized();
        rebuildBlockFamilies();
        writeConfig(configPath());
        OreFuzzyMatcher_fabric.clearCaches();
    }

    /**
     * One entry per line in stored order; an empty list gives an empty string.
     */
    public static String additionalBlocksEditorText() {
        StringBuilder sb = new StringBuilder();
        for (String entry : data.additional_blocks) {
            if (!sb.isEmpty()) sb.append('\n');
            sb.append(entry);
        }
        return sb.toString();
    }

    public static String disabledBlocksEditorText() {
        StringBuilder sb = new StringBuilder();
        // Sorted through a TreeSet because HashSet order is not stable, so the editor shows the
        // same order each time.
        for (String blockId : new TreeSet<>(data.disabled_blocks)) {
            if (!sb.isEmpty()) sb.append('\n');
            sb.append(blockId);
        }
        return sb.toString();
    }

    /**
     * The ID is normalized before lookup, so " Stone " and "minecraft:stone" find the same key.
     */
    public static boolean isAdditionalBlock(String blockId) {
        return additionalBlockFamilies.containsKey(normalizeBlockId(blockId));
    }

    public static boolean isVanillaOreBlock(String blockId) {
        return vanillaOreFamilies.containsKey(normalizeBlockId(blockId));
    }

    public static boolean isVanillaLogBlock(String blockId) {
        return vanillaLogFamilies.containsKey(normalizeBlockId(blockId));
    }

    public static boolean isDisabledBlock(String blockId) {
        return data.disabled_blocks.contains(normalizeBlockId(blockId));
    }

    public static void addAdditionalBlock(String blockId, String family) {
        String normalizedBlockId = normalizeBlockId(blockId);
        // Any entry for the same ID is dropped first, so adding an ID already listed replaces its
        // family instead of adding a second line.
        data.additional_blocks.removeIf(entry -> configuredBlockId(entry).equals(normalizedBlockId));
        data.additional_blocks.add(family == null || family.isBlank()
                ? normalizedBlockId
                : normalizedBlockId + " = " + normalizeFamily(family));
        saveAndRefresh();
    }

    public static boolean removeAdditionalBlock(String blockId) {
        String normalizedBlockId = normalizeBlockId(blockId);
        boolean removed = data.additional_blocks.removeIf(entry -> configuredBlockId(entry).equals(normalizedBlockId));
        if (removed) {
            saveAndRefresh();
        }
        return removed;
    }

    /**
     * Lookup order is additional blocks, then vanilla ores, then vanilla logs, so a user entry
     * overrides a built-in family. Returns null when the ID is in none of them.
     */
    public static String configuredFamilyFor(String blockId) {
        String normalized = normalizeBlockId(blockId);
        String family = additionalBlockFamilies.get(normalized);
        if (family == null) family = vanillaOreFamilies.get(normalized);
        if (family == null) family = vanillaLogFamilies.get(normalized);
        return family;
    }

    public static boolean oresEnabled() {
        return data.mine_ores;
    }

    public static boolean logsEnabled() {
        return data.mine_logs;
    }

    public static boolean autoAssumeOtherOres() {
        return data.auto_detect_ores;
    }

    public static boolean autoAssumeOtherLogs() {
        return data.auto_detect_logs;
    }

    public static boolean enabledInCreative() {
        return data.enable_in_creative;
    }

    public static void setOresEnabled(boolean enabled) {
        data.mine_ores = enabled;
        saveAndRefresh();
    }

    public static void setLogsEnabled(boolean enabled) {
        data.mine_logs = enabled;
        saveAndRefresh();
    }

    public static void setAutoAssumeOtherOres(boolean enabled) {
        data.auto_detect_ores = enabled;
        saveAndRefresh();
    }

    public static void setAutoAssumeOtherLogs(boolean enabled) {
        data.auto_detect_logs = enabled;
        saveAndRefresh();
    }

    public static void setEnabledInCreative(boolean enabled) {
        data.enable_in_creative = enabled;
        saveAndRefresh();
    }

    /**
     * For example, 1 becomes 2, 100000 becomes 65536 and 0 stays 0.
     */
    public static void setMaxScanBlocks(int value) {
        data.max_blocks_per_mine = clampMaxScanBlocks(value);
        saveAndRefresh();
    }

    public static int maxScanBlocks() {
        return data.max_blocks_per_mine;
    }

    public static String maxScanBlocksEditorText() {
        return Integer.toString(data.max_blocks_per_mine);
    }

    /**
     * Parent directories are created first, as the config directory may not exist yet. A failed
     * write is only logged, so the in-memory settings still change.
     */
    private static void writeConfig(Path path) {
        try {
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path)) {
                GSON.toJson(data, writer);
            }
        } catch (IOException exception) {
            TetherMineMod_fabric.LOGGER.warn("[TetherMine] Failed to write default config.", exception);
        }
    }

    private static void saveAndRefresh() {
        // Normalizing before the rebuild means the maps and the file both see cleaned lines, with
        // blank or half-empty entries dropped.
        data = data.normalized();
        rebuildBlockFamilies();
        writeConfig(configPath());
        OreFuzzyMatcher_fabric.clearCaches();
    }

    /**
     * Each old key is used only when its new key is absent, so a file holding both keeps the new
     * value; disable_in_creative is inverted to fit enable_in_creative. A wrongly typed old value
     * throws here and load falls back to defaults.
     */
    private static void migrateLegacyFields(JsonObject obj, ConfigData_fabric loaded) {
        if (!obj.has("mine_ores") && obj.has("enable_ores")) {
            loaded.mine_ores = obj.get("enable_ores").getAsBoolean();
        }
        if (!obj.has("mine_logs") && obj.has("enable_logs")) {
            loaded.mine_logs = obj.get("enable_logs").getAsBoolean();
        }
        if (!obj.has("auto_detect_ores") && obj.has("auto_assume_other_ores")) {
            loaded.auto_detect_ores = obj.get("auto_assume_other_ores").getAsBoolean();
        }
        if (!obj.has("auto_detect_logs") && obj.has("auto_assume_other_logs")) {
            loaded.auto_detect_logs = obj.get("auto_assume_other_logs").getAsBoolean();
        }
        if (!obj.has("enable_in_creative") && obj.has("disable_in_creative")) {
            loaded.enable_in_creative = !obj.get("disable_in_creative").getAsBoolean();
        }
        if (!obj.has("max_blocks_per_mine") && obj.has("max_scan_blocks")) {
            loaded.max_blocks_per_mine = obj.get("max_scan_blocks").getAsInt();
        }
        // A file written without the vanilla lists gets the full built-in lists.
        if (!obj.has("vanilla_ores")) {
            loaded.vanilla_ores = new ArrayList<>();
            ConfigData_fabric.addVanillaOreDefaults(loaded.vanilla_ores);
        }
        if (!obj.has("vanilla_logs")) {
            loaded.vanilla_logs = new ArrayList<>();
            ConfigData_fabric.addVanillaLogDefaults(loaded.vanilla_logs);
        } else {
            // An existing log list gains the mushroom entries, but only for IDs it does not
            // already list, so a user's own family for those IDs is kept.
            ConfigData_fabric.addMushroomDefaults(loaded.vanilla_logs);
        }
    }

    /**
     * For example "Diamond_Ore" becomes "minecraft:diamond_ore", while "mymod:Thing" becomes
     * "mymod:thing" with its namespace kept.
     */
    private static String normalizeBlockId(String blockId) {
        String normalized = blockId.trim().toLowerCase(Locale.ROOT);
        return normalized.indexOf(':') >= 0 ? normalized : "minecraft:" + normalized;
    }

    private static String normalizeFamily(String family) {
        return family.trim().toLowerCase(Locale.ROOT);
    }

    private static int clampMaxScanBlocks(int value) {
        // Zero is kept as is; every other value is clamped into range.
        if (value == 0) {
            return 0;
        }
        return Math.max(MIN_MAX_SCAN_BLOCKS, Math.min(MAX_MAX_SCAN_BLOCKS, value));
    }

    /**
     * Text that is not a whole number, such as "abc" or "1.5", is reported as
     * IllegalArgumentException to match the list parsers. Negative numbers parse, and clamping
     * turns -5 into 2.
     */
    private static int parseMaxScanBlocks(String text) {
        try {
            return clampMaxScanBlocks(Integer.parseInt(text.trim()));
        } catch (NumberFormatException exception) {
            throw new IllegalArgumentException("Max scan blocks must be a whole number.");
        }
    }

    private static List<String> parseAdditionalBlockLines(String text) {
        List<String> parsed = new ArrayList<>();
        // \R splits on any line break, including Windows CRLF, so pasted text parses the same way.
        for (String rawLine : text.split("\\R")) {
            String line = stripComment(rawLine);
            if (line.isBlank()) continue;

            // The limit of 2 splits only at the first "=", so "a = b = c" gives the ID "a" and the
            // family "b = c".
            String[] parts = line.split("=", 2);
            // "= iron" and "iron_ore =" are rejected, while a bare ID with no "=" is allowed. For
            // example " Iron_Ore = Iron " is stored as "minecraft:iron_ore = iron".
            if (parts[0].isBlank() || (parts.length == 2 && parts[1].isBlank())) {
                throw new IllegalArgumentException("Expected additional block line like: block_id or block_id = family_key");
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
     * Same line rules as the editor parser, but bad lines are skipped instead of thrown, since
     * these lines come from the stored config.
     */
    private static Map<String, String> parseAdditionalBlockFamilies(List<String> lines) {
        Map<String, String> parsed = new LinkedHashMap<>();
        if (lines == null) return parsed;
        for (String rawLine : lines) {
            if (rawLine == null) continue;
            String line = stripComment(rawLine);
            if (line.isBlank()) continue;
            String[] parts = line.split("=", 2);
            if (parts[0].isBlank() || (parts.length == 2 && parts[1].isBlank())) continue;
            String blockId = normalizeBlockId(parts[0]);
            // With no family given, the ID's path becomes the family, so "minecraft:oak_log" maps
            // to "oak_log".
            String family = parts.length == 2 ? normalizeFamily(parts[1]) : familyFromBlockId(blockId);
            // A later line for the same ID overwrites the family of an earlier one but keeps the
            // earlier position in the LinkedHashMap.
            parsed.put(blockId, family);
        }
        return parsed;
    }

    private static void rebuildBlockFamilies() {
        additionalBlockFamilies = parseAdditionalBlockFamilies(data.additional_blocks);
        vanillaOreFamilies = parseAdditionalBlockFamilies(data.vanilla_ores);
        vanillaLogFamilies = parseAdditionalBlockFamilies(data.vanilla_logs);
    }

    /**
     * Storing into a set collapses duplicates, so "stone" and "minecraft:stone" become one entry.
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

    private static String stripComment(String line) {
        // Everything from the first "#" onward is dropped, including a "#" inside an ID or family.
        int commentStart = line.indexOf('#');
        return (commentStart >= 0 ? line.substring(0, commentStart) : line).trim();
    }

    private static String familyFromBlockId(String blockId) {
        int namespaceSeparator = blockId.indexOf(':');
        return namespaceSeparator >= 0 ? blockId.substring(namespaceSeparator + 1) : blockId;
    }

    /**
     * Returns "" for null or blank entries; a normalized ID always holds a ":", so "" never
     * matches a real ID.
     */
    private static String configuredBlockId(String entry) {
        if (entry == null) return "";
        String[] parts = stripComment(entry).split("=", 2);
        return parts[0].isBlank() ? "" : normalizeBlockId(parts[0]);
    }

    /**
     * Field names are used as the JSON keys, so renaming a field changes the file format and needs
     * a migration step.
     */
    private static final class ConfigData_fabric {
        boolean mine_ores = true;
        boolean mine_logs = true;
        boolean auto_detect_ores = true;
        boolean auto_detect_logs = true;
        boolean enable_in_creative = true;
        int max_blocks_per_mine = DEFAULT_MAX_SCAN_BLOCKS;
        List<String> vanilla_ores = new ArrayList<>();
        List<String> vanilla_logs = new ArrayList<>();
        List<String> additional_blocks = new ArrayList<>();
        Set<String> disabled_blocks = new HashSet<>();

        /**
         * Normalizing here makes the defaults go through the same cleaning as loaded data.
         */
        static ConfigData_fabric defaults() {
            ConfigData_fabric config = new ConfigData_fabric();
            addVanillaOreDefaults(config.vanilla_ores);
            addVanillaLogDefaults(config.vanilla_logs);
            return config.normalized();
        }

        /**
         * Changes this object in place and returns it, so calls can be chained after Gson or
         * defaults().
         */
        ConfigData_fabric normalized() {
            max_blocks_per_mine = TetherMineConfig_fabric.clampMaxScanBlocks(max_blocks_per_mine);
            vanilla_ores = normalizeAdditionalBlockLines(vanilla_ores);
            vanilla_logs = normalizeAdditionalBlockLines(vanilla_logs);
            additional_blocks = normalizeAdditionalBlockLines(additional_blocks);
            disabled_blocks = normalizeSet(disabled_blocks);
            return this;
        }

        /**
         * Adds 22 entries: a normal and a deepslate ore for each of the 8 families, plus nether
         * gold, nether quartz, the three raw-metal blocks and ancient debris. Raw blocks share
         * their ore's family.
         */
        private static void addVanillaOreDefaults(List<String> entries) {
            String[] families = {"coal", "copper", "iron", "gold", "redstone", "emerald", "lapis", "diamond"};
            for (String family : families) {
                entries.add("minecraft:" + family + "_ore = " + family + "_ore");
                entries.add("minecraft:deepslate_" + family + "_ore = " + family + "_ore");
            }
            entries.add("minecraft:nether_gold_ore = gold_ore");
            entries.add("minecraft:nether_quartz_ore = quartz_ore");
            entries.add("minecraft:raw_iron_block = iron_ore");
            entries.add("minecraft:raw_gold_block = gold_ore");
            entries.add("minecraft:raw_copper_block = copper_ore");
            entries.add("minecraft:ancient_debris = ancient_debris");
        }

        /**
         * Each wood gets log, wood and their stripped forms in one "_log" family, and each nether
         * fungus gets stem, hyphae and stripped forms in one "_stem" family. Mangrove roots join
         * mangrove_log, giving 49 entries with the mushroom ones.
         */
        private static void addVanillaLogDefaults(List<String> entries) {
            String[] woods = {"oak", "spruce", "birch", "jungle", "acacia", "dark_oak", "mangrove", "cherry", "pale_oak"};
            for (String wood : woods) {
                entries.add("minecraft:" + wood + "_log = " + wood + "_log");
                entries.add("minecraft:stripped_" + wood + "_log = " + wood + "_log");
                entries.add("minecraft:" + wood + "_wood = " + wood + "_log");
                entries.add("minecraft:stripped_" + wood + "_wood = " + wood + "_log");
            }
            for (String fungus : new String[] {"crimson", "warped"}) {
                entries.add("minecraft:" + fungus + "_stem = " + fungus + "_stem");
                entries.add("minecraft:stripped_" + fungus + "_stem = " + fungus + "_stem");
                entries.add("minecraft:" + fungus + "_hyphae = " + fungus + "_stem");
                entries.add("minecraft:stripped_" + fungus + "_hyphae = " + fungus + "_stem");
            }
            entries.add("minecraft:mangrove_roots = mangrove_log");
            entries.add("minecraft:muddy_mangrove_roots = mangrove_log");
            addMushroomDefaults(entries);
        }

        private static void addMushroomDefaults(List<String> entries) {
            addDefaultEntry(entries, "minecraft:mushroom_stem = mushroom_stem");
            addDefaultEntry(entries, "minecraft:red_mushroom_block = mushroom_stem");
            addDefaultEntry(entries, "minecraft:brown_mushroom_block = mushroom_stem");
        }

        /**
         * Compares normalized IDs, so an existing "mushroom_stem = custom" line also blocks the
         * default for "minecraft:mushroom_stem".
         */
        private static void addDefaultEntry(List<String> entries, String entry) {
            String blockId = configuredBlockId(entry);
            for (String existing : entries) {
                if (configuredBlockId(existing).equals(blockId)) {
                    return;
                }
            }
            entries.add(entry);
        }

        /**
         * Lines without a family stay without one here; the family taken from the ID is only added
         * in the lookup maps.
         */
        private static List<String> normalizeAdditionalBlockLines(List<String> values) {
            List<String> normalized = new ArrayList<>();
            if (values == null) return normalized;
            for (String rawLine : values) {
                if (rawLine == null) continue;
                String line = stripComment(rawLine);
                if (line.isBlank()) continue;
                String[] parts = line.split("=", 2);
                if (parts[0].isBlank()) continue;
                if (parts.length == 2 && parts[1].isBlank()) continue;
                String blockId = normalizeBlockId(parts[0]);
                if (parts.length == 2) {
                    normalized.add(blockId + " = " + normalizeFamily(parts[1]));
                } else {
                    normalized.add(blockId);
                }
            }
            return normalized;
        }

        /**
         * Null and blank values are dropped so they never become "minecraft:" entries.
         */
        private static Set<String> normalizeSet(Set<String> values) {
            Set<String> normalized = new HashSet<>();
            if (values == null) return normalized;
            for (String value : values) {
                if (value == null || value.isBlank()) continue;
                normalized.add(normalizeBlockId(value));
            }
            return normalized;
        }
    }
}
