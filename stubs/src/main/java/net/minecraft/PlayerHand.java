// Stand-in for Minecraft 1.21.1's hand of a player (not named by this project): which hand uses an item.
package net.minecraft;

public enum PlayerHand {
    MAIN_HAND,
    OFF_HAND
}
