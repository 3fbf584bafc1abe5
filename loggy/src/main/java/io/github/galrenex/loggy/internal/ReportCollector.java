/*
 * Builds a ReportCollection on the server thread: a built-in environment section first, then each
 * provider selected for the target, called one after another. All providers receive the same
 * DiagnosticContext timestamp, which is also the report's collectedAt. Built-in and provider
 * failures each become ERROR results rather than aborting the report, and results end sorted by
 * ID.
 */
package io.github.galrenex.loggy.internal;

import io.github.galrenex.loggy.api.DiagnosticContext;
import io.github.galrenex.loggy.api.Loggy;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_155;
import net.minecraft.class_3288;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Calls providers serially on the server thread; each provider has a complete failure boundary. */
final class ReportCollector {
    private static final Logger LOGGER = LoggerFactory.getLogger("Loggy");
    private ReportCollector() {}

    static ReportCollection collect(MinecraftServer server, String target) {
        // One timestamp for the whole run, so every provider and the report agree on collection
        // time.
        Instant timestamp = Instant.now();
        List<ReportCollection.ProviderResult> results = new ArrayList<>();
        // Taken once, so the loop works on a fixed copy of the registrations.
        List<ProviderRegistry.Registration> registrations = Loggy.registry().snapshot();

        // The built-in section is added for every target; select only decides which extra
        // providers run.
        try { results.add(builtIn(server)); }
        catch (RuntimeException failure) {
            LOGGER.error("Loggy built-in Minecraft diagnostics failed", failure);
            results.add(new ReportCollection.ProviderResult("minecraft", "Minecraft and environment", List.of("Built-in collection failed; see the local server log."), List.of("ERROR: Built-in diagnostic collection failed."), "ERROR"));
        }
        // isolate already catches provider RuntimeExceptions; the finally here makes sure the
        // duration is still measured if anything else escapes.
        for (ProviderRegistry.Registration registration : ProviderReportSupport.select(target, registrations)) {
            long started = System.nanoTime();
            try {
                results.add(ProviderReportSupport.isolate(registration.id(), registration.displayName(),
                    () -> registration.provider().collect(new DiagnosticContext(server, timestamp))));
            } finally {
                long elapsedMs = Duration.ofNanos(System.nanoTime() - started).toMillis();
                // Over 250 ms on the server thread is logged as a warning; the result is kept
                // either way.
                if (elapsedMs > 250) LOGGER.warn("Loggy provider '{}' took {} ms on the server thread", registration.id(), elapsedMs);
            }
        }
        // Sorting by ID places the built-in minecraft entry alphabetically among the provider IDs.
        results.sort(Comparator.comparing(ReportCollection.ProviderResult::id));
        // The side label depends only on method_3816.
        return new ReportCollection(target, server.method_3816() ? "dedicated server" : "integrated server", timestamp, results);
    }

    /**
     * Always reports status OK; the no-datapack note is an INFO finding and does not change it.
     */
    private static ReportCollection.ProviderResult builtIn(MinecraftServer server) {
        List<String> lines = new ArrayList<>(); List<String> findings = new ArrayList<>();
        lines.add("Minecraft: " + class_155.method_16673().method_48019());
        lines.add("Fabric Loader: " + FabricLoader.getInstance().getModContainer("fabricloader").map(c -> c.getMetadata().getVersion().getFriendlyString()).orElse("unknown"));
        lines.add("Loggy: " + FabricLoader.getInstance().getModContainer("loggy").map(c -> c.getMetadata().getVersion().getFriendlyString()).orElse("unknown"));
        lines.add("Java: " + Runtime.version().toString() + " (" + System.getProperty("java.vendor", "unknown") + ")");
        lines.add("OS: " + System.getProperty("os.name", "unknown") + " / " + System.getProperty("os.arch", "unknown"));
        lines.add("Available processors: " + Runtime.getRuntime().availableProcessors());
        Runtime runtime = Runtime.getRuntime();
        // Used memory is total minus free at this moment; all three values are raw bytes.
        lines.add("JVM memory bytes (used / committed / max): " + (runtime.totalMemory() - runtime.freeMemory()) + " / " + runtime.totalMemory() + " / " + runtime.maxMemory());
        lines.add("Loaded mods:");
        // Mods are sorted by ID so repeated reports list them in the same order.
        FabricLoader.getInstance().getAllMods().stream().sorted(Comparator.comparing(mod -> mod.getMetadata().getId()))
            .forEach(mod -> lines.add("- " + mod.getMetadata().getId() + " | " + mod.getMetadata().getName() + " | " + mod.getMetadata().getVersion().getFriendlyString()));
        lines.add("Enabled datapacks:");
        for (class_3288 pack : server.method_3836().method_14444()) lines.add("- " + pack.method_14463() + " | " + pack.method_14457().getString());
        if (server.method_3836().method_14444().isEmpty()) findings.add("INFO: No enabled datapacks were reported.");
        List<String> section = new ArrayList<>(); section.add("### Environment"); section.addAll(lines);
        return new ReportCollection.ProviderResult("minecraft", "Minecraft and environment", section, findings, "OK");
    }
}
