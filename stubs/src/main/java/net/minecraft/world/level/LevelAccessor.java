// Stand-in for Minecraft's LevelAccessor, the world type that loader events hand out.
package net.minecraft.world.level;

public interface LevelAccessor {
}
