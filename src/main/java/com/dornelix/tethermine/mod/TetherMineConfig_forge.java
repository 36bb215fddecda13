/*
 * Keeps one shared, in-memory copy of the mining settings read from a JSON file in the platform's
 * config directory, along with three lookup maps that go from a block id to a family key. The maps
 * are built from the ore, log and additional-block lists. Every change path (load, reset, editor
 * save and each setter) runs in the same order: replace or mutate the settings, normalize them,
 * rebuild the maps, write the file, then clear the OreFuzzyMatcher caches. Queries normalize the
 * incoming id the same way the stored lists were normalized, so "Stone" and "minecraft:stone"
 * match. Resolving the file path needs the platform holder to be set first; otherwise it throws
 * IllegalStateException.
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

/**
 * Loads user-configurable mining behavior from {@code tethermine.json}.
 */
public final class TetherMineConfig_forge {
    /**
     * Pretty printing keeps the rewritten file readable by hand. HTML escaping is off because Gson
     * would otherwise write the '=' in entries such as "minecraft:coal_ore = coal_ore" as an
     * escape sequence.
     */
    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .disableHtmlEscaping()
            .create();

    private static final String CONFIG_FILE_NAME = "tethermine.json";
    /**
     * Limits on the per-mine block count. 0 is a separate value meaning unlimited; any other value
     * is clamped into 2..65536 by clampMaxScanBlocks.
     */
    private static final int DEFAULT_MAX_SCAN_BLOCKS = 512;
    private static final int MIN_MAX_SCAN_BLOCKS = 2;
    static final int MAX_MAX_SCAN_BLOCKS = 65536;
    /**
     * Starts as defaults, so the getters work before the first load. Every public method reads or
     * replaces this single static instance.
     */
    private static ConfigData_forge data = ConfigData_forge.defaults();
    /**
     * These maps start empty and are filled only by rebuildBlockFamilies, so the is*Block lookups
     * return false until load, reset or a save has run. Each key is a normalized block id and each
     * value is a family. When an id repeats in a list, the later entry's family wins through put.
     */
    private static Map<String, String> additionalBlockFamilies = new LinkedHashMap<>();
    private static Map<String, String> vanillaOreFamilies = new LinkedHashMap<>();
    private static Map<String, String> vanillaLogFamilies = new LinkedHashMap<>();

    private TetherMineConfig_forge() { }

    /**
     * Loads the config file into memory, filling in defaults for any missing fields and
     * rewriting the file so new options are visible to users.
     */
    public static void load() {
        Path path = configPath();

        // With no file present, the defaults are written out so users can see and edit every
        // option.
        if (Files.notExists(path)) {
            data = ConfigData_forge.defaults();
            rebuildBlockFamilies();
            writeConfig(path);
            OreFuzzyMatcher.clearCaches();
            return;
        }

        // Stays true only if parsing succeeded. A broken file is then never overwritten by the
        // write step after the try.
        boolean readable = true;
        try (Reader reader = Files.newBufferedReader(path)) {
            // A top-level value that is not a JSON object throws here and falls into the catch
            // below, so defaults are used for the whole file.
            JsonObject configObject = JsonParser.parseReader(reader).getAsJsonObject();
            // Gson fills only the fields present in the JSON. Absent fields keep their initializer
            // values, so absent lists stay empty until migrateLegacyFields fills the vanilla ones.
            ConfigData_forge loaded = GSON.fromJson(configObject, ConfigData_forge.class);
            if (loaded != null) {
                // Migration runs before normalized(), so a copied legacy max_scan_blocks value is
                // still clamped.
                migrateLegacyFields(configObject, loaded);
            }
            data = loaded == null ? ConfigData_forge.defaults() : loaded.normalized();
        } catch (IOException | RuntimeException exception) {
            // On any read or parse failure the file is left as it is, so hand edits in a broken
            // file can still be mended.
            TetherMineMod_forge.LOGGER.warn("[TetherMine] Failed to read config; using defaults.", exception);
            data = ConfigData_forge.defaults();
            readable = false;
        }

        rebuildBlockFamilies();
        if (readable) {
            writeConfig(path);
        }
        // Dropped after every settings change so the matcher does not keep results built from the
        // old block lists.
        OreFuzzyMatcher.clearCaches();
    }

