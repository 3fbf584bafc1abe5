// Stand-in for Minecraft 1.21.1's class_3965 (the crosshair pointing at a block): only what this
// project calls.
package net.minecraft;

public class class_3965 extends class_239 {
    private final class_2338 pos;

    public class_3965(class_2338 pos) {
        super(Type.field_1332);
        this.pos = pos;
    }

    public class_2338 method_17777() {
        return pos;
    }
}
