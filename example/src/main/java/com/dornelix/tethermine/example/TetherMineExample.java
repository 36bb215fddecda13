/*
 * Drives a scripted session against the mod. main starts the mod the way the chosen loader would,
 * then reads UTF-8 lines from standard input and passes each one to play. play either sends a
 * slash command through the shared Commands at the current permission level, or carries out a
 * world, player or screen action. The level, player, game mode and client with its open screen are
 * created once and shared by every line, so each line sees what earlier lines left behind. Output
 * is indented under an echo of the input, and a RuntimeException from one line is printed as an
 * error before the loop moves on.
 */
package com.dornelix.tethermine.example;

import com.dornelix.tethermine.mod.TetherMineMod_forge;
import com.dornelix.tethermine.mod.TetherMineMod_neoforge;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The host's part: starts TetherMine as the loader named by the first argument does, lets the
 * mod's own registration fill the server's commands, makes a world with one player standing at
 * 0.5 64 0.5, and plays the lines read from standard input.
 */
public final class TetherMineExample {
    /**
     * gameMode below is built over this same level, so breaks made through it change the blocks
     * and entities that look and breakBlock later read.
     */
    private final ServerLevel level = new ServerLevel();
    private final Player player = new Player(0.5, 64, 0.5);
    /**
     * Built once from this level and player, so every destroyBlock runs as this player in this
     * world.
     */
    private final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(level, player);
    private final Minecraft minecraft = new Minecraft();
    /**
     * Block types in first-placement order, with no duplicates; look reports mined stats only for
     * these types, because it has no other list of blocks to query.
     */
    private final Set<Block> placed = new LinkedHashSet<>();
    private final Commands commands;
    /**
     * True only when the first argument was "fabric"; openScreen refuses otherwise, since the
     * config screen is reached through the "modmenu" entrypoint of the Fabric loader.
     */
    private final boolean fabric;
    /**
     * Starts false, so slash commands run at permission level 0 until a line "op true" is played.
     */
    private boolean operator;

    private TetherMineExample(boolean fabric) {
        this.fabric = fabric;
        // The instance is created in main only after the mod has started, so these commands
        // include what the mod's registration added.
        this.commands = new Commands();
    }

