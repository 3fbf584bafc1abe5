// Stand-in for the client's own player in Minecraft 1.21.1 (what a client payload handler's
// context gives): it shows its chat on standard output and is joined to its player on the server.
package net.minecraft;

public final class ClientSidePlayer extends class_1657 {
    private final class_3222 serverSide;

    public ClientSidePlayer(class_3222 serverSide) {
        this.serverSide = serverSide;
    }

    /** The same player on the server, where the client's payloads arrive. */
    public class_3222 serverSide() {
        return serverSide;
    }

    /** Shows a message in chat, or above the hotbar when overlay is set. */
    public void method_7353(class_2561 message, boolean overlay) {
        System.out.println((overlay ? "[client overlay] " : "[client chat] ") + message.getString());
    }
}
