// Stand-in for Minecraft 1.21.1's class_2568 (a chat hover event: an action and what it shows):
// only the text action this project uses.
package net.minecraft;

public final class class_2568 {
    private final class_5247<?> action;
    private final Object contents;

    public <T> class_2568(class_5247<T> action, T contents) {
        this.action = action;
        this.contents = contents;
    }

    public static final class class_5247<T> {
        /** Shows a text. */
        public static final class_5247<class_2561> field_24342 = new class_5247<>();

        private class_5247() {
        }
    }
}
