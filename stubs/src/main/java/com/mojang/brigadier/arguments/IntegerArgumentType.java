// Stand-in for Brigadier's IntegerArgumentType, bounds included.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class IntegerArgumentType {
    private IntegerArgumentType() {
    }

    public static ArgumentType<Integer> integer(int min, int max) {
        return token -> {
            int value;
            try {
                // Integer.parseInt also takes a leading plus sign, which Brigadier's integer
                // reader rejects.
                value = Integer.parseInt(token);
            } catch (NumberFormatException exception) {
                throw new CommandSyntaxException("Invalid integer " + token);
            }
            if (value < min || value > max) {
                throw new CommandSyntaxException("Integer must be between " + min + " and " + max + ", found " + value);
            }
            return value;
        };
    }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }
}
