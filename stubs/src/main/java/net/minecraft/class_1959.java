// Stand-in for Minecraft 1.21.1's class_1959 (a biome): the stand-in host only needs biomes as
// registry entries, so a biome holds nothing.
package net.minecraft;

public class class_1959 {
}
