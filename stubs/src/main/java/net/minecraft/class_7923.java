// Stand-in for Minecraft 1.21.1's class_7923 (the registries fixed at start, which mods add to): only
// the registries this project calls, plus finding one by its key.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_7923 {
    private static final Map<class_5321<?>, class_2378<?>> BY_KEY = new LinkedHashMap<>();

    public static final class_2378<class_2248> field_41175 = create(class_7924.BLOCK, "air");
    public static final class_2378<class_1792> field_41178 = create(class_7924.field_41197, "air");
    public static final class_2378<class_2591<?>> field_41181 = create(class_7924.BLOCK_ENTITY_TYPE, null);
    public static final class_2378<class_9331<?>> field_49658 = create(class_7924.DATA_COMPONENT_TYPE, null);
    public static final class_2378<class_1761> field_44687 = create(class_7924.ITEM_GROUP, null);
    public static final class_2378<class_3828<?>> field_41161 = create(class_7924.STRUCTURE_PROCESSOR, null);
    public static final class_2378<StructurePlacementKind> field_41145 = create(class_7924.STRUCTURE_PLACEMENT, null);

    private class_7923() {}

    private static <T> class_2378<T> create(class_5321<class_2378<T>> key, String defaultPath) {
        class_2378<T> registry = new class_2378<>(key, defaultPath == null ? null : class_2960.method_60656(defaultPath));
        BY_KEY.put(key, registry);
        return registry;
    }

    /** The fixed registry of the key, or null. */
    public static class_2378<?> byKey(class_5321<?> key) {
        return BY_KEY.get(key);
    }
}
