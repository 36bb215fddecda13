// Stand-in for Forge's Tags: the common ores tag.
package net.minecraftforge.common;

import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public final class Tags {
    private Tags() {
    }

    public static final class Blocks {
        public static final TagKey<Block> ORES = new TagKey<>(Identifier.parse("c:ores"));

        private Blocks() {
        }
    }
}
