package io.github.galrenex.loggy.api;

import io.github.galrenex.loggy.internal.ProviderRegistry;

import org.jetbrains.annotations.ApiStatus;

/**
 * Registration facade for Loggy's diagnostic provider SPI.
 *
 * <p>Mods should register during mod initialization; the registry is frozen
 * when a server starts.</p>
 */
public final class Loggy {
    /**
     * One registry shared by the whole process; register and registry() both use it.
     */
    private static final ProviderRegistry REGISTRY = new ProviderRegistry();

    private Loggy() {
    }

    /**
     * Call during mod initialization, before the registry is frozen at server start.
     */
    public static void register(DiagnosticProvider provider) {
        REGISTRY.register(provider);
    }

    /** Loggy-internal access to the provider registry. */
    @ApiStatus.Internal
    public static ProviderRegistry registry() {
        return REGISTRY;
    }
}
