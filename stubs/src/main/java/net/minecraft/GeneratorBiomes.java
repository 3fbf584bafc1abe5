// Stand-in for Minecraft 1.21.1's biome source (not named by this project): the biomes a chunk
// generator can place.
package net.minecraft;

import java.util.Set;

public class GeneratorBiomes {
    private final Set<class_6880<class_1959>> biomes;

    public GeneratorBiomes(Set<class_6880<class_1959>> biomes) {
        this.biomes = Set.copyOf(biomes);
    }

    public Set<class_6880<class_1959>> method_28443() {
        return biomes;
    }
}