    /** Path to the JSON config file used by {@link #load()}. */
    public static Path configPath() {
        return TetherMinePlatform_forge.Holder_forge.get().configDir().resolve(CONFIG_FILE_NAME);
    }

    /** Replaces in-memory settings with defaults and writes {@code tethermine.json}. */
    public static void resetToDefaults() {
        data = ConfigData_forge.defaults();
        rebuildBlockFamilies();
        writeConfig(configPath());
        OreFuzzyMatcher.clearCaches();
    }

    /** Saves block editor contents and reloads them immediately. */
    public static void saveFromEditor(String additionalBlocksText, String disabledBlocksText) {
        // Feeds the current limit back through the text parser, so only the two block lists
        // change. The limit is re-clamped, which leaves it the same.
        saveFromEditor(Integer.toString(data.max_blocks_per_mine), additionalBlocksText, disabledBlocksText);
    }

    /** Saves mining limit and block editor contents and reloads them immediately. */
    public static void saveFromEditor(String maxScanBlocksText, String additionalBlocksText, String disabledBlocksText) {
        // A fresh object is built instead of mutating data. If any parse step throws
        // IllegalArgumentException, the settings, maps and file are left untouched. The checks run
        // in order: limit, then additional blocks, then disabled blocks, and the first error is
        // reported.
        ConfigData_forge edited = new ConfigData_forge();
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
        OreFuzzyMatcher.clearCaches();
    }

    /** Formats additional blocks as one {@code block_id = family} line per entry for the editor. */
    public static String additionalBlocksEditorText() {
        StringBuilder builder = new StringBuilder();
        for (String entry : data.additional_blocks) {
            // Puts a separator only between entries, so an empty list gives an empty string and
            // there is no trailing newline.
            if (!builder.isEmpty()) {
                builder.append('\n');
            }
            builder.append(entry);
        }
        return builder.toString();
    }

    /** Formats disabled blocks as newline-separated IDs for the editor. */
    public static String disabledBlocksEditorText() {
        StringBuilder builder = new StringBuilder();
        // Copied into a TreeSet because the stored HashSet has no stable order. This way the
        // editor always shows the ids sorted.
        for (String blockId : new TreeSet<>(data.disabled_blocks)) {
            if (!builder.isEmpty()) {
                builder.append('\n');
            }
            builder.append(blockId);
        }
        return builder.toString();
    }

    /** Returns true when the block id is configured as an additional mineable block. */
    public static boolean isAdditionalBlock(String blockId) {
        // The argument is normalized before lookup, so " Diamond_Ore" finds the key
        // "minecraft:diamond_ore".
        return additionalBlockFamilies.containsKey(normalizeBlockId(blockId));
    }

    /** Returns true when the block id is mapped as a vanilla ore block. */
    public static boolean isVanillaOreBlock(String blockId) {
        return vanillaOreFamilies.containsKey(normalizeBlockId(blockId));
    }

    /** Returns true when the block id is mapped as a vanilla log block. */
    public static boolean isVanillaLogBlock(String blockId) {
        return vanillaLogFamilies.containsKey(normalizeBlockId(blockId));
    }

    /** Returns true when the block id is manually disabled. */
    public static boolean isDisabledBlock(String blockId) {
        // The disabled set is already normalized by normalizeSet, so a direct contains check is
        // enough.
        return data.disabled_blocks.contains(normalizeBlockId(blockId));
    }

    /** Adds or replaces an additional mineable block entry. */
    public static void addAdditionalBlock(String blockId, String family) {
        String normalizedBlockId = normalizeBlockId(blockId);
        // Removes every entry for this id whatever its family, so each id appears only once. The
        // new entry goes to the end of the list.
        data.additional_blocks.removeIf(entry -> configuredBlockId(entry).equals(normalizedBlockId));
        // With a blank or null family the bare id is stored, and its family is later taken from
        // the id's path.
        data.additional_blocks.add(family == null || family.isBlank()
                ? normalizedBlockId
                : normalizedBlockId + " = " + normalizeFamily(family));
        saveAndRefresh();
    }

