// Stand-in for Minecraft 1.21.1's class_8567 (the parameters of a loot roll) and its builder class_8568:
// only what this project calls, which is the types alone.
package net.minecraft;

public class class_8567 {

    public static class class_8568 {
    }
}
