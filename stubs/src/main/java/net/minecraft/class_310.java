// Stand-in for Minecraft 1.21.1's class_310 (the game client): the one client of the stand-in
// host, with its clipboard and its player. Only what this project and the host call.
package net.minecraft;

public class class_310 {
    private static class_310 instance;
    /** The keyboard, which holds the clipboard. */
    public final ClientKeyboard field_1774 = new ClientKeyboard();
    public final ClientSidePlayer player;
    /** What the crosshair points at; null before the world is shown. */
    public class_239 field_1765;

    /** Becomes the running client. */
    public class_310(ClientSidePlayer player) {
        this.player = player;
        instance = this;
    }

    /** The running client. */
    public static class_310 method_1551() {
        return instance;
    }
}
