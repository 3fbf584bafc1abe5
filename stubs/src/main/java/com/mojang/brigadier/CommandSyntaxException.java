// Stand-in for Brigadier's syntax error: a command line that no command takes.
package com.mojang.brigadier;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
