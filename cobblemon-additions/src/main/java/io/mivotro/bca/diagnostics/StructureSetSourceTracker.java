package io.mivotro.bca.diagnostics;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.server.MinecraftServer;

/**
 * Records, for each tracked structure set, the ids of the packs that provide
 * its JSON file, in resource stack order (the last one wins).
 */
public final class StructureSetSourceTracker {

    /**
     * Replaced wholesale by an immutable map, never mutated. Volatile lets a reader on another
     * thread see the old map or the new one, never a half-built one.
     */
    private static volatile Map<String, List<String>> sources = Map.of();

    private StructureSetSourceTracker() {}

    /** Captures the source packs of every tracked structure set. */
    public static void capture(MinecraftServer server) {
        Map<String, List<String>> captured = new LinkedHashMap<>();
        for (class_2960 id : WorldgenSnapshotReader.TRACKED_SETS) {
            // Maps the id's path to worldgen/structure_set/<path>.json, the file each pack may
            // provide.
            class_2960 file = id.method_45134(path -> "worldgen/structure_set/" + path + ".json");
            // Each resource found contributes its pack id, keeping stack order so the last entry
            // is the winner.
            captured.put(id.toString(), server.method_34864().method_14489(file)
                    .stream()
                    .map(class_3298::method_14480)
                    .toList());
        }
        sources = Map.copyOf(captured);
    }

    /** Drops all captured sources. */
    public static void clear() {
        sources = Map.of();
    }

    /**
     * Returns the captured source packs of a structure set.
     *
     * @param setId structure set id, e.g. {@code minecraft:ocean_monuments}
     * @return source pack ids in stack order; empty if none were captured
     */
    public static List<String> sourcesFor(String setId) {
        // Unknown ids, and any call before capture or after clear, get an empty list.
        return sources.getOrDefault(setId, List.of());
    }
}
