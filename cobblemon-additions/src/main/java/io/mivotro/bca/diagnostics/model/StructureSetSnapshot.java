package io.mivotro.bca.diagnostics.model;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

/// A `structure_set` participating in worldgen — either present and decoded, or
/// known-missing from the registry.
///
/// @param entries        weighted structure entries, in data order (empty when
///                       missing)
/// @param sourcePacks    the contributing packs, low priority to high
/// @param activeInOverworld whether this set is active in the overworld
public record StructureSetSnapshot(
    String id,
    boolean present,
    Optional<PlacementSnapshot> placement,
    boolean activeInOverworld,
    List<StructureEntrySnapshot> entries,
    List<String> sourcePacks
) {
    /**
     * List.copyOf rejects a null list or null elements, and the caller's later changes to its
     * lists do not show through here.
     */
    public StructureSetSnapshot {
        Objects.requireNonNull(id, "id");
        Objects.requireNonNull(placement, "placement");
        entries = List.copyOf(entries);
        sourcePacks = List.copyOf(sourcePacks);
    }

    /// A set the registry does not contain.
    public static StructureSetSnapshot missing(final String id, final List<String> sourcePacks) {
        // A missing set has no placement, is never active, and has no entries, but still keeps its
        // source packs.
        return new StructureSetSnapshot(id, false, Optional.empty(), false, List.of(), sourcePacks);
    }

    /// The winning pack — the highest-priority contributor.
    public Optional<String> winningPack() {
        // This depends on sourcePacks being ordered from low to high priority. For example,
        // ["vanilla", "bca"] gives "bca", and an empty list gives empty.
        return this.sourcePacks.isEmpty() ? Optional.empty() : Optional.of(this.sourcePacks.get(this.sourcePacks.size() - 1));
    }
}
