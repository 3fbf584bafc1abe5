package io.mivotro.bca.diagnostics.model;

import java.util.List;

/// The worldgen-relevant slice of the effective config a snapshot was built from.
///
/// @param generateStructures the `generateStructures` world-generation setting
/// @param overworldBiomeCount size of the overworld biome set
public record WorldgenSnapshot(
    boolean generateStructures,
    int overworldBiomeCount,
    List<StructureSetSnapshot> structureSets
) {
    /**
     * List.copyOf rejects a null list or null elements, and the caller's later changes do not show
     * through here.
     */
    public WorldgenSnapshot {
        structureSets = List.copyOf(structureSets);
    }
}
