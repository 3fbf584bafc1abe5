// Stand-in for Minecraft 1.21.1's class_2619 (a jukebox's block entity: the disc it holds): only what
// this project calls and its mixin targets.
package net.minecraft;

public class class_2619 extends class_2586 {
    private class_1799 field_46507 = class_1799.field_8037;

    public class_2619(class_2338 pos, class_2680 state) {
        super(class_2591.JUKEBOX, pos, state);
    }

    /** Puts the disc in and tells the world, which the block entity must be placed in. */
    public void setTheItem(class_1799 stack) {
        field_46507 = stack;
        method_5431();
        method_10997().method_8413(method_11016(), state(), state(), 3);
    }
}
