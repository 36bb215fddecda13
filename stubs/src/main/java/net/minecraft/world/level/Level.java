// Stand-in for Minecraft's Level: block states by position (air where unset), the entities added and the sounds played.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Level implements LevelAccessor {
    private final Map<BlockPos, BlockState> blocks = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final List<SoundEvent> sounds = new ArrayList<>();
    /**
     * Seeded with zero, so rolls repeat from run to run, while Minecraft's level random is
     * unseeded.
     */
    private final RandomSource random = RandomSource.create(0L);
    private final RegistryAccess registryAccess = new RegistryAccess();

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        BlockState previous = getBlockState(pos);
        if (state.getBlock() == Blocks.AIR) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        return previous != state;
    }

    /**
     * This always leaves air, while Minecraft leaves the block's fluid, such as water, in its
     * place.
     */
    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
    }

    /** None of the stand-in's blocks carries a block entity. */
    public BlockEntity getBlockEntity(BlockPos pos) {
        return null;
    }

    public boolean addFreshEntity(Entity entity) {
        return entities.add(entity);
    }

    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(sound);
    }

    public RandomSource getRandom() {
        return random;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public Map<BlockPos, BlockState> getBlocks() {
        return blocks;
    }

    public List<Entity> getEntities() {
        return entities;
    }

    public List<SoundEvent> getSounds() {
        return sounds;
    }
}
