// Stand-in for Minecraft 1.21.1's server chunk manager (not named by this project): a world's
// chunk generator and the structure sets that can generate in it.
package net.minecraft;

import java.util.List;

public class WorldChunkSource {
    private final class_2794 generator;
    private final List<class_6880<class_7059>> structureSets;

    public WorldChunkSource(class_2794 generator, List<class_6880<class_7059>> structureSets) {
        this.generator = generator;
        this.structureSets = List.copyOf(structureSets);
    }

    public class_2794 method_12129() {
        return generator;
    }

    /** The world's structure placement, which lists the active structure sets. */
    public Placement method_46642() {
        return new Placement(structureSets);
    }

    /** The structure sets active in a world. */
    public record Placement(List<class_6880<class_7059>> method_46697) {
    }
}
