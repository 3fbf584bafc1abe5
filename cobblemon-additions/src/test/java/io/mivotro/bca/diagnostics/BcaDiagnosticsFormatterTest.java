/*
 * Checks BcaDiagnosticsFormatter findings for structure sets, reduced to "SEVERITY: message"
 * strings. The helpers fix every snapshot field except the ones each case varies: for an entry,
 * its id, its overworld count and its start pool size; for a set, its id, whether it is active and
 * its pack list. The cases show three things: a missing or inactive minecraft:villages set is an
 * error, an empty BCA start pool is a warning, and a set whose last pack is not BCA's is reported
 * as overridden.
 */
package io.mivotro.bca.diagnostics;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.mivotro.bca.config.ConfigData;
import io.mivotro.bca.diagnostics.model.ConfigSnapshot;
import io.mivotro.bca.diagnostics.model.PlacementSnapshot;
import io.mivotro.bca.diagnostics.model.StructureEntrySnapshot;
import io.mivotro.bca.diagnostics.model.StructureSetSnapshot;
import io.mivotro.bca.diagnostics.model.WorldgenSnapshot;

import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;

/** The findings the report's own test does not reach. */
class BcaDiagnosticsFormatterTest {

    private static StructureEntrySnapshot entry(String id, int inOverworld, Optional<Integer> poolSize) {
        // Every entry points at the start pool bca:pool; poolSize is that pool's element count,
        // with empty meaning no size is known.
        return new StructureEntrySnapshot(id, 1, "direct", 1, inOverworld, Optional.of("bca:pool"), poolSize);
    }

    private static StructureSetSnapshot set(String id, boolean active, List<String> packs, StructureEntrySnapshot... entries) {
        return new StructureSetSnapshot(id, true, Optional.of(PlacementSnapshot.other("minecraft:concentric_rings")), active,
                List.of(entries), packs);
    }

    private static List<String> findings(StructureSetSnapshot... sets) {
        // One fixed config snapshot is used throughout, so only the worldgen sets change between
        // cases.
        ConfigSnapshot config = new ConfigSnapshot("1.0.0", ConfigData.WaystonePolicy.NO_DROP, false, 100, true, 15);
        return BcaDiagnosticsFormatter.format(config, new WorldgenSnapshot(true, 1, List.of(sets)), "cobblemon-additions")
                .findings().stream().map(f -> f.severity() + ": " + f.message()).toList();
    }

    @Test
    void villagesSetMissingOrInactiveIsAnError() {
        assertEquals(List.of("ERROR: Structure set minecraft:villages is not present in the registry."),
                findings(StructureSetSnapshot.missing("minecraft:villages", List.of("cobblemon-additions"))));
        // An inactive villages set with only minecraft entries yields two findings in this order:
        // the warning that no BCA villages exist, then the error.
        assertEquals(List.of("WARN: minecraft:villages contains no BCA villages.",
                "ERROR: Structure set minecraft:villages is not active in the overworld; none of its structures can generate there."),
                findings(set("minecraft:villages", false, List.of("cobblemon-additions"), entry("minecraft:plains", 0, Optional.empty()))));
    }

    @Test
    void bcaSetsAreCheckedForOverridesAndEmptyPools() {
        // BCA's pack wins, and entries of other namespaces are not checked.
        assertEquals(List.of("WARN: bca:ruin start pool bca:pool is empty."),
                findings(set("minecraft:ocean_structures", true, List.of("vanilla", "cobblemon-additions"),
                        entry("bca:ruin", 1, Optional.of(0)), entry("minecraft:ruin", 0, Optional.empty()))));
        // An inactive set without BCA entries is not reported.
        assertEquals(List.of("INFO: minecraft:ocean_structures definition comes from other, overriding BCA's."),
                findings(set("minecraft:ocean_structures", true, List.of("cobblemon-additions", "other"), entry("bca:ruin", 1, Optional.of(3))),
                        set("minecraft:swamp_huts", false, List.of())));
    }
}
