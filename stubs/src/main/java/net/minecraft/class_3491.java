// Stand-in for Minecraft 1.21.1's class_3491 (a structure processor: changes or drops each block of
// a template as it is placed): only what this project calls.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public abstract class class_3491 {
    /** The block to place instead of currentBlockInfo, or null to place none. */
    @Nullable
    public abstract class_3499.class_3501 method_15110(class_4538 level, class_2338 offset, class_2338 pos,
            class_3499.class_3501 originalBlockInfo, class_3499.class_3501 currentBlockInfo, class_3492 settings);

    /** The processor's registered type. */
    protected abstract class_3828<?> method_16772();
}
