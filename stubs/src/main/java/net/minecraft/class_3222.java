// Stand-in for Minecraft 1.21.1's class_3222 (a player on the server): only what this project and
// the stand-in host call.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    private final MinecraftServer server;
    /** The player's game mode, as the server keeps it. */
    public final GameMode field_13974 = new GameMode();

    public class_3222(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer server() {
        return server;
    }

    /** The world the player is in: the overworld. */
    public class_1937 method_37908() {
        return server.method_30002();
    }

    /** Sends a chat message to the player, whom the stand-in host shows on standard output. */
    public void method_43496(class_2561 message) {
        System.out.println("[chat] " + ((class_5250) message).withClickActions());
    }

    /** What the server keeps of the player's game mode. */
    public final class GameMode {
        public class_1934 method_14257() {
            return gameMode();
        }
    }
}
