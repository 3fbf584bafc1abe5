// Stand-in for Minecraft 1.21.1's class_2794 (a dimension's chunk generator): only what this
// project calls, its biomes.
package net.minecraft;

public class class_2794 {
    private final GeneratorBiomes biomes;

    public class_2794(GeneratorBiomes biomes) {
        this.biomes = biomes;
    }

    public GeneratorBiomes method_12098() {
        return biomes;
    }
}
