/*
 * Wires Loggy into Fabric at mod load. It registers the report-ready payload for server-to-client
 * play traffic, attaches the /loggy commands on each command registration, freezes the provider
 * registry when a server starts, and tells the command layer when a server stops.
 */
package io.github.galrenex.loggy;

import io.github.galrenex.loggy.api.Loggy;
import io.github.galrenex.loggy.internal.LoggyCommands;
import io.github.galrenex.loggy.internal.ReportReadyPayload;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

/** Main mod initialization for Loggy. */
public final class LoggyMod implements ModInitializer {
    @Override
    public void onInitialize() {
        PayloadTypeRegistry.playS2C().register(
            ReportReadyPayload.TYPE,
            ReportReadyPayload.CODEC
        );
        CommandRegistrationCallback.EVENT.register(
            (dispatcher, registryAccess, environment) -> LoggyCommands.register(dispatcher)
        );
        // Providers therefore have to be registered before SERVER_STARTING fires.
        ServerLifecycleEvents.SERVER_STARTING.register(
            server -> Loggy.registry().freeze()
        );
        ServerLifecycleEvents.SERVER_STOPPING.register(LoggyCommands::serverStopping);
    }
}
