// Stand-in for Brigadier's ArgumentType: turns one token into a value or throws.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

@FunctionalInterface
public interface ArgumentType<T> {
    T parse(String token) throws CommandSyntaxException;
}
