// Stand-in for Minecraft 1.21.1's class_1923 (the position of a 16 by 16 chunk): only what this
// project calls.
package net.minecraft;

public final class class_1923 {
    public final int x;
    public final int z;

    public class_1923(class_2338 pos) {
        this.x = pos.getX() >> 4;
        this.z = pos.getZ() >> 4;
    }
}
