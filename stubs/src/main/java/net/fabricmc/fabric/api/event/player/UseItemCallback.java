// Stand-in for Fabric API's UseItemCallback (listeners called when a player uses the held item): only
// what this project calls. The first result that does not pass ends the use; if all pass, the use
// passes with the held stack.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.PlayerHand;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;

@FunctionalInterface
public interface UseItemCallback {
    Event<UseItemCallback> EVENT = new Event<>(listeners -> (player, world, hand) -> {
        for (UseItemCallback listener : listeners) {
            class_1271<class_1799> result = listener.interact(player, world, hand);
            if (result.kind() != class_1271.Kind.PASS) {
                return result;
            }
        }
        return class_1271.method_22430(player.method_5998(hand));
    });

    class_1271<class_1799> interact(class_1657 player, class_1937 world, PlayerHand hand);
}
