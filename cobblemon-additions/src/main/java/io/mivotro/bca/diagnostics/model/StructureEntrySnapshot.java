package io.mivotro.bca.diagnostics.model;

import java.util.Objects;
import java.util.Optional;

/// One weighted structure entry in a `structure_set`, annotated with the biome
/// condition of its bound Structure and its start pool.
///
/// @param startPool     the entry's start-pool template-pool id, if any
/// @param startPoolSize element count of [startPool], if known
public record StructureEntrySnapshot(
    String structureId,
    int weight,
    String biomeSource,
    int biomeCount,
    int overworldBiomeCount,
    Optional<String> startPool,
    Optional<Integer> startPoolSize
) {
    /**
     * An absent start pool or size must be Optional.empty(), never null. The counts and weight are
     * taken as given.
     */
    public StructureEntrySnapshot {
        Objects.requireNonNull(structureId, "structureId");
        Objects.requireNonNull(biomeSource, "biomeSource");
        Objects.requireNonNull(startPool, "startPool");
        Objects.requireNonNull(startPoolSize, "startPoolSize");
    }

    /// Whether this entry is one BCA owns, by its `bca:` namespace.
    public boolean isBca() {
        // Case-sensitive prefix test. "bca:ruin" counts and "minecraft:village" does not.
        return this.structureId.startsWith("bca:");
    }
}
