// Stand-in for Minecraft 1.21.1's class_1934 (a player's game mode): only the mode this project calls,
// field_9220 (creative), plus survival for a player that is not in creative.
package net.minecraft;

public enum class_1934 {
    SURVIVAL,
    field_9220
}
