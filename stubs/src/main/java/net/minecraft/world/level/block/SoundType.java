// Stand-in for Minecraft's SoundType: the sounds a block makes.
package net.minecraft.world.level.block;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

/**
 * Break sound only, unlike Minecraft's, which adds volume and pitch.
 */
public record SoundType(SoundEvent breakSound) {
    public static final SoundType STONE = of("stone");
    public static final SoundType DEEPSLATE = of("deepslate");
    public static final SoundType NETHER_ORE = of("nether_ore");
    public static final SoundType WOOD = of("wood");

    public SoundEvent getBreakSound() {
        return breakSound;
    }

    private static SoundType of(String name) {
        return new SoundType(new SoundEvent(Identifier.parse("block." + name + ".break")));
    }
}
