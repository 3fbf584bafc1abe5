// Stand-in for Minecraft 1.21.1's class_2170 (the command manager's builder helpers): only what
// this project calls.
package net.minecraft;

import com.mojang.brigadier.CommandNode;
import com.mojang.brigadier.arguments.ArgumentType;

public final class class_2170 {
    private class_2170() {
    }

    /** A literal word node. */
    public static CommandNode<class_2168> method_9247(String name) {
        return CommandNode.literal(name);
    }

    /** An argument node. */
    public static CommandNode<class_2168> method_9244(String name, ArgumentType<?> type) {
        return CommandNode.argument(name, type);
    }

    /** Which kind of server the commands are registered for. */
    public enum Environment {
        DEDICATED,
        INTEGRATED
    }
}
