// Stand-in for Minecraft 1.21.1's class_1657 (a player): only what this project calls, the stacks in
// the hands and the game mode.
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

public class class_1657 {
    private final Map<PlayerHand, class_1799> hands = new EnumMap<>(PlayerHand.class);
    private class_1934 gameMode = class_1934.field_9220;

    public class_1799 method_5998(PlayerHand hand) {
        return hands.getOrDefault(hand, class_1799.field_8037);
    }

    public void setStackInHand(PlayerHand hand, class_1799 stack) {
        hands.put(hand, stack);
    }

    /** Whether the player is in creative mode. */
    public boolean method_7337() {
        return gameMode == class_1934.field_9220;
    }

    public class_1934 gameMode() {
        return gameMode;
    }

    public void setGameMode(class_1934 gameMode) {
        this.gameMode = gameMode;
    }
}
