/*
 * Registers the /tethermine Brigadier command tree and carries out each of its subcommands. The
 * bare command and "config" list the current settings to anyone. The other subcommands pass a
 * requires check for gamemaster permission before they change TetherMineConfig_neoforge through
 * its static setters. Every change reports back with sendSuccess and the broadcast flag set, while
 * the read-only listing passes false. In the listing, admins get clickable values that run the
 * matching toggle subcommand.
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
import net.minecraft.commands.arguments.IdentifierArgument;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.permissions.Permissions;

public final class TetherMineCommands {
    private TetherMineCommands() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Literals without a requires clause (the root and "config") stay usable by every source.
        // The other branches are hidden from, and rejected for, sources that fail
        // hasAdminPermission. maxBlocks is limited by Brigadier to 0..MAX_MAX_SCAN_BLOCKS, so
        // values outside that range fail at parse time. addBlock has two forms: with only an id it
        // passes a null family, and with a second word it passes that word as the family.
        dispatcher.register(Commands.literal("tethermine")
            .executes(context -> config(context.getSource()))
            .then(Commands.literal("config").executes(context -> config(context.getSource())))
            .then(Commands.literal("reload")
                .requires(TetherMineCommands::hasAdminPermission)
                .executes(context -> reload(context.getSource())))
            .then(Commands.literal("reset")
                .requires(TetherMineCommands::hasAdminPermission)
                .executes(context -> reset(context.getSource())))
            .then(booleanSetting("ores", "Mine Ores", TetherMineConfig_neoforge::setOresEnabled))
            .then(booleanSetting("logs", "Mine Logs", TetherMineConfig_neoforge::setLogsEnabled))
            .then(booleanSetting("autoOres", "Detect Modded Ores", TetherMineConfig_neoforge::setAutoAssumeOtherOres))
            .then(booleanSetting("autoLogs", "Detect Modded Logs", TetherMineConfig_neoforge::setAutoAssumeOtherLogs))
            .then(booleanSetting("creative", "Use in Creative", TetherMineConfig_neoforge::setEnabledInCreative))
            .then(Commands.literal("maxBlocks")
                .requires(TetherMineCommands::hasAdminPermission)
                .then(Commands.argument("blocks", IntegerArgumentType.integer(
                        0,
                        TetherMineConfig_neoforge.MAX_MAX_SCAN_BLOCKS
                    ))
                    .executes(context -> setMaxBlocks(
                        context.getSource(),
                        IntegerArgumentType.getInteger(context, "blocks")
                    ))))
            .then(Commands.literal("addBlock")
                .requires(TetherMineCommands::hasAdminPermission)
                .then(Commands.argument("block", IdentifierArgument.id())
                    .executes(context -> addBlock(
                        context.getSource(),
                        IdentifierArgument.getId(context, "block").toString(),
                        null
                    ))
                    .then(Commands.argument("family", StringArgumentType.word())
                        .executes(context -> addBlock(
                            context.getSource(),
                            IdentifierArgument.getId(context, "block").toString(),
                            StringArgumentType.getString(context, "family")
                        )))))
            .then(Commands.literal("removeBlock")
                .requires(TetherMineCommands::hasAdminPermission)
                .then(Commands.argument("block", IdentifierArgument.id())
                    .executes(context -> removeBlock(
                        context.getSource(),
                        IdentifierArgument.getId(context, "block").toString()
                    )))));
    }

    /**
     * Builds the "<commandName> <true|false>" branch that the five boolean settings share. The
     * parsed value goes straight to the given config setter, and the label is used only in the
     * feedback text.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> booleanSetting(
        String commandName,
        String label,
        BooleanSetter setter
    ) {
        return Commands.literal(commandName)
            .requires(TetherMineCommands::hasAdminPermission)
            .then(Commands.argument("enabled", BoolArgumentType.bool())
                .executes(context -> {
                    boolean enabled = BoolArgumentType.getBool(context, "enabled");
                    setter.set(enabled);
                    // Passing true lets the feedback also reach other operators and the log, as
                    // every changing subcommand here does.
                    context.getSource().sendSuccess(
                        () -> Component.literal(label + ": " + onOff(enabled) + "."),
                        true
                    );
                    // Returning 1 marks one successful execution as the command result.
                    return 1;
                }));
    }

    private static int config(CommandSourceStack source) {
        // Permission is checked once and shared by all the lines, so either every value is
        // clickable or none is.
        boolean canEdit = hasAdminPermission(source);
        source.sendSuccess(
            () -> settingLine("Mine Ores", TetherMineConfig_neoforge.oresEnabled(), "ores", canEdit),
            false
        );
        source.sendSuccess(
            () -> settingLine("Mine Logs", TetherMineConfig_neoforge.logsEnabled(), "logs", canEdit),
            false
        );
        source.sendSuccess(
            () -> settingLine(
                "Detect Modded Ores",
                TetherMineConfig_neoforge.autoAssumeOtherOres(),
                "autoOres",
                canEdit
            ),
            false
        );
        source.sendSuccess(
            () -> settingLine(
                "Detect Modded Logs",
                TetherMineConfig_neoforge.autoAssumeOtherLogs(),
                "autoLogs",
                canEdit
            ),
            false
        );
        source.sendSuccess(
            () -> settingLine(
                "Use in Creative",
                TetherMineConfig_neoforge.enabledInCreative(),
                "creative",
                canEdit
            ),
            false
        );
        // The scan limit is shown as a plain line with no click action, because it takes a number
        // and cannot be toggled.
        source.sendSuccess(
            () -> {
                int value = TetherMineConfig_neoforge.maxScanBlocks();
                // A stored value of 0 is shown as "Unlimited", matching how setMaxBlocks reports
                // it.
                return Component.literal("Maximum Blocks Per Mine "
                    + (value == 0 ? "Unlimited" : value));
            },
            false
        );
        return 1;
    }

    /**
     * Colours the value green when true and red when false. For admins it adds a click that runs
     * the opposite value: for example, enabled=true with commandName "ores" runs "/tethermine ores
     * false". Non-admins get the coloured text with no click action.
     */
    private static MutableComponent settingLine(
        String label,
        boolean enabled,
        String commandName,
        boolean canEdit
    ) {
        MutableComponent value = Component.literal(onOff(enabled))
            .withStyle(enabled ? ChatFormatting.GREEN : ChatFormatting.RED);
        if (canEdit) {
            // withStyle on a MutableComponent changes the component itself, so the click event
            // stays attached to value even though the returned reference is discarded.
            value.withStyle(style -> style.withClickEvent(
                new ClickEvent.RunCommand("/tethermine " + commandName + " " + !enabled)
            ));
        }
        return Component.literal(label + " ").append(value);
    }

    private static int setMaxBlocks(CommandSourceStack source, int requested) {
        TetherMineConfig_neoforge.setMaxScanBlocks(requested);
        // The value is read back after it is set, so the message and the returned result show what
        // the config actually holds, not the raw argument. Requesting 0 reports "Unlimited" and
        // returns 0.
        int applied = TetherMineConfig_neoforge.maxScanBlocks();
        source.sendSuccess(
            () -> Component.literal("Maximum Blocks Per Mine set to "
                + (applied == 0 ? "Unlimited" : applied) + "."),
            true
        );
        return applied;
    }

    private static int addBlock(CommandSourceStack source, String blockId, String family) {
        TetherMineConfig_neoforge.addAdditionalBlock(blockId, family);
        // A null family means the one-argument form was used, and the message then names no
        // family.
        String message = family == null
            ? "Added " + blockId + " to TetherMine."
            : "Added " + blockId + " to the " + family + " family.";
        source.sendSuccess(() -> Component.literal(message), true);
        return 1;
    }

    private static int removeBlock(CommandSourceStack source, String blockId) {
        // An id that is not listed still produces success feedback, but the return value drops to
        // 0, so command-result consumers can tell the two outcomes apart.
        boolean removed = TetherMineConfig_neoforge.removeAdditionalBlock(blockId);
        source.sendSuccess(
            () -> Component.literal(removed
                ? "Removed " + blockId + " from TetherMine."
                : blockId + " is not in Additional Blocks."),
            true
        );
        return removed ? 1 : 0;
    }

    private static int reload(CommandSourceStack source) {
        // Runs the config's load routine again, so settings take effect without restarting the
        // server.
        TetherMineConfig_neoforge.load();
        source.sendSuccess(() -> Component.literal("TetherMine configuration reloaded."), true);
        return 1;
    }

    private static int reset(CommandSourceStack source) {
        TetherMineConfig_neoforge.resetToDefaults();
        source.sendSuccess(() -> Component.literal("TetherMine configuration reset to defaults."), true);
        return 1;
    }

    /**
     * Serves as the requires predicate for every changing branch and as the canEdit flag in the
     * listing, so what is clickable matches what is allowed.
     */
    private static boolean hasAdminPermission(CommandSourceStack source) {
        return source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
    }

    private static String onOff(boolean enabled) {
        // Gives the literal "true" or "false", the same text BoolArgumentType parses, so the click
        // commands built in settingLine can be run as they are.
        return Boolean.toString(enabled);
    }

    /**
     * Lets the config setters be passed as method references, keeping booleanSetting free of any
     * particular setting.
     */
    @FunctionalInterface
    private interface BooleanSetter {
        void set(boolean enabled);
    }
}
