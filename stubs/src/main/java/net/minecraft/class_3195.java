// Stand-in for Minecraft 1.21.1's class_3195 (a structure): only what this project calls, its
// biomes. Structures of types the stand-in host does not generate are plain class_3195.
package net.minecraft;

public class class_3195 {
    private final class_6885<class_1959> biomes;

    public class_3195(class_6885<class_1959> biomes) {
        this.biomes = biomes;
    }

    /** The biomes the structure may generate in. */
    public class_6885<class_1959> method_41607() {
        return biomes;
    }
}
