// Stand-in for Minecraft 1.21.1's class_44 (a constant loot number): only what this project calls.
package net.minecraft;

public record class_44(float comp_1895) implements class_5658 {
    public static class_44 method_32448(float value) {
        return new class_44(value);
    }
}
