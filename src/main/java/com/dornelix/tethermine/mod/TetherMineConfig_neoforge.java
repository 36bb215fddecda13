/*
 * Keeps the mod's settings in one static data object, stored as JSON in the platform's config
 * directory, plus three lookup maps built from it (extra blocks, vanilla ores, vanilla logs) that
 * map normalized block ids to family keys. Each change follows the same order: replace or edit
 * data, normalize it, rebuild the maps, write the file, then clear the fuzzy matcher caches so
 * later lookups see the new state. The one exception is a file that could not be read, which is
 * never overwritten. Block entries are text lines of the form "block_id" or "block_id = family",
 * where '#' starts a comment. Ids are trimmed, lowercased and given the "minecraft:" namespace
 * when they have none, so queries match stored entries.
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

public final class TetherMineConfig_neoforge {

    /**
     * HTML escaping is turned off so the '=' in entries such as "minecraft:coal_ore = coal_ore" is
     * written as-is instead of as a unicode escape.
     */
    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .disableHtmlEscaping()
            .create();

    private static final String CONFIG_FILE_NAME = "tethermine.json";
    /**
     * Scan limits are kept between 2 and 65,536. A value of 0 is the one exception and is kept
     * unchanged by clampMaxScanBlocks.
     */
    private static final int DEFAULT_MAX_SCAN_BLOCKS = 512;
    private static final int MIN_MAX_SCAN_BLOCKS = 2;
    static final int MAX_MAX_SCAN_BLOCKS = 65_536;

    /**
     * Replaced as a whole by load, reset and editor saves, and changed in place by the setters.
     * The three family maps below are derived from it and go stale until rebuildBlockFamilies
     * runs.
     */
    private static ConfigData_neoforge data = ConfigData_neoforge.defaults();
    /**
     * Insertion-ordered; when an id appears twice, the later entry's family replaces the earlier
     * one but keeps its original position.
     */
    private static Map<String, String> additionalBlockFamilies = new LinkedHashMap<>();
    private static Map<String, String> vanillaOreFamilies = new LinkedHashMap<>();
    private static Map<String, String> vanillaLogFamilies = new LinkedHashMap<>();

    private TetherMineConfig_neoforge() {
    }

    public static void load() {
        Path path = configPath();

        // On first run the defaults are written out, so the user gets a complete file to edit.
        if (Files.notExists(path)) {
            data = ConfigData_neoforge.defaults();
            rebuildBlockFamilies();
            writeConfig(path);
            OreFuzzyMatcher_neoforge.clearCaches();
            return;
        }

        boolean readable = true;
        try (Reader reader = Files.newBufferedReader(path)) {
            // getAsJsonObject throws when the top level is not an object, for example an array or
            // an empty file. The catch below handles that case.
            JsonObject configObject = JsonParser.parseReader(reader).getAsJsonObject();
            ConfigData_neoforge loaded = GSON.fromJson(configObject, ConfigData_neoforge.class);
            if (loaded != null) {
                // Migration runs before normalization, so a legacy max_scan_blocks value is
                // clamped like a current one.
                migrateLegacyFields(configObject, loaded);
            }
            data = loaded == null ? ConfigData_neoforge.defaults() : loaded.normalized();
        } catch (IOException | RuntimeException exception) {
            TetherMineMod_neoforge.LOGGER.warn("[TetherMine] Failed to read config; using defaults.", exception);
            data = ConfigData_neoforge.defaults();
            readable = false;
        }

        rebuildBlockFamilies();

        // The file is rewritten after a successful read, so legacy keys drop out and normalized
        // values and added defaults are persisted; a file that could not be read is left as it is.
        if (readable) {
            writeConfig(path);
        }
        OreFuzzyMatcher_neoforge.clearCaches();
    }

    public static Path configPath() {
        // Reads the platform holder, so both entry points set it before calling load.
        return TetherMinePlatform.Holder.get().configDir().resolve(CONFIG_FILE_NAME);
    }

    public static void resetToDefaults() {
        data = ConfigData_neoforge.defaults();
        rebuildBlockFamilies();
        writeConfig(configPath());
        OreFuzzyMatcher_neoforge.clearCaches();
    }

    /**
     * Keeps the current scan limit by formatting it and parsing it again. An already clamped value
     * comes back unchanged.
     */
    public static void saveFromEditor(String additionalBlocksText, String disabledBlocksText) {
        saveFromEditor(Integer.toString(data.max_blocks_per_mine), additionalBlocksText, disabledBlocksText);
    }

    public static void saveFromEditor(
            String maxScanBlocksText,
            String additionalBlocksText,
            String disabledBlocksText
    ) {
        // Builds a fresh object and assigns it to data only after all three parses have succeeded.
        // If a parse throws IllegalArgumentException, data and the file stay as they were.
        ConfigData_neoforge edited = new ConfigData_neoforge();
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
        OreFuzzyMatcher_neoforge.clearCaches();
    }

    /**
     * Joins entries with newlines in stored order and returns an empty string for an empty list.
     * The output goes back through parseAdditionalBlockLines without error.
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

    public static String disabledBlocksEditorText() {
        StringBuilder builder = new StringBuilder();
        // Copies into a TreeSet so the editor shows the ids sorted, since HashSet iteration order
        // is unspecified.
        for (String blockId : new TreeSet<>(data.disabled_blocks)) {
            if (!builder.isEmpty()) {
                builder.append('\n');
            }
            builder.append(blockId);
        }
        return builder.toString();
    }

    public static boolean isAdditionalBlock(String blockId) {
        // The query id is normalized first, so " Stone " matches "minecraft:stone". A null id
        // throws NullPointerException on trim.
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
        // Any entry with the same normalized id is dropped first, so the block is listed once,
        // with the newest family.
        data.additional_blocks.removeIf(entry -> configuredBlockId(entry).equals(normalizedBlockId));
        // A blank family stores the bare id, which later maps to the id's path. For example,
        // ("Foo:Bar_Ore", " Bar ") is stored as "foo:bar_ore = bar", and ("foo:bar_ore", "")
        // resolves to family "bar_ore".
        data.additional_blocks.add(family == null || family.isBlank()
                ? normalizedBlockId
                : normalizedBlockId + " = " + normalizeFamily(family));
        saveAndRefresh();
    }

    public static boolean removeAdditionalBlock(String blockId) {
        String normalizedBlockId = normalizeBlockId(blockId);
        // Only touches additional_blocks; vanilla entries for the same id stay. The file is
        // rewritten only when something was removed.
        boolean removed = data.additional_blocks.removeIf(entry -> configuredBlockId(entry).equals(normalizedBlockId));
        if (removed) {
            saveAndRefresh();
        }
        return removed;
    }

    public static String configuredFamilyFor(String blockId) {
        String normalized = normalizeBlockId(blockId);
        // Additional blocks take priority over vanilla ores, which take priority over vanilla
        // logs. The result is null when none of the maps contains the id.
        String family = additionalBlockFamilies.get(normalized);
        if (family == null) {
            family = vanillaOreFamilies.get(normalized);
        }
        if (family == null) {
            family = vanillaLogFamilies.get(normalized);
        }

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
        // Each setter changes data in place, and saveAndRefresh then persists the change and
        // refreshes the maps and caches.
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

    public static void setMaxScanBlocks(int value) {
        // For example, 1 becomes 2, -5 becomes 2, 100000 becomes 65536, and 0 stays 0.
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
     * Writes the current data; failures are only logged so a read-only config directory does not
     * stop the mod.
     */
    private static void writeConfig(Path path) {
        try {
            // Creates the config directory if it does not exist yet, so a first write succeeds.
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path)) {
                GSON.toJson(data, writer);
            }
        } catch (IOException exception) {
            TetherMineMod_neoforge.LOGGER.warn("[TetherMine] Failed to write default config.", exception);
        }
    }

    private static void saveAndRefresh() {
        // normalized returns the same object, so this cleans data in place before the maps are
        // rebuilt from it.
        data = data.normalized();
        rebuildBlockFamilies();
        writeConfig(configPath());
        OreFuzzyMatcher_neoforge.clearCaches();
    }

    // Maps keys from older config layouts onto the current fields when the new key is absent.
    private static void migrateLegacyFields(JsonObject configObject, ConfigData_neoforge loaded) {
        if (!configObject.has("mine_ores") && configObject.has("enable_ores")) {
            loaded.mine_ores = configObject.get("enable_ores").getAsBoolean();
        }
        if (!configObject.has("mine_logs") && configObject.has("enable_logs")) {
            loaded.mine_logs = configObject.get("enable_logs").getAsBoolean();
        }
        if (!configObject.has("auto_detect_ores") && configObject.has("auto_assume_other_ores")) {
            loaded.auto_detect_ores = configObject.get("auto_assume_other_ores").getAsBoolean();
        }
        if (!configObject.has("auto_detect_logs") && configObject.has("auto_assume_other_logs")) {
            loaded.auto_detect_logs = configObject.get("auto_assume_other_logs").getAsBoolean();
        }
        if (!configObject.has("enable_in_creative") && configObject.has("disable_in_creative")) {
            // The legacy key had the opposite meaning, so its value is negated.
            loaded.enable_in_creative = !configObject.get("disable_in_creative").getAsBoolean();
        }
        if (!configObject.has("max_blocks_per_mine") && configObject.has("max_scan_blocks")) {
            loaded.max_blocks_per_mine = configObject.get("max_scan_blocks").getAsInt();
        }
        // A file without vanilla_ores or vanilla_logs gets the full default lists, so files in the
        // older layout still cover vanilla blocks.
        if (!configObject.has("vanilla_ores")) {
            loaded.vanilla_ores = new ArrayList<>();
            ConfigData_neoforge.addVanillaOreDefaults(loaded.vanilla_ores);
        }
        if (!configObject.has("vanilla_logs")) {
            loaded.vanilla_logs = new ArrayList<>();
            ConfigData_neoforge.addVanillaLogDefaults(loaded.vanilla_logs);
        } else {
            // When vanilla_logs is present, only the mushroom ids it lacks are added. A user's own
            // family for one of those ids is kept.
            ConfigData_neoforge.addMushroomDefaults(loaded.vanilla_logs);
        }
    }

    private static String normalizeBlockId(String blockId) {
        String normalized = blockId.trim().toLowerCase(Locale.ROOT);
        // For example, " Oak_Log " becomes "minecraft:oak_log" and "Create:Zinc_Ore" becomes
        // "create:zinc_ore". Only the presence of a colon decides whether a namespace is added.
        return normalized.indexOf(':') >= 0 ? normalized : "minecraft:" + normalized;
    }

    private static String normalizeFamily(String family) {
        return family.trim().toLowerCase(Locale.ROOT);
    }

    private static int clampMaxScanBlocks(int value) {
        // 0 is returned as-is instead of being raised to the minimum of 2.
        if (value == 0) {
            return 0;
        }
        return Math.max(MIN_MAX_SCAN_BLOCKS, Math.min(MAX_MAX_SCAN_BLOCKS, value));
    }

    private static int parseMaxScanBlocks(String text) {
        try {
            // parseInt rejects text such as "abc" and numbers outside the int range. Either case
            // surfaces as a readable IllegalArgumentException.
            return clampMaxScanBlocks(Integer.parseInt(text.trim()));
        } catch (NumberFormatException exception) {
            throw new IllegalArgumentException("Max scan blocks must be a whole number.");
        }
    }

    /**
     * Strict editor parser: a malformed line throws, while the list normalizer and
     * parseAdditionalBlockFamilies skip such lines. For example, "minecraft:foo =" throws here.
     * Splitting with a limit of 2 keeps any later '=' inside the family text.
     */
    private static List<String> parseAdditionalBlockLines(String text) {
        List<String> parsed = new ArrayList<>();

        for (String rawLine : text.split("\\R")) {
            String line = stripComment(rawLine);
            if (line.isBlank()) {
                continue;
            }

            String[] parts = line.split("=", 2);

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
     * Lenient: null, blank and malformed lines are skipped. A bare id gets its path as family, so
     * "create:zinc_ore" maps to "zinc_ore".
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

    private static void rebuildBlockFamilies() {
        // All three maps are rebuilt from the current data lists. Each path that changes data
        // calls this before the caches are cleared.
        additionalBlockFamilies = parseAdditionalBlockFamilies(data.additional_blocks);
        vanillaOreFamilies = parseAdditionalBlockFamilies(data.vanilla_ores);
        vanillaLogFamilies = parseAdditionalBlockFamilies(data.vanilla_logs);
    }

    /**
     * Lines are not checked beyond comment stripping. Each non-blank line is normalized, and
     * duplicates collapse in the set.
     */
    private static Set<String> parseDisabledBlocks(String text) {
        Set<String> parsed = new HashSet<>();

        for (String rawLine : text.split("\\R")) {
            String line = stripComment(rawLine);
            if (line.isBlank()) {
                continue;
            }

            parsed.add(normalizeBlockId(line));
        }

        return parsed;
    }

    private static String stripComment(String line) {
        // Everything from the first '#' onward is dropped and the rest is trimmed, so
        // "minecraft:stone # note" becomes "minecraft:stone".
        int commentStart = line.indexOf('#');
        return (commentStart >= 0 ? line.substring(0, commentStart) : line).trim();
    }

    private static String familyFromBlockId(String blockId) {
        int namespaceSeparator = blockId.indexOf(':');
        // Returns the text after the first colon, so "minecraft:oak_log" gives "oak_log".
        return namespaceSeparator >= 0 ? blockId.substring(namespaceSeparator + 1) : blockId;
    }

    private static String configuredBlockId(String entry) {
        // Null or blank entries yield an empty string, which never equals a normalized id because
        // a normalized id always contains a colon.
        if (entry == null) {
            return "";
        }

        String[] parts = stripComment(entry).split("=", 2);
        return parts[0].isBlank() ? "" : normalizeBlockId(parts[0]);
    }

    /**
     * Field names are the JSON keys, because Gson serializes them unchanged when no naming policy
     * is set. Renaming a field changes the file format, and old files would then need a
     * migrateLegacyFields entry.
     */
    private static final class ConfigData_neoforge {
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

        static ConfigData_neoforge defaults() {
            ConfigData_neoforge config = new ConfigData_neoforge();
            addVanillaOreDefaults(config.vanilla_ores);
            addVanillaLogDefaults(config.vanilla_logs);
            // The lists are filled before normalizing, so the defaults pass through the same
            // cleanup as loaded data.
            return config.normalized();
        }

        ConfigData_neoforge normalized() {
            // Mutates this object and returns it, so any reference to it sees the cleaned values.
            max_blocks_per_mine = TetherMineConfig_neoforge.clampMaxScanBlocks(max_blocks_per_mine);
            vanilla_ores = normalizeAdditionalBlockLines(vanilla_ores);
            vanilla_logs = normalizeAdditionalBlockLines(vanilla_logs);
            additional_blocks = normalizeAdditionalBlockLines(additional_blocks);
            disabled_blocks = normalizeSet(disabled_blocks);
            return this;
        }

        private static void addVanillaOreDefaults(List<String> entries) {
            // 8 families, each with a stone and a deepslate variant, plus 6 extra entries, gives
            // 22 entries. Deepslate, nether and raw-block variants share the base ore's family, so
            // they are grouped with it.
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

        private static void addVanillaLogDefaults(List<String> entries) {
            // 9 woods with 4 variants each (36), 2 fungi with 4 each (8), 2 root blocks and 3
            // mushroom entries give 49 entries. Stripped and wood-block variants share their log's
            // family.
            String[] woods = {"oak", "spruce", "birch", "jungle", "acacia", "dark_oak", "mangrove", "cherry", "pale_oak"};
            for (String wood : woods) {
                entries.add("minecraft:" + wood + "_log = " + wood + "_log");
                entries.add("minecraft:stripped_" + wood + "_log = " + wood + "_log");
                entries.add("minecraft:" + wood + "_wood = " + wood + "_log");
                entries.add("minecraft:stripped_" + wood + "_wood = " + wood + "_log");
            }
            for (String fungus : new String[]{"crimson", "warped"}) {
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
            // Goes through addDefaultEntry, so calling this on a loaded list never duplicates an
            // id the list already contains.
            addDefaultEntry(entries, "minecraft:mushroom_stem = mushroom_stem");
            addDefaultEntry(entries, "minecraft:red_mushroom_block = mushroom_stem");
            addDefaultEntry(entries, "minecraft:brown_mushroom_block = mushroom_stem");
        }

        private static void addDefaultEntry(List<String> entries, String entry) {
            String blockId = TetherMineConfig_neoforge.configuredBlockId(entry);
            // Compares normalized ids only, not families, using a linear scan over the list.
            for (String existing : entries) {
                if (TetherMineConfig_neoforge.configuredBlockId(existing).equals(blockId)) {
                    return;
                }
            }
            entries.add(entry);
        }

        /**
         * Accepts the same syntax as parseAdditionalBlockLines but skips malformed lines instead
         * of throwing. Stored entries lose their comments and use the single spacing "id =
         * family".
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

                String line = TetherMineConfig_neoforge.stripComment(rawLine);
                if (line.isBlank()) {
                    continue;
                }

                String[] parts = line.split("=", 2);

                if (parts[0].isBlank() || (parts.length == 2 && parts[1].isBlank())) {
                    continue;
                }

                String blockId = TetherMineConfig_neoforge.normalizeBlockId(parts[0]);
                if (parts.length == 2) {
                    normalized.add(blockId + " = " + TetherMineConfig_neoforge.normalizeFamily(parts[1]));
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
                // Null and blank values are dropped before normalizing.
                if (value != null && !value.isBlank()) {
                    normalized.add(TetherMineConfig_neoforge.normalizeBlockId(value));
                }
            }

            return normalized;
        }
    }
}
