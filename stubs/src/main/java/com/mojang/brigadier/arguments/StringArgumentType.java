// Stand-in for Brigadier's StringArgumentType: only the single-word string argument this project
// uses.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.CommandContext;

public final class StringArgumentType implements ArgumentType<String> {
    private StringArgumentType() {
    }

    public static StringArgumentType word() {
        return new StringArgumentType();
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(String word) {
        return word.isEmpty() ? null : word;
    }
}
