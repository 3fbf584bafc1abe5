// Stand-in for Minecraft 1.21.1's class_8710 (a custom network payload) and its type (an id):
// only what this project calls.
package net.minecraft;

public interface class_8710 {
    class_9154<? extends class_8710> method_56479();

    record class_9154<T extends class_8710>(class_2960 id) {
    }
}
