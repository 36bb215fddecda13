// Stand-in for Brigadier's ArgumentBuilder; each builder is also the node it builds.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    private Predicate<S> requirement = source -> true;
    private Command<S> command;

    protected abstract T getThis();

    /** Takes the token when it names this node, storing an argument's value in the context. */
    protected abstract boolean accepts(String token, CommandContext<S> context) throws CommandSyntaxException;

    public T then(ArgumentBuilder<S, ?> child) {
        children.add(child);
        return getThis();
    }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public Command<S> getCommand() {
        return command;
    }

    /** The child the source may use that takes the token; nodes it may not use stay unseen. */
    public ArgumentBuilder<S, ?> child(String token, CommandContext<S> context) throws CommandSyntaxException {
        // The first child that takes the token wins; Brigadier prefers a matching literal over
        // argument nodes.
        for (ArgumentBuilder<S, ?> child : children) {
            if (child.requirement.test(context.getSource()) && child.accepts(token, context)) {
                return child;
            }
        }
        throw new CommandSyntaxException("Unknown or incomplete command at " + token);
    }
}
