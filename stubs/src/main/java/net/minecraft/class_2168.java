// Stand-in for Minecraft 1.21.1's class_2168 (the source of a command: the server, the player who
// runs it if any, and a permission level): only what this project calls.
package net.minecraft;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_2168 implements class_2172 {
    private final MinecraftServer server;
    private final class_3222 player;
    private final int permissionLevel;

    /** The player is null for the server console. */
    public class_2168(MinecraftServer server, class_3222 player, int permissionLevel) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    /** Whether the source has at least this permission level. */
    public boolean method_9259(int level) {
        return permissionLevel >= level;
    }

    /** Sends feedback to the source; operators are not told here, as no other player is on. */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        if (player != null) {
            player.method_43496(feedback.get());
        } else {
            System.out.println("[server] " + ((class_5250) feedback.get()).withClickActions());
        }
    }

    /** Sends an error, which the game shows in red. */
    public void method_9213(class_2561 error) {
        System.out.println("[error] " + error.getString());
    }

    public MinecraftServer method_9211() {
        return server;
    }

    /** The player, or null when the console runs the command. */
    public class_3222 method_44023() {
        return player;
    }
}
