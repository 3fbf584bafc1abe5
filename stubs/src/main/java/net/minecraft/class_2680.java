// Stand-in for Minecraft 1.21.1's class_2680 (a block state: a block and a value for each of its
// properties): only what this project calls, plus what the stand-in host needs to place and print it.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.StringJoiner;

public final class class_2680 {
    private final class_2248 block;
    private final Map<StateProperty<?>, Comparable<?>> values;

    class_2680(class_2248 block, Map<StateProperty<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public class_2248 method_26204() {
        return block;
    }

    /** Whether this is a state of the block. */
    public boolean method_27852(class_2248 block) {
        return this.block == block;
    }

    /** Whether the state has the property. */
    public boolean method_28498(StateProperty<?> property) {
        return values.containsKey(property);
    }

    public <T extends Comparable<T>> T method_11654(StateProperty<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        }
        return (T) value;
    }

    /** The state with the property set to the value. */
    public <T extends Comparable<T>, V extends T> class_2680 method_11657(StateProperty<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        }
        if (!property.values().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block);
        }
        Map<StateProperty<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return new class_2680(block, changed);
    }

    /** The state with the property of that name set to the value written as text; an unknown
     *  property or value leaves the state as it is. */
    public class_2680 withText(String name, String text) {
        StateProperty<?> property = block.method_9595().method_11663(name);
        return property == null ? this : withParsed(property, text);
    }

    private <T extends Comparable<T>> class_2680 withParsed(StateProperty<T> property, String text) {
        return property.parse(text).map(value -> method_11657(property, value)).orElse(this);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_2680 state && state.block == block && state.values.equals(values);
    }

    @Override
    public int hashCode() {
        return Objects.hash(block, values);
    }

    /** E.g. minecraft:chiseled_bookshelf[slot_0_occupied=true,...]. */
    @Override
    public String toString() {
        if (values.isEmpty()) {
            return block.toString();
        }
        StringJoiner joiner = new StringJoiner(",", block + "[", "]");
        values.forEach((property, value) -> joiner.add(property.name() + "=" + text(property, value)));
        return joiner.toString();
    }

    private static <T extends Comparable<T>> String text(StateProperty<T> property, Comparable<?> value) {
        return property.asString((T) value);
    }
}
