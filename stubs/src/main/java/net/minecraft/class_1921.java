// Stand-in for Minecraft 1.21.1's class_1921 (a render layer): only what this project calls, the
// layer for blocks whose models have see-through parts.
package net.minecraft;

public final class class_1921 {
    private static final class_1921 CUTOUT = new class_1921("cutout");

    private final String name;

    private class_1921(String name) {
        this.name = name;
    }

    public static class_1921 method_23581() {
        return CUTOUT;
    }

    @Override
    public String toString() {
        return name;
    }
}
