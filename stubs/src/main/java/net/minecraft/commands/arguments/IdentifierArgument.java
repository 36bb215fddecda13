// Stand-in for Minecraft's IdentifierArgument: a namespace:path argument.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.Identifier;

public class IdentifierArgument {
    public static ArgumentType<Identifier> id() {
        return token -> {
            if (!token.matches("([a-z0-9_.-]+:)?[a-z0-9_./-]+")) {
                throw new CommandSyntaxException("Invalid identifier " + token);
            }
            return Identifier.parse(token);
        };
    }

    public static Identifier getId(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, Identifier.class);
    }
}
