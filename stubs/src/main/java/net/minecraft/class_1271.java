// Stand-in for Minecraft 1.21.1's class_1271 (the result of using an item, with the stack left in the
// hand): only what this project calls.
package net.minecraft;

public final class class_1271<T> {
    private final Kind kind;
    private final T value;

    private class_1271(Kind kind, T value) {
        this.kind = kind;
        this.value = value;
    }

    /** The use was handled; nothing else handles it. */
    public static <T> class_1271<T> method_22427(T value) {
        return new class_1271<>(Kind.SUCCESS, value);
    }

    /** Not handled here; the next handler, or the item's own use, goes on. */
    public static <T> class_1271<T> method_22430(T value) {
        return new class_1271<>(Kind.PASS, value);
    }

    public Kind kind() {
        return kind;
    }

    public T value() {
        return value;
    }

    @Override
    public String toString() {
        return kind + " " + value;
    }

    public enum Kind {
        SUCCESS,
        PASS
    }
}
