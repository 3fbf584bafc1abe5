// Stand-in for Brigadier's Suggestions: the texts suggested for one word.
package com.mojang.brigadier;

import java.util.List;

public record Suggestions(List<String> list) {
    public Suggestions {
        list = List.copyOf(list);
    }
}
