// Stand-in for Brigadier's CommandDispatcher: keeps the registered command trees, parses a command
// line word by word, checks each node's requires and runs the command, and gives suggestions for
// the last word. Only what this project and the stand-in host call.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.List;

public final class CommandDispatcher<S> {
    private final CommandNode<S> root = CommandNode.literal("");

    public void register(CommandNode<S> command) {
        root.then(command);
    }

    /** Runs one command line, given without its slash. */
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        CommandNode<S> node = root;
        for (String word : input.split(" ", -1)) {
            node = node.child(word, source, context);
            if (node == null) {
                throw new CommandSyntaxException("No command takes this line: " + input);
            }
        }
        if (node.command == null) {
            throw new CommandSyntaxException("No command takes this line: " + input);
        }
        return node.command.run(context);
    }

    /** Suggestions for the last word of a partial command line, given without its slash. */
    public List<String> suggest(String input, S source) {
        String[] words = input.split(" ", -1);
        CommandContext<S> context = new CommandContext<>(source);
        CommandNode<S> node = root;
        for (int i = 0; i < words.length - 1 && node != null; i++) {
            node = node.child(words[i], source, context);
        }
        List<String> suggestions = new ArrayList<>();
        if (node == null) {
            return suggestions;
        }
        String partial = words[words.length - 1];
        for (CommandNode<S> child : node.children) {
            if (!child.requirement.test(source)) {
                continue;
            }
            if (child.type == null) {
                if (child.name.startsWith(partial)) {
                    suggestions.add(child.name);
                }
            } else if (child.suggestions != null) {
                suggestions.addAll(child.suggestions.getSuggestions(context, new SuggestionsBuilder(partial))
                    .join().list());
            }
        }
        return suggestions;
    }
}
