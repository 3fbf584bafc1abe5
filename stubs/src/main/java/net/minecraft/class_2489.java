// Stand-in for Minecraft 1.21.1's class_2489 (an NBT double tag): only what this project calls.
package net.minecraft;

import net.kyori.adventure.nbt.DoubleBinaryTag;

public class class_2489 extends NbtValue {
    private class_2489(double value) {
        super(DoubleBinaryTag.doubleBinaryTag(value));
    }

    public static class_2489 method_23241(double value) {
        return new class_2489(value);
    }
}
