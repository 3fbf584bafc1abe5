// Stand-in for Minecraft 1.21.1's class_5455 (the registries of a running server: the fixed ones of
// class_7923 and the ones built from data packs): only what this project calls, plus adding the
// data pack registries.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_5455 implements class_7225.class_7874 {
    private final Map<class_5321<?>, class_2378<?>> registries = new LinkedHashMap<>();

    /** Adds a registry built from data packs; it replaces one with the same key. */
    public <T> class_2378<T> add(class_2378<T> registry) {
        registries.put(registry.method_30517(), registry);
        return registry;
    }

    /** The registry of the key; a registry that is neither added nor fixed throws. */
    @SuppressWarnings("unchecked")
    public <T> class_2378<T> method_30530(class_5321<? extends class_2378<? extends T>> registryKey) {
        class_2378<?> registry = registries.get(registryKey);
        if (registry == null) {
            registry = class_7923.byKey(registryKey);
        }
        if (registry == null) {
            throw new IllegalStateException("Missing registry: " + registryKey);
        }
        return (class_2378<T>) registry;
    }

    @Override
    public <T> class_7225.class_7226<T> method_46762(class_5321<? extends class_2378<? extends T>> registryKey) {
        return method_30530(registryKey);
    }
}