    public static void main(String[] args) throws IOException {
        // A missing argument becomes the empty string, which falls to the default branch and exits
        // with status 2 before anything is read.
        String loader = args.length > 0 ? args[0] : "";
        switch (loader) {
            // Fabric calls onInitialize on every "main" entrypoint, while the other two loaders
            // start the mod just by constructing its class; the constructed object is not kept.
            case "fabric" -> FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class)
                .forEach(ModInitializer::onInitialize);
            case "forge" -> new TetherMineMod_forge();
            case "neoforge" -> new TetherMineMod_neoforge();
            default -> {
                System.err.println("Usage: TetherMineExample fabric|forge|neoforge");
                System.exit(2);
            }
        }
        // Reached only for one of the three accepted loaders, because the default branch exits.
        TetherMineExample example = new TetherMineExample(loader.equals("fabric"));
        System.out.println("Started TetherMine on " + loader + "; the player stands at 0.5 64 0.5.");

        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Reads until end of input. The "#" test is made on the untrimmed line, so an indented "
        // # note" is played rather than skipped.
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // Only RuntimeException is caught, for example a missing word, a bad number or an
            // unknown field, so one bad line prints "error: ..." and the script goes on; an
            // IOException from reading ends main.
            try {
                example.play(line.trim());
            } catch (RuntimeException exception) {
                System.out.println("error: " + exception.getMessage());
            }
        }
    }

    private void play(String line) {
        // Splits on runs of spaces, and main has already trimmed the line. For "place 1 64 0
        // stone", words 1 to 3 give the position and word 4 the block id.
        String[] words = line.split(" +");
        if (line.startsWith("/")) {
            // A fresh source for each command, so its replies are only this command's; operator
            // maps to level 2 and otherwise to level 0.
            CommandSourceStack source = new CommandSourceStack(operator ? 2 : 0);
            commands.performPrefixedCommand(source, line);
            source.getReplies().forEach(reply -> System.out.println("  " + describe(reply)));
            return;
        }
        switch (words[0]) {
            case "place" -> {
                Block block = Blocks.byId(words[4]);
                level.setBlockAndUpdate(pos(words), block.defaultBlockState());
                // Remembered so that look can later ask for this type's mined stat.
                placed.add(block);
                System.out.println("  placed " + name(block) + " at " + text(pos(words)));
            }
            case "break" -> breakBlock(pos(words));
            case "sneak" -> player.setShiftKeyDown(bool(words[1]));
            case "creative" -> player.setCreative(bool(words[1]));
            case "op" -> operator = bool(words[1]);
            case "hold" -> hold(words);
            case "screen" -> openScreen();
            // The field word is words[1], and the value is the rest of the line after that word,
            // trimmed; for example "type Max 64" gives field "Max" and value "64".
            case "type" -> type(words[1], line.substring(line.indexOf(words[1]) + words[1].length()).trim());
            // Takes the whole rest of the line, so a button label containing spaces still matches.
            case "press" -> press(line.substring(words[0].length()).trim());
            case "look" -> look();
            default -> throw new IllegalArgumentException("unknown word " + words[0]);
        }
        // After each of the three toggles, the resulting player state is echoed so the script
        // shows the effect.
        if (words[0].equals("sneak") || words[0].equals("creative") || words[0].equals("op")) {
            System.out.println("  sneaking " + player.isShiftKeyDown() + ", creative " + player.isCreative()
                + ", operator " + operator);
        }
    }

    private void breakBlock(BlockPos pos) {
        // The copy is taken before the break so that every position that disappears, whether the
        // clicked block or a vein block taken instead, can be found by comparison afterwards.
        Map<BlockPos, BlockState> before = Map.copyOf(level.getBlocks());
        int entities = level.getEntities().size();
        // True when the normal break ran, false when a loader event cancelled it and the mod
        // handled the break.
        boolean normal = gameMode.destroyBlock(pos);
        System.out.println(normal ? "  normal break" : "  TetherMine took over the break");
        before.forEach((at, state) -> {
            if (!level.getBlocks().containsKey(at)) {
                System.out.println("  broke " + name(state.getBlock()) + " at " + text(at));
            }
        });
        // New drops and orbs are read from the old size onward, so this relies on the break only
        // appending to the level's entity list.
        level.getEntities().subList(entities, level.getEntities().size())
            .forEach(entity -> System.out.println("  " + describe(entity)));
        System.out.println("  tool " + player.getMainHandItem() + ", damage " + player.getMainHandItem().getDamageValue());
    }

    private void hold(String[] words) {
        // Form: "hold item [enchantment [level]]". The stack always holds one item, the
        // enchantment is looked up by identifier in the ENCHANTMENT registry, and the level
        // defaults to 1.
        ItemStack stack = new ItemStack(words[1], 1);
        if (words.length > 2) {
            stack.enchant(level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT)
                .getOrThrow(new ResourceKey<>(Identifier.parse(words[2]))), words.length > 3 ? Integer.parseInt(words[3]) : 1);
        }
        player.setMainHandItem(stack);
        System.out.println("  holding " + stack);
    }

    private void openScreen() {
        if (!fabric) {
            throw new IllegalStateException("the config screen opens through Mod Menu, on Fabric");
        }
        // An empty anonymous subclass gives a plain screen titled "Mods". It is shown first so the
        // config screen has a parent to return to on Done or Escape.
        Screen parent = new Screen(Component.literal("Mods")) {
        };
        minecraft.setScreenAndShow(parent);
        // Uses the first "modmenu" entrypoint and shows the screen its factory creates over the
        // parent.
        ModMenuApi modMenu = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).get(0);
        minecraft.setScreenAndShow(modMenu.getModConfigScreenFactory().create(parent));
        printScreen();
    }

    /** Replaces the text of the field whose name starts with the given word; \n starts a new line. */
    private void type(String field, String typed) {
        // A literal backslash-n in the input becomes a newline, because a line from standard input
        // can never contain one; this is how multi-line editors get several lines.
        String value = typed.replace("\\n", "\n");
        // The match is a case-insensitive prefix of the widget's message, and the first match in
        // children order wins; for example "max" finds "Max scan blocks".
        AbstractWidget widget = widget(message -> message.toLowerCase().startsWith(field.toLowerCase()));
        if (widget instanceof EditBox box) {
            box.setValue(value);
            System.out.println("  " + widget.getMessage().getString() + ": " + box.getValue());
        } else if (widget instanceof MultiLineEditBox box) {
            box.setValue(value);
            System.out.println("  " + widget.getMessage().getString() + ": " + box.getValue().replace("\n", " | "));
        }
    }

    private void press(String button) {
        if (button.equals("Escape")) {
            // Escape goes through keyPressed so the screen handles it as a key. Any other name
            // must equal a button's message exactly, and a match that is not a Button fails the
            // cast, which main prints as an error.
            minecraft.screen.keyPressed(Screen.KEY_ESCAPE);
        } else {
            ((Button) widget(message -> message.equals(button))).onPress();
        }
        printScreen();
    }

    private AbstractWidget widget(Predicate<String> message) {
        if (minecraft.screen == null) {
            throw new IllegalStateException("no screen is open");
        }
        // The first child whose message passes the test is returned, so the children order decides
        // between several matches.
        return minecraft.screen.children().stream().filter(widget -> message.test(widget.getMessage().getString()))
            .findFirst().orElseThrow(() -> new IllegalArgumentException("no such field or button"));
    }

    private void look() {
        level.getBlocks().forEach((at, state) -> System.out.println("  block " + name(state.getBlock()) + " at " + text(at)));
        level.getEntities().forEach(entity -> System.out.println("  " + describe(entity)));
        System.out.println("  tool " + player.getMainHandItem() + ", damage " + player.getMainHandItem().getDamageValue());
        for (Block block : placed) {
            // Zero counts are skipped, so only types that were actually mined are listed.
            int mined = player.getStat(Stats.BLOCK_MINED.get(block));
            if (mined > 0) {
                System.out.println("  stat mined " + name(block) + ": " + mined);
            }
        }
        System.out.println("  exhaustion " + player.getExhaustion() + ", sneaking " + player.isShiftKeyDown()
            + ", creative " + player.isCreative() + ", operator " + operator);
        printScreen();
    }

    private void printScreen() {
        if (minecraft.screen == null) {
            System.out.println("  no screen open");
            return;
        }
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        // Draws the current screen into a fresh extractor and prints each drawn string, with
        // newlines shown as " | " so each stays on one output line.
        minecraft.screen.extractRenderState(graphics, 0, 0, 0);
        System.out.println("  screen " + minecraft.screen.getTitle().getString() + ":");
        graphics.drawn().forEach(drawn -> System.out.println("    " + drawn.replace("\n", " | ")));
    }

    private String describe(Entity entity) {
        // Items dropped by the mod land at the player's position, and this tag marks them.
        String at = " at " + entity.getX() + " " + entity.getY() + " " + entity.getZ()
            + (entity.position().equals(player.position()) ? " (the player's feet)" : "");
        // Any entity that is not an ItemEntity is described as an experience orb.
        return entity instanceof ItemEntity item ? "item " + item.getItem() + at
            : "experience orb " + ((ExperienceOrb) entity).getValue() + at;
    }

    private static String describe(Component reply) {
        List<String> clicks = new ArrayList<>();
        for (Component part : reply.getSiblings()) {
            // Only RunCommand click events on the reply's direct siblings are collected; an
            // operator's toggle line prints, for example, "[click: /tethermine ores false]".
            if (part.getStyle().getClickEvent() instanceof ClickEvent.RunCommand run) {
                clicks.add(run.command());
            }
        }
        return reply.getString() + (clicks.isEmpty() ? "" : "   [click: " + String.join(", ", clicks) + "]");
    }

    private static BlockPos pos(String[] words) {
        // A non-numeric word throws NumberFormatException, a RuntimeException, so main prints it
        // as an error.
        return new BlockPos(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
    }

    private static boolean bool(String word) {
        // Boolean.parseBoolean turns any text other than "true" (ignoring case) into false, so
        // this exact check makes a typo fail instead of silently switching a setting off.
        if (!word.equals("true") && !word.equals("false")) {
            throw new IllegalArgumentException("expected true or false");
        }
        return Boolean.parseBoolean(word);
    }

    private static String name(Block block) {
        // Prints the block's namespaced registry id, for example "minecraft:iron_ore".
        return BuiltInRegistries.BLOCK.getKey(block).toString();
    }

    private static String text(BlockPos pos) {
        return pos.x() + " " + pos.y() + " " + pos.z();
    }
}
