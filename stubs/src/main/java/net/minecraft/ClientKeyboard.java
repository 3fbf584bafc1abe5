// Stand-in for the game client's keyboard (class_310.field_1774): only its clipboard, which the
// stand-in host shows on standard output.
package net.minecraft;

public final class ClientKeyboard {
    /** Copies the text to the clipboard. */
    public void method_1455(String text) {
        System.out.println("[clipboard] " + text);
    }
}
