/*
 * Builds the worldgen snapshot from the running server. read gathers the overworld's biome set and
 * its list of active structure sets once, then passes them to readSet for each id in TRACKED_SETS.
 * readSet looks the id up in the structure set registry and turns its placement and entries into
 * snapshot records through readPlacement and readEntry. Source pack ids come from
 * StructureSetSourceTracker, so they are filled only after capture has run for the current server.
 */
package io.mivotro.bca.diagnostics;

import io.mivotro.bca.diagnostics.model.PlacementSnapshot;
import io.mivotro.bca.diagnostics.model.StructureEntrySnapshot;
import io.mivotro.bca.diagnostics.model.StructureSetSnapshot;
import io.mivotro.bca.diagnostics.model.WorldgenSnapshot;
import io.mivotro.bca.mixin.JigsawStructureAccessor;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.class_1959;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3195;
import net.minecraft.class_3218;
import net.minecraft.class_3785;
import net.minecraft.class_5321;
import net.minecraft.class_5434;
import net.minecraft.class_6872;
import net.minecraft.class_6874;
import net.minecraft.class_6880;
import net.minecraft.class_6885;
import net.minecraft.class_7059;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/**
 * Reads the tracked structure sets and their jigsaw start pools from
 * the server's registries, plus the source packs of each
 * structure set captured by {@link StructureSetSourceTracker}.
 */
public final class WorldgenSnapshotReader {

    /** Structure sets included in the report. */
    public static final List<class_2960> TRACKED_SETS = List.of(
            class_2960.method_60656("villages"),
            class_2960.method_60656("ocean_structures"),
            class_2960.method_60656("swamp_huts"),
            class_2960.method_60656("ocean_monuments"));

    private WorldgenSnapshotReader() {}

    /**
     * The overworld biome set is read once and shared, so every entry's in-overworld count is
     * measured against the same set. The resulting list keeps TRACKED_SETS order, which is the
     * section order in the report.
     */
    public static WorldgenSnapshot read(MinecraftServer server) {
        class_3218 overworld = server.method_30002();
        Set<class_6880<class_1959>> overworldBiomes = overworld.method_14178()
                .method_12129().method_12098().method_28443();
        List<class_6880<class_7059>> activeSets = overworld.method_14178()
                .method_46642().method_46697();

        class_2378<class_7059> registry = server.method_30611()
                .method_30530(class_7924.field_41248);

        List<StructureSetSnapshot> sets = TRACKED_SETS.stream()
                .map(id -> readSet(registry, id, overworldBiomes, activeSets))
                .toList();

        return new WorldgenSnapshot(
                server.method_27728().method_28057().method_28029(),
                overworldBiomes.size(),
                sets);
    }

    private static StructureSetSnapshot readSet(
            class_2378<class_7059> registry,
            class_2960 id,
            Set<class_6880<class_1959>> overworldBiomes,
            List<class_6880<class_7059>> activeSets) {
        // Sources are read before the registry lookup, so even a missing set reports which packs
        // provided a file for it.
        List<String> sources = StructureSetSourceTracker.sourcesFor(id.toString());

        Optional<class_6880.class_6883<class_7059>> holder = registry.method_40264(
                class_5321.method_29179(class_7924.field_41248, id));
        // A missing registry entry gives a snapshot without placement or entries rather than an
        // exception, and the formatter reports it as not present.
        if (holder.isEmpty()) {
            return StructureSetSnapshot.missing(id.toString(), sources);
        }
        class_7059 set = holder.get().comp_349();
        // A set counts as active when any holder in the overworld's active list matches its id.
        boolean active = activeSets.stream().anyMatch(h -> h.method_40226(id));

        List<StructureEntrySnapshot> entries = set.comp_510().stream()
                .map(e -> readEntry(e.comp_512(), e.comp_513(), overworldBiomes))
                .toList();
        return new StructureSetSnapshot(
                id.toString(), true, Optional.of(readPlacement(set.comp_511())), active, entries, sources);
    }

    /**
     * String.valueOf turns a null type key into the text "null" instead of throwing. Only
     * random-spread placements carry spacing and separation, and every other type is reported by
     * name alone.
     */
    private static PlacementSnapshot readPlacement(class_6874 placement) {
        String type = String.valueOf(class_7923.field_41145
                .method_10221(placement.method_40166()));
        if (placement instanceof class_6872 spread) {
            return PlacementSnapshot.randomSpread(type, spread.method_41632(), spread.method_41633());
        }
        return PlacementSnapshot.other(type);
    }

    private static StructureEntrySnapshot readEntry(
            class_6880<class_3195> holder, int weight, Set<class_6880<class_1959>> overworldBiomes) {
        class_3195 structure = holder.comp_349();
        class_6885<class_1959> biomes = structure.method_41607();
        // When the biome set yields a tag, the tag id is prefixed with "#". Otherwise the source
        // is reported as "direct".
        String biomeSource = biomes.method_45925()
                .map(tag -> "#" + tag.comp_327())
                .orElse("direct");
        // Counts the entry's biomes that also appear in the overworld set. For example, 10 biomes
        // with 3 in the overworld are printed as "(10, 3 in overworld)", and a count of 0 raises a
        // warning for BCA entries.
        int inOverworld = (int) biomes.method_40239().filter(overworldBiomes::contains).count();

        Optional<String> startPool = Optional.empty();
        Optional<Integer> startPoolSize = Optional.empty();
        // Only jigsaw structures, read through the accessor, get a start pool. Other structures
        // keep both values empty, which the formatter treats as having no pool.
        if (structure instanceof class_5434 jigsaw) {
            class_6880<class_3785> pool = ((JigsawStructureAccessor) (Object) jigsaw).bca$getStartPool();
            // A pool holder without a registry key is named "inline", the same fallback keyOf uses
            // for structures.
            startPool = Optional.of(pool.method_40230()
                    .map(k -> k.method_29177().toString())
                    .orElse("inline"));
            // An unbound holder has no value, so its size is left unresolved.
            startPoolSize = pool.method_40227()
                    ? Optional.of(pool.comp_349().method_16632())
                    : Optional.empty();
        }
        return new StructureEntrySnapshot(
                keyOf(holder), weight, biomeSource, biomes.method_40247(), inOverworld, startPool, startPoolSize);
    }

    /**
     * Gives the registry id of a holder, or "inline" when the holder has no key.
     */
    private static String keyOf(class_6880<?> holder) {
        return holder.method_40230()
                .map(k -> k.method_29177().toString())
                .orElse("inline");
    }
}
