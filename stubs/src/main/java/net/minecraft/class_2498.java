// Stand-in for Minecraft 1.21.1's class_2498 (the set of sounds a block makes): only what this project
// calls. The stand-in host plays no sound, so a sound group holds nothing.
package net.minecraft;

public final class class_2498 {
    public static final class_2498 field_11533 = new class_2498();

    private class_2498() {}
}
