/*
 * Mixin accessor reading the min and max values stored in class_5662, both typed as class_5658.
 */
package io.mivotro.bca.mixin;

import net.minecraft.class_5658;
import net.minecraft.class_5662;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_5662.class)
public interface UniformLootNumberProviderAccessor {
    @Accessor("min")
    class_5658 getMin();

    @Accessor("max")
    class_5658 getMax();
}
