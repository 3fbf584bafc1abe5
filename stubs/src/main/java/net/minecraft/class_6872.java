// Stand-in for Minecraft 1.21.1's class_6872 (placement spread over a grid of cells): only what
// this project calls.
package net.minecraft;

public class class_6872 extends class_6874 {
    private final int spacing;
    private final int separation;

    public class_6872(int spacing, int separation) {
        super(StructurePlacementKind.RANDOM_SPREAD);
        this.spacing = spacing;
        this.separation = separation;
    }

    /** Spacing, in chunks. */
    public int method_41632() {
        return spacing;
    }

    /** Separation, in chunks. */
    public int method_41633() {
        return separation;
    }
}