    /** Removes an additional mineable block entry and returns whether one existed. */
    public static boolean removeAdditionalBlock(String blockId) {
        String normalizedBlockId = normalizeBlockId(blockId);
        boolean removed = data.additional_blocks.removeIf(entry -> configuredBlockId(entry).equals(normalizedBlockId));
        if (removed) {
            saveAndRefresh();
        }
        return removed;
    }

    /**
     * Checks additional blocks first, then vanilla ores, then vanilla logs, and returns null if
     * none match. For example, an additional entry "minecraft:iron_ore = shiny" overrides the
     * vanilla family "iron_ore".
     */
    public static String configuredFamilyFor(String blockId) {
        String normalized = normalizeBlockId(blockId);
        String family = additionalBlockFamilies.get(normalized);
        if (family == null) {
            family = vanillaOreFamilies.get(normalized);
        }
        if (family == null) {
            family = vanillaLogFamilies.get(normalized);
        }
        return family;
    }

    /** Whether ore-category blocks participate in chain mining. */
    public static boolean oresEnabled() {
        return data.mine_ores;
    }

    /** Whether log-category blocks participate in chain mining. */
    public static boolean logsEnabled() {
        return data.mine_logs;
    }

    /** Whether unlisted ores are detected automatically. */
    public static boolean autoAssumeOtherOres() {
        return data.auto_detect_ores;
    }

    /** Whether unlisted logs are detected automatically. */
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

    /** Sets the maximum number of blocks considered by one mining session. 0 means unlimited. */
    public static void setMaxScanBlocks(int value) {
        // Examples: 1 becomes 2, -5 becomes 2, 100000 becomes 65536, and 0 stays 0 (unlimited).
        data.max_blocks_per_mine = clampMaxScanBlocks(value);
        saveAndRefresh();
    }

    /** Current maximum number of blocks mined per session. 0 means unlimited. */
    public static int maxScanBlocks() {
        return data.max_blocks_per_mine;
    }

    /** Formats the maximum scan block count for the editor. */
    public static String maxScanBlocksEditorText() {
        return Integer.toString(data.max_blocks_per_mine);
    }

