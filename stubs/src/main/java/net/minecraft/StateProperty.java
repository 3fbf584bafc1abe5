// Stand-in for Minecraft 1.21.1's block state property (not named by this project): a name and the
// values a block state may hold under it, the first one being the default.
package net.minecraft;

import java.util.List;
import java.util.Optional;

public abstract class StateProperty<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    protected StateProperty(String name, List<T> values) {
        this.name = name;
        this.values = List.copyOf(values);
    }

    public String name() {
        return name;
    }

    public List<T> values() {
        return values;
    }

    /** The value written as text, e.g. in a structure template's palette. */
    public Optional<T> parse(String text) {
        return values.stream().filter(value -> asString(value).equals(text)).findFirst();
    }

    public String asString(T value) {
        return value.toString();
    }

    @Override
    public String toString() {
        return name;
    }
}
