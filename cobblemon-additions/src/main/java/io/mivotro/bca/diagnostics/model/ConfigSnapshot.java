package io.mivotro.bca.diagnostics.model;

import io.mivotro.bca.config.ConfigData;

import java.util.Objects;

/// The user-visible config values that influence worldgen. Only values the
/// model actually carries are recorded; raw config JSON is not parsed here.
public record ConfigSnapshot(
    String modVersion,
    ConfigData.WaystonePolicy waystonePolicy,
    boolean waystonesLoaded,
    double lootRollMultiplierPercent,
    boolean fillBookshelves,
    double bookshelfFillChancePercent
) {
    /**
     * Only the reference components can be null, so only they are checked. The percentages are
     * stored as given, with no range check.
     */
    public ConfigSnapshot {
        Objects.requireNonNull(modVersion, "modVersion");
        Objects.requireNonNull(waystonePolicy, "waystonePolicy");
    }
}
