// Stand-in for Minecraft 1.21.1's class_7924 (the keys of the registries): only the keys this project
// calls, plus the keys of the other registries the stand-ins keep.
package net.minecraft;

public final class class_7924 {
    public static final class_5321<class_2378<class_1792>> field_41197 = key("item");
    public static final class_5321<class_2378<class_3785>> field_41249 = key("worldgen/template_pool");
    public static final class_5321<class_2378<class_7059>> field_41248 = key("worldgen/structure_set");

    public static final class_5321<class_2378<class_2248>> BLOCK = key("block");
    public static final class_5321<class_2378<class_2591<?>>> BLOCK_ENTITY_TYPE = key("block_entity_type");
    public static final class_5321<class_2378<class_9331<?>>> DATA_COMPONENT_TYPE = key("data_component_type");
    public static final class_5321<class_2378<class_1761>> ITEM_GROUP = key("item_group");
    public static final class_5321<class_2378<class_3828<?>>> STRUCTURE_PROCESSOR = key("worldgen/structure_processor");
    public static final class_5321<class_2378<StructurePlacementKind>> STRUCTURE_PLACEMENT = key("worldgen/structure_placement");
    public static final class_5321<class_2378<class_52>> LOOT_TABLE = key("loot_table");

    private class_7924() {}

    private static <T> class_5321<class_2378<T>> key(String path) {
        return class_5321.ofRegistry(class_2960.method_60656(path));
    }
}
