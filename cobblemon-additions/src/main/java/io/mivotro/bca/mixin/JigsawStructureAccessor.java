package io.mivotro.bca.mixin;

import net.minecraft.class_3785;
import net.minecraft.class_5434;
import net.minecraft.class_6880;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Accessor to read the jigsaw structure's {@code startPool}.
 */
@Mixin(class_5434.class)
public interface JigsawStructureAccessor {
    /**
     * The string must match the target's field name, or Mixin fails when applying this accessor.
     */
    @Accessor("startPool")
    class_6880<class_3785> bca$getStartPool();
}
