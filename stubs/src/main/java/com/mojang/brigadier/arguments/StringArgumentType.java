// Stand-in for Brigadier's StringArgumentType (single words only).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class StringArgumentType {
    private StringArgumentType() {
    }

    public static ArgumentType<String> word() {
        return token -> {
            if (!token.matches("[0-9A-Za-z_.+-]+")) {
                throw new CommandSyntaxException("Invalid word " + token);
            }
            return token;
        };
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }
}
