package io.mivotro.bca.diagnostics.model;

import java.util.Objects;
import java.util.Optional;

/// One `structure_set`'s placement settings. Random-spread placements carry
/// their spacing and separation; anything else is kept by type alone.
public record PlacementSnapshot(
    String type,
    Optional<Integer> spacing,
    Optional<Integer> separation
) {
    /**
     * An absent value must be Optional.empty(), never null. The constructor does not require
     * spacing and separation to be both present or both empty, though both factories keep them
     * paired.
     */
    public PlacementSnapshot {
        Objects.requireNonNull(type, "type");
        Objects.requireNonNull(spacing, "spacing");
        Objects.requireNonNull(separation, "separation");
    }

    /**
     * The type string is not checked here, so the caller decides which placements count as
     * random-spread.
     */
    public static PlacementSnapshot randomSpread(final String type, final int spacing, final int separation) {
        return new PlacementSnapshot(type, Optional.of(spacing), Optional.of(separation));
    }

    public static PlacementSnapshot other(final String type) {
        return new PlacementSnapshot(type, Optional.empty(), Optional.empty());
    }
}
