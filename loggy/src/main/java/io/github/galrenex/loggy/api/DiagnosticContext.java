package io.github.galrenex.loggy.api;

import java.time.Instant;
import java.util.Objects;

import net.minecraft.server.MinecraftServer;

/** Minecraft state supplied to a provider while it gathers one report. */
public record DiagnosticContext(MinecraftServer server, Instant collectedAt) {
    /**
     * Both components are required; a null fails here, with the component name as the message.
     */
    public DiagnosticContext {
        Objects.requireNonNull(server, "server");
        Objects.requireNonNull(collectedAt, "collectedAt");
    }
}
