/*
 * Decides whether a block takes part in vein mining and gives each block a family key, so variants
 * such as deepslate, nether and stripped forms, wood and hyphae, and mangrove roots group with
 * their base ore, log or stem. isOre and fuzzyKey each remember their answer per Block instance.
 * Both answers depend on TetherMineConfig, so clearCaches must run after every config change or
 * old answers stay in use. isOre tests the disabled list first, then the conventional ores tag,
 * the name rule and the configured extra blocks. fuzzyKey prefers a configured family over the one
 * derived from the name.
 */
package com.dornelix.tethermine.mod;

import it.unimi.dsi.fastutil.objects.Reference2ObjectOpenHashMap;

import net.fabricmc.fabric.api.tag.convention.v2.ConventionalBlockTags;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class OreFuzzyMatcher {

    private static final String DEEPSLATE_PREFIX = "deepslate_";
    private static final String NETHER_PREFIX    = "nether_";
    private static final String STRIPPED_PREFIX  = "stripped_";
    private static final String ORE_SUFFIX       = "_ore";
    private static final String LOG_SUFFIX       = "_log";
    private static final String WOOD_SUFFIX      = "_wood";
    private static final String STEM_SUFFIX      = "_stem";
    private static final String HYPHAE_SUFFIX    = "_hyphae";
    private static final String MANGROVE_ROOTS   = "mangrove_roots";
    private static final String MUDDY_MANGROVE_ROOTS = "muddy_mangrove_roots";
    private static final String MANGROVE_LOG_KEY = "mangrove_log";

    /**
     * Keyed by Block reference. Entries are added lazily and removed only by clearCaches, and the
     * maps have no locking.
     */
    private static final Reference2ObjectOpenHashMap<Block, String> KEY_CACHE =
            new Reference2ObjectOpenHashMap<>();
    private static final Reference2ObjectOpenHashMap<Block, Boolean> ORE_CACHE =
            new Reference2ObjectOpenHashMap<>();

    private OreFuzzyMatcher() {}

    public static void clearCaches() {
        KEY_CACHE.clear();
        ORE_CACHE.clear();
    }

    /**
     * The disabled list overrides everything else: a disabled "minecraft:iron_ore" gives false
     * even though that block carries the ores tag.
     */
    public static boolean isOre(BlockState state) {
        Block block = state.getBlock();
        Boolean cached = ORE_CACHE.get(block);
        if (cached != null) {
            return cached;
        }

        String blockId = blockId(block);
        boolean result = !TetherMineConfig.isDisabledBlock(blockId)
                && (state.is(ConventionalBlockTags.ORES)
                || looksLikeSupportedBlock(block)
                || TetherMineConfig.isAdditionalBlock(blockId));
        ORE_CACHE.put(block, result);
        return result;
    }

    public static String fuzzyKey(Block block) {
        String cached = KEY_CACHE.get(block);
        if (cached != null) {
            return cached;
        }
        String blockId = blockId(block);
        String configuredFamily = TetherMineConfig.configuredFamilyFor(blockId);
        // A configured family replaces the derived one, so the default "raw_iron_block = iron_ore"
        // gives "iron_ore", the same key as iron ore and deepslate iron ore.
        String key = configuredFamily == null
                ? normalizeFuzzyKey(BuiltInRegistries.BLOCK.getKey(block).getPath())
                : configuredFamily;
        KEY_CACHE.put(block, key);
        return key;
    }

    private static String blockId(Block block) {
        return BuiltInRegistries.BLOCK.getKey(block).toString();
    }

    /**
     * The path is normalized before the suffix test, so "oak_wood" (as "oak_log"),
     * "crimson_hyphae" (as "crimson_stem") and both mangrove root blocks (as "mangrove_log") also
     * qualify.
     */
    private static boolean looksLikeSupportedBlock(Block block) {
        String path = BuiltInRegistries.BLOCK.getKey(block).getPath();
        String key = normalizeFuzzyKey(path);
        return key.endsWith(ORE_SUFFIX)
                || key.endsWith(LOG_SUFFIX)
                || key.endsWith(STEM_SUFFIX);
    }

    /**
     * Traces: "deepslate_iron_ore" gives "iron_ore", "nether_gold_ore" gives "gold_ore",
     * "stripped_oak_wood" gives "oak_wood" and then "oak_log", and "stripped_crimson_hyphae" gives
     * "crimson_stem". The deepslate prefix is removed before the nether prefix, and the root check
     * runs before the stripped prefix is removed.
     */
    private static String normalizeFuzzyKey(String path) {
        if (path.startsWith(DEEPSLATE_PREFIX)) {
            path = path.substring(DEEPSLATE_PREFIX.length());
        }
        if (path.startsWith(NETHER_PREFIX)) {
            path = path.substring(NETHER_PREFIX.length());
        }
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
     * The two states match when their family keys are equal, so iron ore and deepslate iron ore
     * match through "iron_ore".
     */
    public static boolean sameOreType(BlockState firstState, BlockState secondState) {
        return fuzzyKey(firstState.getBlock()).equals(fuzzyKey(secondState.getBlock()));
    }
}
