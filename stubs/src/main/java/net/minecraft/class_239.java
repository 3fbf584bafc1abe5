// Stand-in for Minecraft 1.21.1's class_239 (what the crosshair points at): only what this project
// calls; a plain class_239 points at nothing.
package net.minecraft;

public class class_239 {
    private final Type type;

    protected class_239(Type type) {
        this.type = type;
    }

    /** The crosshair pointing at nothing. */
    public static class_239 miss() {
        return new class_239(Type.field_1333);
    }

    public Type method_17783() {
        return type;
    }

    /** field_1333: nothing; field_1332: a block. */
    public enum Type {
        field_1333,
        field_1332
    }
}
