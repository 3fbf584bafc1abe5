package io.mivotro.bca.diagnostics;

import io.github.galrenex.loggy.api.DiagnosticContext;
import io.github.galrenex.loggy.api.DiagnosticProvider;
import io.github.galrenex.loggy.api.DiagnosticReport;
import io.github.galrenex.loggy.api.Loggy;
import io.mivotro.bca.CobblemonAdditions;
import io.mivotro.bca.config.Config;
import io.mivotro.bca.diagnostics.model.ConfigSnapshot;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Loggy contribution for BCA: registers a diagnostic provider that reports
 * BCA's settings plus live worldgen state (the tracked structure sets and,
 * for jigsaw structures, start pools) read from the server's registries.
 *
 * <p>The source packs of each structure set are captured by
 * {@link StructureSetSourceTracker} when the server starts.
 */
public final class BcaDiagnostics implements DiagnosticProvider {

    @Override
    public String id() {
        return "bca";
    }

    @Override
    public String displayName() {
        return "BCA (Cobblemon Additions)";
    }

    @Override
    public String description() {
        return "Village generation, BCA structure sets, and BCA settings.";
    }

    @Override
    public DiagnosticReport collect(DiagnosticContext context) {
        // Settings are read at collection time. "cobblemon-additions" is the pack id the formatter
        // treats as BCA's own, so a set won by it is not reported as overridden.
        return BcaDiagnosticsFormatter.format(
                readConfig(), WorldgenSnapshotReader.read(context.server()), "cobblemon-additions");
    }

    /** Registers the provider. Called once from {@code CobblemonAdditions#onInitialize()}. */
    public static void init() {
        Loggy.register(new BcaDiagnostics());
        // Structure set sources are captured on server start and dropped on stop.
        ServerLifecycleEvents.SERVER_STARTED.register(StructureSetSourceTracker::capture);
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> StructureSetSourceTracker.clear());
    }

    private static ConfigSnapshot readConfig() {
        FabricLoader loader = FabricLoader.getInstance();
        // Falls back to "unknown" when no mod container with MOD_ID is found.
        String version = loader.getModContainer(CobblemonAdditions.MOD_ID)
                .map(container -> container.getMetadata().getVersion().getFriendlyString())
                .orElse("unknown");
        return new ConfigSnapshot(
                version,
                Config.waystonePolicy,
                loader.isModLoaded("waystones"),
                Config.lootRollMultiplierPercent,
                Config.fillBookshelves,
                Config.bookshelfFillChancePercent);
    }
}
