// Stand-in for Minecraft 1.21.1's class_1792 (an item) and its settings class_1793: only what this
// project calls.
package net.minecraft;

public class class_1792 {

    public class_1792(class_1793 settings) {
    }

    @Override
    public String toString() {
        class_2960 id = class_7923.field_41178.method_10221(this);
        return id == null ? "Item{unregistered}" : id.toString();
    }

    public static class class_1793 {
    }
}
