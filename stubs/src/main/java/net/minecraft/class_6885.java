// Stand-in for Minecraft 1.21.1's class_6885 (a set of registry entries, given directly or by a
// tag): only what this project calls.
package net.minecraft;

import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

public class class_6885<T> {
    private final Optional<TagId> tag;
    private final List<class_6880<T>> entries;

    private class_6885(Optional<TagId> tag, List<class_6880<T>> entries) {
        this.tag = tag;
        this.entries = List.copyOf(entries);
    }

    public static <T> class_6885<T> direct(List<class_6880<T>> entries) {
        return new class_6885<>(Optional.empty(), entries);
    }

    public static <T> class_6885<T> tagged(class_2960 tag, List<class_6880<T>> entries) {
        return new class_6885<>(Optional.of(new TagId(tag)), entries);
    }

    /** The tag the set comes from, if it comes from one. */
    public Optional<TagId> method_45925() {
        return tag;
    }

    public Stream<class_6880<T>> method_40239() {
        return entries.stream();
    }

    public int method_40247() {
        return entries.size();
    }

    /** The id of a tag. */
    public record TagId(class_2960 comp_327) {
    }
}
