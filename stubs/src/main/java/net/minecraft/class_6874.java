// Stand-in for Minecraft 1.21.1's class_6874 (where a structure set's structures are placed): only
// what this project calls, the kind of placement.
package net.minecraft;

public class class_6874 {
    private final StructurePlacementKind kind;

    public class_6874(StructurePlacementKind kind) {
        this.kind = kind;
    }

    public StructurePlacementKind method_40166() {
        return kind;
    }
}
