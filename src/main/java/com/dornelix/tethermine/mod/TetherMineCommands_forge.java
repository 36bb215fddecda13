/*
 * Registers the tethermine command tree with Brigadier and maps each subcommand to a call on
 * TetherMineConfig_forge, followed by a chat reply to the command source. Bare tethermine and
 * tethermine config list the current settings to anyone, while every other subcommand requires
 * permission level 2. The five boolean toggles share one builder that receives the config setter
 * as a method reference. For admins, the listing makes each value clickable so that it runs the
 * matching toggle with the opposite value, so listing and toggles must use the same command names.
 */
package com.dornelix.tethermine.mod;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class TetherMineCommands_forge {
    /**
     * Holds only static members, and the private constructor keeps it from being instantiated.
     */
    private TetherMineCommands_forge() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The root and the config literal both run config, so the bare command shows the listing.
        // The maxBlocks argument is bounded to 0 through MAX_MAX_SCAN_BLOCKS, so Brigadier rejects
        // out-of-range numbers before setMaxBlocks runs. For addBlock the family word is optional,
        // and leaving it out passes null.
        dispatcher.register(Commands.literal("tethermine")
                .executes(context -> config(context.getSource()))
                .then(Commands.literal("config").executes(context -> config(context.getSource())))
                .then(Commands.literal("reload")
                        .requires(TetherMineCommands_forge::hasAdminPermission)
                        .executes(context -> reload(context.getSource())))
                .then(Commands.literal("reset")
                        .requires(TetherMineCommands_forge::hasAdminPermission)
                        .executes(context -> reset(context.getSource())))
                .then(booleanSetting("ores", "Mine Ores", TetherMineConfig_forge::setOresEnabled))
                .then(booleanSetting("logs", "Mine Logs", TetherMineConfig_forge::setLogsEnabled))
                .then(booleanSetting("autoOres", "Detect Modded Ores", TetherMineConfig_forge::setAutoAssumeOtherOres))
                .then(booleanSetting("autoLogs", "Detect Modded Logs", TetherMineConfig_forge::setAutoAssumeOtherLogs))
                .then(booleanSetting("creative", "Use in Creative", TetherMineConfig_forge::setEnabledInCreative))
                .then(Commands.literal("maxBlocks")
                        .requires(TetherMineCommands_forge::hasAdminPermission)
                        .then(Commands.argument("blocks", IntegerArgumentType.integer(0, TetherMineConfig_forge.MAX_MAX_SCAN_BLOCKS))
                                .executes(context -> setMaxBlocks(context.getSource(),
                                        IntegerArgumentType.getInteger(context, "blocks")))))
                .then(Commands.literal("addBlock")
                        .requires(TetherMineCommands_forge::hasAdminPermission)
                        .then(Commands.argument("block", ResourceLocationArgument.id())
                                .executes(context -> addBlock(context.getSource(),
                                        ResourceLocationArgument.getId(context, "block").toString(), null))
                                .then(Commands.argument("family", StringArgumentType.word())
                                        .executes(context -> addBlock(context.getSource(),
                                                ResourceLocationArgument.getId(context, "block").toString(),
                                                StringArgumentType.getString(context, "family"))))))
                .then(Commands.literal("removeBlock")
                        .requires(TetherMineCommands_forge::hasAdminPermission)
                        .then(Commands.argument("block", ResourceLocationArgument.id())
                                .executes(context -> removeBlock(context.getSource(),
                                        ResourceLocationArgument.getId(context, "block").toString())))));
    }

    /**
     * Builds the subcommand form "name true|false", guarded by the admin check. The label appears
     * only in the feedback text, for example "Mine Ores: false.".
     */
    private static LiteralArgumentBuilder<CommandSourceStack> booleanSetting(
            String commandName, String label, BooleanSetter setter) {
        return Commands.literal(commandName)
                .requires(TetherMineCommands_forge::hasAdminPermission)
                .then(Commands.argument("enabled", BoolArgumentType.bool())
                        .executes(context -> {
                            boolean enabled = BoolArgumentType.getBool(context, "enabled");
                            setter.set(enabled);
                            // Passing true lets the feedback also go to other operators and the
                            // server log, unlike the read-only listing, which passes false.
                            context.getSource().sendSuccess(
                                    () -> Component.literal(label + ": " + onOff(enabled) + "."),
                                    true);
                            return 1;
                        }));
    }

    private static int config(CommandSourceStack source) {
        // Computed once, so every line of the listing agrees on whether it is clickable.
        boolean canEdit = hasAdminPermission(source);
        source.sendSuccess(() -> settingLine("Mine Ores",
                TetherMineConfig_forge.oresEnabled(), "ores", canEdit), false);
        source.sendSuccess(() -> settingLine("Mine Logs",
                TetherMineConfig_forge.logsEnabled(), "logs", canEdit), false);
        source.sendSuccess(() -> settingLine("Detect Modded Ores",
                TetherMineConfig_forge.autoAssumeOtherOres(), "autoOres", canEdit), false);
        source.sendSuccess(() -> settingLine("Detect Modded Logs",
                TetherMineConfig_forge.autoAssumeOtherLogs(), "autoLogs", canEdit), false);
        source.sendSuccess(() -> settingLine("Use in Creative",
                TetherMineConfig_forge.enabledInCreative(), "creative", canEdit), false);
        // A stored 0 means no limit and is shown as "Unlimited". Any other number, such as 64, is
        // printed as is.
        source.sendSuccess(() -> Component.literal("Maximum Blocks Per Mine "
                + (TetherMineConfig_forge.maxScanBlocks() == 0 ? "Unlimited"
                : TetherMineConfig_forge.maxScanBlocks())), false);
        return 1;
    }

    private static MutableComponent settingLine(
            String label, boolean enabled, String commandName, boolean canEdit) {
        // The value is coloured green when true and red when false.
        MutableComponent value = Component.literal(onOff(enabled))
                .withStyle(enabled ? ChatFormatting.GREEN : ChatFormatting.RED);
        if (canEdit) {
            // withStyle changes this component in place, which is why its return value can be
            // dropped. If ores is currently true, clicking runs "/tethermine ores false".
            value.withStyle(style -> style.withClickEvent(new ClickEvent.RunCommand(
                    "/tethermine " + commandName + " " + !enabled)));
        }
        return Component.literal(label + " ").append(value);
    }

    private static int setMaxBlocks(CommandSourceStack source, int requested) {
        // The value actually stored is read back afterwards, so the feedback and the return value
        // show what the config kept, not the raw request.
        TetherMineConfig_forge.setMaxScanBlocks(requested);
        int applied = TetherMineConfig_forge.maxScanBlocks();
        source.sendSuccess(() -> Component.literal("Maximum Blocks Per Mine set to "
                + (applied == 0 ? "Unlimited" : applied) + "."), true);
        // The command result carries the applied count. When the limit is unlimited this is 0.
        return applied;
    }

    private static int addBlock(CommandSourceStack source, String blockId, String family) {
        // A null family means the block was added without a family, and the reply wording changes
        // to match.
        TetherMineConfig_forge.addAdditionalBlock(blockId, family);
        source.sendSuccess(() -> Component.literal(family == null
                ? "Added " + blockId + " to TetherMine."
                : "Added " + blockId + " to the " + family + " family."), true);
        return 1;
    }

    private static int removeBlock(CommandSourceStack source, String blockId) {
        // The result is false when the id was not in the list. A success message is still sent,
        // but the command returns 0, so callers can tell that nothing changed.
        boolean removed = TetherMineConfig_forge.removeAdditionalBlock(blockId);
        source.sendSuccess(() -> Component.literal(removed
                ? "Removed " + blockId + " from TetherMine."
                : blockId + " is not in Additional Blocks."), true);
        return removed ? 1 : 0;
    }

    private static int reload(CommandSourceStack source) {
        // Re-reads the configuration through TetherMineConfig_forge.load, replacing the values
        // currently held in memory.
        TetherMineConfig_forge.load();
        source.sendSuccess(() -> Component.literal("TetherMine configuration reloaded."), true);
        return 1;
    }

    private static int reset(CommandSourceStack source) {
        // Changes every setting at once, so this subcommand carries the admin guard like the
        // single toggles.
        TetherMineConfig_forge.resetToDefaults();
        source.sendSuccess(() -> Component.literal("TetherMine configuration reset to defaults."), true);
        return 1;
    }

    /**
     * Requires permission level 2 or higher. The same check hides the guarded subcommands and
     * decides whether the listing's values are clickable.
     */
    private static boolean hasAdminPermission(CommandSourceStack source) {
        return source.hasPermission(2);
    }

    private static String onOff(boolean enabled) {
        // Despite the name, this yields "true" or "false", the same words BoolArgumentType
        // accepts.
        return Boolean.toString(enabled);
    }

    /**
     * Takes a primitive boolean so that config setters such as setOresEnabled can be passed
     * directly as method references.
     */
    @FunctionalInterface
    private interface BooleanSetter {
        void set(boolean value);
    }
}
