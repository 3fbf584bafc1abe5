package io.mivotro.bca.worldgen;

import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3778;
import net.minecraft.class_3785;
import net.minecraft.class_6880;

public class StructureJigsawPlacement {

    public static void executePlaceJigsaw(class_3218 world, class_6880<class_3785> structurePool, class_2960 id, int maxDepth, class_2338 pos) {
        // Place the jigsaw structure
        // maxDepth limits how many jigsaw steps are placed outward from pos.
        class_3778.method_43729(world, structurePool, id, maxDepth, pos, false);
    }


}
