// Stand-in for Brigadier's SuggestionProvider: gives the suggestions of an argument.
package com.mojang.brigadier;

import java.util.concurrent.CompletableFuture;

@FunctionalInterface
public interface SuggestionProvider<S> {
    CompletableFuture<Suggestions> getSuggestions(CommandContext<S> context, SuggestionsBuilder builder);
}
