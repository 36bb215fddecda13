// Stand-in for Brigadier's BoolArgumentType.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class BoolArgumentType {
    private BoolArgumentType() {
    }

    public static ArgumentType<Boolean> bool() {
        return token -> {
            if (!token.equals("true") && !token.equals("false")) {
                throw new CommandSyntaxException("Invalid boolean, expected true or false but found " + token);
            }
            return Boolean.parseBoolean(token);
        };
    }

    public static boolean getBool(CommandContext<?> context, String name) {
        return context.getArgument(name, Boolean.class);
    }
}
