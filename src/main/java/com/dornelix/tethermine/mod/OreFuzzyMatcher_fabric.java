/*
 * Decides which blocks count as ore or log targets and which of them belong to the same family.
 * isOre combines the TetherMineConfig_fabric lists, category switches and optional auto-detection
 * into one verdict, and fuzzyKey returns the family string that sameOreType compares. Both results
 * are memoized per Block in static maps, so they reflect the config as it was at first lookup
 * until clearCaches empties them.
 */
package com.dornelix.tethermine.mod;

import it.unimi.dsi.fastutil.objects.Reference2ObjectOpenHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class OreFuzzyMatcher_fabric {
    private static final String DEEPSLATE_PREFIX = "deepslate_";
    private static final String NETHER_PREFIX = "nether_";
    private static final String STRIPPED_PREFIX = "stripped_";
    private static final String ORE_SUFFIX = "_ore";
    private static final String LOG_SUFFIX = "_log";
    private static final String WOOD_SUFFIX = "_wood";
    private static final String STEM_SUFFIX = "_stem";
    private static final String HYPHAE_SUFFIX = "_hyphae";
    private static final String MANGROVE_ROOTS = "mangrove_roots";
    private static final String MUDDY_MANGROVE_ROOTS = "muddy_mangrove_roots";
    private static final String MANGROVE_LOG_KEY = "mangrove_log";
    /**
     * Keyed by Block identity; stored keys are never null, so a null lookup means the key is not
     * computed yet.
     */
    private static final Reference2ObjectOpenHashMap<Block, String> KEY_CACHE = new Reference2ObjectOpenHashMap<>();
    /**
     * Holds the whole isOre verdict, config switches included, so it stays unchanged after a
     * config change until clearCaches runs.
     */
    private static final Reference2ObjectOpenHashMap<Block, Boolean> ORE_CACHE = new Reference2ObjectOpenHashMap<>();

    private OreFuzzyMatcher_fabric() {
    }

    public static void clearCaches() {
        KEY_CACHE.clear();
        ORE_CACHE.clear();
    }

    public static boolean isOre(BlockState state) {
        Block block = state.getBlock();
        Boolean cached = ORE_CACHE.get(block);
        if (cached != null) return cached;
        String blockId = blockId(block);
        String key = fuzzyKey(block);
        // Log family is judged from the key, so a block whose configured family ends in _log or
        // _stem is handled as a log whatever its own id says.
        boolean logFamily = isLogFamily(key);
        boolean explicitlyListed = logFamily
                ? TetherMineConfig_fabric.isVanillaLogBlock(blockId)
                : TetherMineConfig_fabric.isVanillaOreBlock(blockId);
        boolean additionallyListed = TetherMineConfig_fabric.isAdditionalBlock(blockId);
        // Auto-detection is opt-in per category; for ores either the platform tag check or a
        // normalized name ending in _ore is enough.
        boolean autoDetected = logFamily
                ? (TetherMineConfig_fabric.autoAssumeOtherLogs() && looksLikeLog(block))
                : (TetherMineConfig_fabric.autoAssumeOtherOres()
                && (TetherMinePlatform.Holder.get().isOreTag(state) || looksLikeOre(block)));
        boolean categoryEnabled = logFamily
                ? TetherMineConfig_fabric.logsEnabled()
                : TetherMineConfig_fabric.oresEnabled();
        // The disabled list and category switch override every positive source, so an explicitly
        // listed block still returns false when its id is disabled.
        boolean result = !TetherMineConfig_fabric.isDisabledBlock(blockId)
                && categoryEnabled
                && (explicitlyListed || additionallyListed || autoDetected);
        ORE_CACHE.put(block, result);
        return result;
    }

    public static String fuzzyKey(Block block) {
        String cached = KEY_CACHE.get(block);
        if (cached != null) return cached;
        String blockId = blockId(block);
        String configuredFamily = TetherMineConfig_fabric.configuredFamilyFor(blockId);
        // A configured family wins over the name; otherwise deepslate_iron_ore and iron_ore both
        // give iron_ore.
        String key = configuredFamily == null
                ? normalizeFuzzyKey(BuiltInRegistries.BLOCK.getKey(block).getPath())
                : configuredFamily;
        KEY_CACHE.put(block, key);
        return key;
    }

    private static String blockId(Block block) {
        return BuiltInRegistries.BLOCK.getKey(block).toString();
    }

    private static boolean looksLikeOre(Block block) {
        String path = BuiltInRegistries.BLOCK.getKey(block).getPath();
        String key = normalizeFuzzyKey(path);
        return key.endsWith(ORE_SUFFIX);
    }

    private static boolean looksLikeLog(Block block) {
        String path = BuiltInRegistries.BLOCK.getKey(block).getPath();
        return isLogFamily(normalizeFuzzyKey(path));
    }

    private static boolean isLogFamily(String key) {
        return key.endsWith(LOG_SUFFIX) || key.endsWith(STEM_SUFFIX);
    }

    /**
     * Steps run in a fixed order: nether_gold_ore becomes gold_ore, stripped_oak_wood becomes
     * oak_log, crimson_hyphae becomes crimson_stem. Because nether_ is tested after deepslate_,
     * deepslate_nether_x loses both prefixes but nether_deepslate_x keeps deepslate_.
     */
    private static String normalizeFuzzyKey(String path) {
        if (path.startsWith(DEEPSLATE_PREFIX)) {
            path = path.substring(DEEPSLATE_PREFIX.length());
        }
        if (path.startsWith(NETHER_PREFIX)) {
            path = path.substring(NETHER_PREFIX.length());
        }
        // Checked before the stripped_ and suffix steps so both root blocks join the mangrove_log
        // family.
        if (path.equals(MANGROVE_ROOTS) || path.equals(MUDDY_MANGROVE_ROOTS)) {
            return MANGROVE_LOG_KEY;
        }
        if (path.startsWith(STRIPPED_PREFIX)) {
            path = path.substring(STRIPPED_PREFIX.length());
        }
        if (path.endsWith(WOOD_SUFFIX)) {
            return path.substring(0, path.length() - WOOD_SUFFIX.length()) + LOG_SUFFIX;
        }
        if (path.endsWith(HYPHAE_SUFFIX)) {
            return path.substring(0, path.length() - HYPHAE_SUFFIX.length()) + STEM_SUFFIX;
        }
        return path;
    }

    /**
     * True when both blocks share a family key, such as coal_ore and deepslate_coal_ore; it does
     * not call isOre.
     */
    public static boolean sameOreType(BlockState a, BlockState b) {
        return fuzzyKey(a.getBlock()).equals(fuzzyKey(b.getBlock()));
    }
}
