package com.dornelix.tethermine.mod;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.TestInstance;

/**
 * The host's part for tests: a game directory, the mod started once per test class as its loader
 * starts it, the server's commands, and a fresh world with a sneaking player holding an iron
 * pickaxe before each test.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
abstract class TetherMineHost {
    Path configFile;
    Commands commands;
    ServerLevel level;
    Player player;

    /**
     * Called once per class from startGame, after the game directory property is set.
     */
    abstract void startMod();

    static void startFabric() {
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
    }

    @BeforeAll
    void startGame() throws IOException {
        // A new temporary directory per class, so each class starts without a config file and the
        // start writes the defaults.
        Path gameDir = Files.createTempDirectory("tethermine");
        // Set before startMod; the mod's config file is expected at configFile under this
        // directory.
        System.setProperty("minecraft.gameDir", gameDir.toString());
        configFile = gameDir.resolve("config").resolve("tethermine.json");
        startMod();
        // Created after the mod starts, so it holds the commands the mod registered.
        commands = new Commands();
    }

    @BeforeEach
    void newWorld() {
        // A fresh world before each test, with the player sneaking and holding an iron pickaxe,
        // the state a vein-mining break is tested in.
        level = new ServerLevel();
        player = new Player(0.5, 64, 0.5);
        player.setShiftKeyDown(true);
        player.setMainHandItem(new ItemStack("iron_pickaxe", 1));
    }

    void place(String id, BlockPos... positions) {
        for (BlockPos pos : positions) {
            level.setBlockAndUpdate(pos, Blocks.byId(id).defaultBlockState());
        }
    }

    /** Breaks as the player does; true when the normal break ran, false when a loader event cancelled it. */
    boolean breakAt(BlockPos pos) {
        // A new game mode on each call, because newWorld replaces the level and the player.
        return new ServerPlayerGameMode(level, player).destroyBlock(pos);
    }

    boolean isAir(BlockPos pos) {
        return level.getBlockState(pos).getBlock() == Blocks.AIR;
    }

    /** Places two touching blocks of the id and sneak-breaks the first: true when the other went. */
    boolean veinMines(String id) {
        // Fixed spot: (20,60,20) and (21,60,20). True only when the neighbour went and the clicked
        // block stayed, which is what one vein-mining break leaves.
        BlockPos clicked = new BlockPos(20, 60, 20);
        BlockPos other = clicked.offset(1, 0, 0);
        place(id, clicked, other);
        breakAt(clicked);
        boolean vein = isAir(other) && !isAir(clicked);
        // Clears both blocks so the next call starts from air; drops and orbs stay in the level.
        level.removeBlock(clicked, false);
        level.removeBlock(other, false);
        return vein;
    }

    List<ItemEntity> items() {
        return level.getEntities().stream().filter(ItemEntity.class::isInstance).map(ItemEntity.class::cast).toList();
    }

    List<String> itemNames() {
        return items().stream().map(item -> item.getItem().toString()).toList();
    }

    List<ExperienceOrb> orbs() {
        return level.getEntities().stream().filter(ExperienceOrb.class::isInstance).map(ExperienceOrb.class::cast).toList();
    }

    /** Runs a chat line as a source of the permission level and returns the replies. */
    List<Component> run(int permissionLevel, String line) {
        // A fresh source for each line, so the replies of different lines never mix.
        CommandSourceStack source = new CommandSourceStack(permissionLevel);
        commands.performPrefixedCommand(source, line);
        return source.getReplies();
    }

    List<String> texts(int permissionLevel, String line) {
        return run(permissionLevel, line).stream().map(Component::getString).toList();
    }
}
