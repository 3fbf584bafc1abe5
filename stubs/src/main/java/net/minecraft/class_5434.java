// Stand-in for Minecraft 1.21.1's class_5434 (a jigsaw structure, built from a start template
// pool): only what this project calls. Implements the accessor that the project's mixin would give
// it.
package net.minecraft;

import io.mivotro.bca.mixin.JigsawStructureAccessor;

public class class_5434 extends class_3195 implements JigsawStructureAccessor {
    private final class_6880<class_3785> startPool;

    public class_5434(class_6885<class_1959> biomes, class_6880<class_3785> startPool) {
        super(biomes);
        this.startPool = startPool;
    }

    @Override
    public class_6880<class_3785> bca$getStartPool() {
        return startPool;
    }
}
