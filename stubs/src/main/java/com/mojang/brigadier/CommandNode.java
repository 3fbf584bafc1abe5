// Stand-in for Brigadier's literal and argument builders and the nodes they build (one class here):
// a word or a typed argument, its requirement, its command, its suggestions and its children.
package com.mojang.brigadier;

import com.mojang.brigadier.arguments.ArgumentType;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public final class CommandNode<S> {
    final String name;
    final ArgumentType<?> type;
    final List<CommandNode<S>> children = new ArrayList<>();
    Predicate<S> requirement = source -> true;
    Command<S> command;
    SuggestionProvider<S> suggestions;

    private CommandNode(String name, ArgumentType<?> type) {
        this.name = name;
        this.type = type;
    }

    public static <S> CommandNode<S> literal(String name) {
        return new CommandNode<>(name, null);
    }

    public static <S> CommandNode<S> argument(String name, ArgumentType<?> type) {
        return new CommandNode<>(name, type);
    }

    public CommandNode<S> requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return this;
    }

    public CommandNode<S> executes(Command<S> command) {
        this.command = command;
        return this;
    }

    public CommandNode<S> suggests(SuggestionProvider<S> suggestions) {
        this.suggestions = suggestions;
        return this;
    }

    public CommandNode<S> then(CommandNode<S> child) {
        children.add(child);
        return this;
    }

    /** The child that takes this word (literals first), its argument stored in the context; else null. */
    CommandNode<S> child(String word, S source, CommandContext<S> context) {
        for (CommandNode<S> child : children) {
            if (child.type == null && child.name.equals(word) && child.requirement.test(source)) {
                return child;
            }
        }
        for (CommandNode<S> child : children) {
            if (child.type != null && child.requirement.test(source)) {
                Object value = child.type.parse(word);
                if (value != null) {
                    context.arguments.put(child.name, value);
                    return child;
                }
            }
        }
        return null;
    }
}
