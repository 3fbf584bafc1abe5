// Stand-in for Minecraft 1.21.1's class_4538 (a world as structure processors see it): only what this
// project calls.
package net.minecraft;

public interface class_4538 extends class_1922 {
    class_5455 method_30349();
}
