// Stand-in for Minecraft 1.21.1's class_2378 (a registry: entries by id, in registration order):
// only what this project calls, plus what the stand-in host needs to fill and list registries.
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class class_2378<T> implements class_7225.class_7226<T> {
    private final class_5321<class_2378<T>> key;
    private final class_2960 defaultId;
    private final Map<class_2960, class_6880.class_6883<T>> holders = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new IdentityHashMap<>();

    /** A registry whose method_10223 gives null for an unknown id. */
    public class_2378(class_5321<class_2378<T>> key) {
        this(key, null);
    }

    /** A registry whose method_10223 gives the entry under defaultId for an unknown id. */
    public class_2378(class_5321<class_2378<T>> key, class_2960 defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    /** Registers the entry under the id; an id is registered once. */
    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        class_6880.class_6883<V> holder = registry.holder(id);
        if (holder.method_40227()) {
            throw new IllegalStateException("Duplicate registration for " + id + " in " + registry.key.method_29177());
        }
        holder.bind(entry);
        registry.ids.put(entry, id);
        return entry;
    }

    public static <V, T extends V> T method_39197(class_2378<V> registry, class_5321<V> key, T entry) {
        return method_10230(registry, key.method_29177(), entry);
    }

    public class_5321<class_2378<T>> method_30517() {
        return key;
    }

    /** The entry under the id, or the default entry (null without one). */
    public T method_10223(class_2960 id) {
        class_6880.class_6883<T> holder = holders.get(id);
        if (holder != null && holder.method_40227()) {
            return holder.comp_349();
        }
        return defaultId == null || id.equals(defaultId) ? null : method_10223(defaultId);
    }

    /** The id of the entry, or null when it is not registered. */
    public class_2960 method_10221(T entry) {
        return ids.get(entry);
    }

    public Optional<class_6880.class_6883<T>> method_55841(class_2960 id) {
        return Optional.ofNullable(holders.get(id)).filter(class_6880.class_6883::method_40227);
    }

    public Optional<class_6880.class_6883<T>> method_40264(class_5321<T> entryKey) {
        return method_55841(entryKey.method_29177());
    }

    @Override
    public Optional<class_6880.class_6883<T>> method_46746(class_5321<T> entryKey) {
        return method_40264(entryKey);
    }

    /** The holder for the id, made unbound when nothing is registered under it yet; it is bound
     *  when an entry is registered under the id. */
    public class_6880.class_6883<T> holder(class_2960 id) {
        return holders.computeIfAbsent(id, i -> new class_6880.class_6883<>(class_5321.method_29179(key, i)));
    }

    /** The ids of the registered entries, in registration order. */
    public Set<class_2960> ids() {
        Set<class_2960> result = new LinkedHashSet<>();
        holders.forEach((id, holder) -> {
            if (holder.method_40227()) result.add(id);
        });
        return result;
    }

    @Override
    public String toString() {
        return "Registry[" + key.method_29177() + "]";
    }
}
