// Stand-in for Minecraft 1.21.1's structure placement type (not named by this project): the kinds
// of class_6874, registered in class_7923.field_41145.
package net.minecraft;

public final class StructurePlacementKind {
    public static final StructurePlacementKind RANDOM_SPREAD = register("random_spread");
    public static final StructurePlacementKind CONCENTRIC_RINGS = register("concentric_rings");

    private StructurePlacementKind() {}

    private static StructurePlacementKind register(String name) {
        return class_2378.method_10230(class_7923.field_41145, class_2960.method_60656(name), new StructurePlacementKind());
    }
}
