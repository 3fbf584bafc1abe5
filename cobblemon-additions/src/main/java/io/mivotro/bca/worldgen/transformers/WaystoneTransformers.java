/*
 * Supplies a block transformer that drops from structure placement every block whose registry id
 * has the namespace waystones, and passes all others through unchanged.
 */
package io.mivotro.bca.worldgen.transformers;

import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3492;
import net.minecraft.class_3499;
import net.minecraft.class_4538;
import net.minecraft.class_7923;

import org.jetbrains.annotations.Nullable;

public class WaystoneTransformers {

    @Nullable
    public static class_3499.class_3501 removeWaystones(
            class_4538 level,
            class_2338 pos,
            class_3499.class_3501 info,
            class_3492 settings
    ) {
        class_2960 blockId = class_7923.field_41175.method_10221(info.comp_1342().method_26204());
        // Matches on namespace alone, so any block of that namespace is dropped, not only waystone
        // blocks.
        if ("waystones".equals(blockId.method_12836())) return null;
        return info;
    }

    private WaystoneTransformers() {}
}
