// Stand-in for Minecraft 1.21.1's class_3264 (which kind of resources: server data): only what
// this project calls.
package net.minecraft;

public enum class_3264 {
    /** Server data: the data packs' data/ folders. */
    field_14190
}