    private static void writeConfig(Path path) {
        try {
            // Creates the config directory if it is missing. Write failures are only logged, so
            // the in-memory settings stay in effect even when the file is not updated.
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path)) {
                GSON.toJson(data, writer);
            }
        } catch (IOException exception) {
            TetherMineMod_forge.LOGGER.warn("[TetherMine] Failed to write default config.", exception);
        }
    }

    private static void saveAndRefresh() {
        // normalized() mutates data in place and returns the same object. It also clamps or cleans
        // any value a setter placed there.
        data = data.normalized();
        rebuildBlockFamilies();
        writeConfig(configPath());
        OreFuzzyMatcher.clearCaches();
    }

    /**
     * Maps older config field names onto the current ones and fills in missing vanilla default lists.
     */
    private static void migrateLegacyFields(JsonObject configObject, ConfigData_forge loaded) {
        // A current-named key always wins. The legacy key is read only when the new one is absent.
        // A legacy value of the wrong type throws, and load then falls back to defaults.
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
            // The legacy flag had the opposite meaning, so its value is inverted. For example,
            // disable_in_creative=true becomes enable_in_creative=false.
            loaded.enable_in_creative = !configObject.get("disable_in_creative").getAsBoolean();
        }
        if (!configObject.has("max_blocks_per_mine") && configObject.has("max_scan_blocks")) {
            loaded.max_blocks_per_mine = configObject.get("max_scan_blocks").getAsInt();
        }
        // A missing list is filled with the full vanilla defaults.
        if (!configObject.has("vanilla_ores")) {
            loaded.vanilla_ores = new ArrayList<>();
            ConfigData_forge.addVanillaOreDefaults(loaded.vanilla_ores);
        }
        // When the log list exists, only the three mushroom entries are appended, and only those
        // whose ids are absent. A user's other removals are kept, but a removed mushroom entry
        // comes back on the next load.
        if (!configObject.has("vanilla_logs")) {
            loaded.vanilla_logs = new ArrayList<>();
            ConfigData_forge.addVanillaLogDefaults(loaded.vanilla_logs);
        } else {
            ConfigData_forge.addMushroomDefaults(loaded.vanilla_logs);
        }
    }

    /** Normalizes a namespaced block id to {@code namespace:path} with Minecraft's default namespace when omitted. */
    private static String normalizeBlockId(String blockId) {
        // Trims and lowercases with Locale.ROOT, then adds the default namespace when no ':' is
        // present. " Oak_Log" becomes "minecraft:oak_log", while "Create:Zinc_Ore" becomes
        // "create:zinc_ore".
        String normalized = blockId.trim().toLowerCase(Locale.ROOT);
        return normalized.indexOf(':') >= 0 ? normalized : "minecraft:" + normalized;
    }

    private static String normalizeFamily(String family) {
        return family.trim().toLowerCase(Locale.ROOT);
    }

    private static int clampMaxScanBlocks(int value) {
        if (value == 0) {
            return 0;
        }
        return Math.max(MIN_MAX_SCAN_BLOCKS, Math.min(MAX_MAX_SCAN_BLOCKS, value));
    }

    private static int parseMaxScanBlocks(String text) {
        try {
            // Surrounding whitespace is allowed. Text such as "abc" or "1.5" becomes an
            // IllegalArgumentException with a message the editor can show.
            return clampMaxScanBlocks(Integer.parseInt(text.trim()));
        } catch (NumberFormatException exception) {
            throw new IllegalArgumentException("Max scan blocks must be a whole number.");
        }
    }

    /** Parses editor text into additional block config lines, skipping blanks and {@code #} comments. */
    private static List<String> parseAdditionalBlockLines(String text) {
        List<String> parsed = new ArrayList<>();
        // \R matches any line break, so both "\r\n" and "\n" input split correctly.
        for (String rawLine : text.split("\\R")) {
            String line = stripComment(rawLine);
            if (!line.isBlank()) {
                // The limit of 2 splits only at the first '=', so "a = b = c" gives the family "b
                // = c". Lines such as "= x" or "x =" reject the whole save.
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
        }
        return parsed;
    }

    /**
     * The lenient counterpart of parseAdditionalBlockLines. Bad lines loaded from the file are
     * skipped instead of thrown, so a single bad entry cannot stop the load.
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
            // A bare id takes its path as its family. "mod:tin_ore" maps to "tin_ore", so it
            // chains only with blocks sharing that family.
            String family = parts.length == 2 ? normalizeFamily(parts[1]) : familyFromBlockId(blockId);
            parsed.put(blockId, family);
        }
        return parsed;
    }

    private static void rebuildBlockFamilies() {
        // All three maps are replaced with new instances, never edited in place, and each is
        // rebuilt from the current lists.
        additionalBlockFamilies = parseAdditionalBlockFamilies(data.additional_blocks);
        vanillaOreFamilies = parseAdditionalBlockFamilies(data.vanilla_ores);
        vanillaLogFamilies = parseAdditionalBlockFamilies(data.vanilla_logs);
    }

    private static Set<String> parseDisabledBlocks(String text) {
        Set<String> parsed = new HashSet<>();
        for (String rawLine : text.split("\\R")) {
            String line = stripComment(rawLine);
            if (!line.isBlank()) {
                // Ids are only normalized, not checked against real blocks. Any non-blank line
                // becomes an entry, and duplicates collapse in the set.
                parsed.add(normalizeBlockId(line));
            }
        }
        return parsed;
    }

    private static String stripComment(String line) {
        int commentStart = line.indexOf('#');
        // Everything from the first '#' onward is dropped, so "minecraft:stone # note" keeps only
        // "minecraft:stone".
        return (commentStart >= 0 ? line.substring(0, commentStart) : line).trim();
    }

    private static String familyFromBlockId(String blockId) {
        int namespaceSeparator = blockId.indexOf(':');
        return namespaceSeparator >= 0 ? blockId.substring(namespaceSeparator + 1) : blockId;
    }

    /**
     * Returns an empty string for null or blank ids. A normalized id always contains ':', so this
     * empty value never matches a real entry.
     */
    private static String configuredBlockId(String entry) {
        if (entry == null) {
            return "";
        }
        String[] parts = stripComment(entry).split("=", 2);
        return parts[0].isBlank() ? "" : normalizeBlockId(parts[0]);
    }

    /** Gson-backed structure for the {@code tethermine.json} contents. */
    private static final class ConfigData_forge {
        /**
         * Field names are the JSON keys, so renaming one changes the file format; old names are
         * handled by migrateLegacyFields.
         */
        boolean mine_ores = true;
        boolean mine_logs = true;
        boolean auto_detect_ores = true;
        boolean auto_detect_logs = true;
        boolean enable_in_creative = true;
        int max_blocks_per_mine = DEFAULT_MAX_SCAN_BLOCKS;
        List<String> vanilla_ores = new ArrayList<>();
        List<String> vanilla_logs = new ArrayList<>();
        List<String> additional_blocks = new ArrayList<>();
        /**
         * A set, so duplicate ids in the file collapse on load.
         */
        Set<String> disabled_blocks = new HashSet<>();

        static ConfigData_forge defaults() {
            ConfigData_forge config = new ConfigData_forge();
            addVanillaOreDefaults(config.vanilla_ores);
            addVanillaLogDefaults(config.vanilla_logs);
            // Runs the default entries through the same normalization as loaded data, so both have
            // an identical format.
            return config.normalized();
        }

        ConfigData_forge normalized() {
            // Each list is rebuilt as a new list. The object itself is changed and returned, not
            // copied.
            max_blocks_per_mine = TetherMineConfig_forge.clampMaxScanBlocks(max_blocks_per_mine);
            vanilla_ores = normalizeAdditionalBlockLines(vanilla_ores);
            vanilla_logs = normalizeAdditionalBlockLines(vanilla_logs);
            additional_blocks = normalizeAdditionalBlockLines(additional_blocks);
            disabled_blocks = normalizeSet(disabled_blocks);
            return this;
        }

        private static void addVanillaOreDefaults(List<String> entries) {
            // Each family adds two entries, the stone and deepslate variants, both mapped to
            // "<family>_ore". For example, "minecraft:deepslate_iron_ore" maps to "iron_ore".
            String[] families = {"coal", "copper", "iron", "gold", "redstone", "emerald", "lapis", "diamond"};
            for (String family : families) {
                entries.add("minecraft:" + family + "_ore = " + family + "_ore");
                entries.add("minecraft:deepslate_" + family + "_ore = " + family + "_ore");
            }
            // These map non-standard ids onto existing ore families. Raw metal blocks and nether
            // gold then share a family with the matching ores.
            entries.add("minecraft:nether_gold_ore = gold_ore");
            entries.add("minecraft:nether_quartz_ore = quartz_ore");
            entries.add("minecraft:raw_iron_block = iron_ore");
            entries.add("minecraft:raw_gold_block = gold_ore");
            entries.add("minecraft:raw_copper_block = copper_ore");
            entries.add("minecraft:ancient_debris = ancient_debris");
        }

        private static void addVanillaLogDefaults(List<String> entries) {
            // Each wood adds four entries (log, stripped log, wood, stripped wood) that all map to
            // "<wood>_log", so bark and stripped variants share one family.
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
            // Mangrove roots are placed in the mangrove_log family.
            entries.add("minecraft:mangrove_roots = mangrove_log");
            entries.add("minecraft:muddy_mangrove_roots = mangrove_log");
            addMushroomDefaults(entries);
        }

        private static void addMushroomDefaults(List<String> entries) {
            addDefaultEntry(entries, "minecraft:mushroom_stem = mushroom_stem");
            addDefaultEntry(entries, "minecraft:red_mushroom_block = mushroom_stem");
            addDefaultEntry(entries, "minecraft:brown_mushroom_block = mushroom_stem");
        }

        private static void addDefaultEntry(List<String> entries, String entry) {
            // Matches by block id only, so an existing entry with a different family still blocks
            // the default.
            String blockId = configuredBlockId(entry);
            for (String existing : entries) {
                if (configuredBlockId(existing).equals(blockId)) {
                    return;
                }
            }
            entries.add(entry);
        }

        /**
         * Follows the same line rules as parseAdditionalBlockLines but skips bad lines instead of
         * throwing. Duplicate ids are kept in the list, and the map built from it keeps the last
         * one.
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
                // Null and blank values are dropped; every other value is normalized, so
                // mixed-case or unprefixed ids in the file still match lookups.
                if (value != null && !value.isBlank()) {
                    normalized.add(normalizeBlockId(value));
                }
            }
            return normalized;
        }
    }
}
