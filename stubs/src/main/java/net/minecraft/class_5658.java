// Stand-in for Minecraft 1.21.1's class_5658 (a loot number provider, e.g. a pool's rolls): only
// what this project calls. Its kinds are class_44 (constant) and class_5662 (uniform).
package net.minecraft;

public interface class_5658 {
}
