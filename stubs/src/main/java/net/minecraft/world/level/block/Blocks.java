// Stand-in for Minecraft's Blocks: the vanilla blocks TetherMine's defaults name, with their data; any other id is a plain block.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;

public final class Blocks {
    private static final TagKey<Block> ORES = new TagKey<>(Identifier.parse("c:ores"));
    public static final Block AIR = register("air", new Block(null, 0, 0, 0, 0, 0, SoundType.STONE));

    static {
        // Drop, count range, experience range, pickaxe tier; unlike vanilla, iron ore yields one
        // experience.
        ore("coal", "coal", 1, 1, 0, 2, 1);
        ore("copper", "raw_copper", 2, 5, 0, 0, 2);
        ore("iron", "raw_iron", 1, 1, 1, 1, 2);
        ore("gold", "raw_gold", 1, 1, 0, 0, 3);
        ore("redstone", "redstone", 4, 5, 1, 5, 3);
        ore("emerald", "emerald", 1, 1, 3, 7, 3);
        ore("lapis", "lapis_lazuli", 4, 9, 2, 5, 2);
        ore("diamond", "diamond", 1, 1, 3, 7, 3);
        register("nether_gold_ore", new Block("gold_nugget", 2, 6, 0, 1, 1, SoundType.NETHER_ORE, ORES));
        register("nether_quartz_ore", new Block("quartz", 1, 1, 2, 5, 1, SoundType.NETHER_ORE, ORES));
        register("ancient_debris", new Block(null, 1, 1, 0, 0, 4, SoundType.NETHER_ORE, ORES));
        register("raw_iron_block", new Block(null, 1, 1, 0, 0, 2, SoundType.STONE));
        register("raw_gold_block", new Block(null, 1, 1, 0, 0, 3, SoundType.STONE));
        register("raw_copper_block", new Block(null, 1, 1, 0, 0, 2, SoundType.STONE));
        // Every log, wood and stem sounds as plain wood here, though Minecraft gives cherry and
        // the nether stems their own sound types.
        for (String wood : new String[] {"oak", "spruce", "birch", "jungle", "acacia", "dark_oak", "mangrove", "cherry",
            "pale_oak", "crimson", "warped"}) {
            boolean fungus = wood.equals("crimson") || wood.equals("warped");
            for (String form : fungus ? new String[] {"_stem", "_hyphae"} : new String[] {"_log", "_wood"}) {
                wood(wood + form);
                wood("stripped_" + wood + form);
            }
        }
        wood("mangrove_roots");
        wood("muddy_mangrove_roots");
        register("mushroom_stem", new Block(null, 0, 0, 0, 0, 0, SoundType.WOOD));
        // The count is rolled evenly from 0 to 2 here, while Minecraft rolls from -6 to 2 and
        // clamps at zero, so most breaks drop nothing.
        register("red_mushroom_block", new Block("red_mushroom", 0, 2, 0, 0, 0, SoundType.WOOD));
        register("brown_mushroom_block", new Block("brown_mushroom", 0, 2, 0, 0, 0, SoundType.WOOD));
    }

    private Blocks() {
    }

    public static Block register(String id, Block block) {
        return BuiltInRegistries.BLOCK.register(Identifier.parse(id), block);
    }

    /** The block registered under the id, registering a plain block for an id not seen before. */
    public static Block byId(String id) {
        Block block = BuiltInRegistries.BLOCK.getValue(Identifier.parse(id));
        return block != null ? block : register(id, new Block(null, 1, 1, 0, 0, 0, SoundType.STONE));
    }

    private static void ore(String name, String drop, int minCount, int maxCount, int minExperience, int maxExperience,
                            int tier) {
        register(name + "_ore", new Block(drop, minCount, maxCount, minExperience, maxExperience, tier, SoundType.STONE, ORES));
        register("deepslate_" + name + "_ore",
            new Block(drop, minCount, maxCount, minExperience, maxExperience, tier, SoundType.DEEPSLATE, ORES));
    }

    private static void wood(String name) {
        register(name, new Block(null, 1, 1, 0, 0, 0, SoundType.WOOD));
    }
}
