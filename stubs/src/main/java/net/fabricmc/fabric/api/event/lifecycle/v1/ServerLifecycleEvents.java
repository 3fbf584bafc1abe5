// Stand-in for Fabric API's ServerLifecycleEvents: the server's start and stop events, which the
// stand-in host fires on the server thread.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleEvents {
    public static final Event<ServerEvent> SERVER_STARTING = create();
    public static final Event<ServerEvent> SERVER_STARTED = create();
    public static final Event<ServerEvent> SERVER_STOPPING = create();
    public static final Event<ServerEvent> SERVER_STOPPED = create();

    private ServerLifecycleEvents() {
    }

    private static Event<ServerEvent> create() {
        return new Event<>(listeners -> server -> listeners.forEach(listener -> listener.on(server)));
    }

    @FunctionalInterface
    public interface ServerEvent {
        void on(MinecraftServer server);
    }
}
