// Stand-in for Minecraft 1.21.1's class_2558 (a chat click event: an action and its value): only
// the two actions this project uses.
package net.minecraft;

public final class class_2558 {
    private final class_2559 action;
    private final String value;

    public class_2558(class_2559 action, String value) {
        this.action = action;
        this.value = value;
    }

    @Override
    public String toString() {
        return action.label + " " + value;
    }

    public enum class_2559 {
        /** Opens the value as a link. */
        field_11749("open_url"),
        /** Copies the value to the clipboard. */
        field_21462("copy_to_clipboard");

        private final String label;

        class_2559(String label) {
            this.label = label;
        }
    }
}
