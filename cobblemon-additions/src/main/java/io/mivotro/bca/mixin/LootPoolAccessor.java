/*
 * Mixin accessor that lets other code read the private entries, conditions and rolls fields of
 * class_55; Mixin generates each getter body when the class loads.
 */
package io.mivotro.bca.mixin;

import java.util.List;

import net.minecraft.class_5341;
import net.minecraft.class_55;
import net.minecraft.class_5658;
import net.minecraft.class_79;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_55.class)
public interface LootPoolAccessor {
    @Accessor("entries")
    List<class_79> getEntries();

    @Accessor("conditions")
    List<class_5341> getConditions();

    @Accessor("rolls")
    class_5658 getRolls();
}
