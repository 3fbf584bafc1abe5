// The stand-in host's data pack part: before the server starts it builds, from the enabled data
// packs in stack order (data/<namespace>/... in each pack folder; the last pack wins a file), the
// worldgen registries (biomes, biome tags, processor lists, template pools, structures, structure
// sets), the overworld's biomes and active structure sets, the loot tables (each passed through
// LootTableEvents.MODIFY with its source) and runs the reload listeners (e.g. books/). A file that
// does not load is logged and left out. Structure .nbt templates are read when a jigsaw places them.
package standin.host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableSource;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.GeneratorBiomes;
import net.minecraft.LootTableLookup;
import net.minecraft.StructurePlacementKind;
import net.minecraft.WorldChunkSource;
import net.minecraft.class_1959;
import net.minecraft.class_2378;
import net.minecraft.class_2794;
import net.minecraft.class_2960;
import net.minecraft.class_3195;
import net.minecraft.class_3264;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_3491;
import net.minecraft.class_3785;
import net.minecraft.class_3828;
import net.minecraft.class_52;
import net.minecraft.class_5321;
import net.minecraft.class_5434;
import net.minecraft.class_5455;
import net.minecraft.class_6872;
import net.minecraft.class_6874;
import net.minecraft.class_6880;
import net.minecraft.class_6885;
import net.minecraft.class_7059;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DataPackHost {
    private static final Logger LOGGER = LoggerFactory.getLogger("DataPacks");

    private final class_3300 resources;
    private final class_5455 registries;
    private final class_2378<class_1959> biomes = registry("worldgen/biome");
    private final class_2378<List<class_3491>> processorLists = registry("worldgen/processor_list");
    private final class_2378<class_3195> structures = registry("worldgen/structure");
    private final class_2378<class_3785> pools = new class_2378<>(class_7924.field_41249);
    private final class_2378<class_7059> sets = new class_2378<>(class_7924.field_41248);
    private final Map<class_2960, class_6885<class_1959>> biomeTags = new LinkedHashMap<>();

    private DataPackHost(MinecraftServer server) {
        this.resources = server.method_34864();
        this.registries = server.method_30611();
    }

    /** Loads the data packs before the server starts. */
    static void install(Host host) {
        host.beforeStart.add(() -> load(host.server));
    }

    public static void load(MinecraftServer server) {
        DataPackHost packs = new DataPackHost(server);
        packs.loadWorldgen(server);
        Map<class_5321<class_52>, class_52> tables = packs.loadLootTables();
        server.setLootTables(new LootTableLookup(tables));
        ResourceManagerHelper.get(class_3264.field_14190).listeners().forEach(listener -> listener.reload(packs.resources));
        System.out.println("[host] Data packs " + server.method_3836().method_14444().stream().map(p -> p.method_14463()).toList()
                + ": " + packs.biomes.ids().size() + " biomes, " + packs.biomeTags.size() + " biome tags, "
                + packs.structures.ids().size() + " structures, " + packs.sets.ids().size() + " structure sets, "
                + packs.pools.ids().size() + " template pools, " + packs.processorLists.ids().size() + " processor lists, "
                + tables.size() + " loot tables; generate structures: "
                + server.method_27728().method_28057().method_28029());
    }

    private void loadWorldgen(MinecraftServer server) {
        each("worldgen/biome", json -> class_2378.method_10230(biomes, json.id, new class_1959()));
        for (class_2960 file : resources.findResources("tags/worldgen/biome", ".json").keySet()) {
            class_2960 tag = strip(file, "tags/worldgen/biome");
            biomeTags.put(tag, class_6885.tagged(tag, List.copyOf(tagBiomes(tag, new LinkedHashSet<>()))));
        }
        each("worldgen/processor_list", json -> {
            List<class_3491> list = processors(json.object);
            class_2378.method_10230(processorLists, json.id, list);
        });
        each("worldgen/template_pool", json -> {
            List<class_3785.Element> elements = new ArrayList<>();
            for (JsonElement e : json.object.getAsJsonArray("elements")) {
                JsonObject element = e.getAsJsonObject().getAsJsonObject("element");
                JsonElement processors = element.get("processors");
                // Only location and processors are read from an element, so its element_type and
                // projection are ignored, and so is the pool's fallback, unlike in the game.
                elements.add(new class_3785.Element(
                        Optional.ofNullable(element.get("location")).map(l -> class_2960.method_60654(l.getAsString())),
                        processors == null ? List.of() : processors.isJsonObject() ? processors(processors.getAsJsonObject())
                                : processorLists.method_55841(class_2960.method_60654(processors.getAsString())).orElseThrow(
                                        () -> new IllegalArgumentException("Unknown processor list " + processors)).comp_349(),
                        e.getAsJsonObject().has("weight") ? e.getAsJsonObject().get("weight").getAsInt() : 1));
            }
            class_2378.method_10230(pools, json.id, new class_3785(elements));
        });
        each("worldgen/structure", json -> {
            class_6885<class_1959> structureBiomes = biomeSet(json.object.get("biomes"));
            // The structure's type is not read: one with start_pool is built around that pool and
            // any other from its biomes alone, while step, spawn overrides and terrain adaptation
            // are ignored.
            class_2378.method_10230(structures, json.id, json.object.has("start_pool")
                    ? new class_5434(structureBiomes, pools.holder(class_2960.method_60654(json.object.get("start_pool").getAsString())))
                    : new class_3195(structureBiomes));
        });
        each("worldgen/structure_set", json -> {
            List<class_7059.Entry> entries = new ArrayList<>();
            for (JsonElement e : json.object.getAsJsonArray("structures")) {
                JsonObject entry = e.getAsJsonObject();
                class_2960 structure = class_2960.method_60654(entry.get("structure").getAsString());
                if (structures.method_55841(structure).isEmpty()) throw new IllegalArgumentException("Unknown structure " + structure);
                entries.add(new class_7059.Entry(structures.holder(structure), entry.has("weight") ? entry.get("weight").getAsInt() : 1));
            }
            class_2378.method_10230(sets, json.id, new class_7059(entries, placement(json.object.getAsJsonObject("placement"))));
        });
        registries.add(pools);
        registries.add(sets);

        Set<class_6880<class_1959>> overworld = overworldBiomes();
        List<class_6880<class_7059>> active = new ArrayList<>();
        for (class_2960 id : sets.ids()) {
            class_6880<class_7059> set = sets.holder(id);
            if (set.comp_349().comp_510().stream()
                    .anyMatch(entry -> entry.comp_512().comp_349().method_41607().method_40239().anyMatch(overworld::contains))) {
                active.add(set);
            }
        }
        server.method_30002().setChunkSource(new WorldChunkSource(new class_2794(new GeneratorBiomes(overworld)), active));
    }

    /** The biomes of dimension/overworld.json's biome source ("biome", or "biomes" of {"biome"}); all biomes without it. */
    private Set<class_6880<class_1959>> overworldBiomes() {
        Set<class_6880<class_1959>> overworld = new LinkedHashSet<>();
        Optional<JsonObject> dimension = read(class_2960.method_60656("dimension/overworld.json"));
        if (dimension.isEmpty()) {
            biomes.ids().forEach(id -> overworld.add(biomes.holder(id)));
            return overworld;
        }
        // A source given as a preset, the form the game's own overworld uses, has neither key, so
        // the set ends up empty here.
        JsonObject source = dimension.get().getAsJsonObject("generator").getAsJsonObject("biome_source");
        if (source.has("biome")) overworld.add(biomes.holder(class_2960.method_60654(source.get("biome").getAsString())));
        if (source.has("biomes")) {
            source.getAsJsonArray("biomes").forEach(b -> overworld.add(
                    biomes.holder(class_2960.method_60654(b.getAsJsonObject().get("biome").getAsString()))));
        }
        overworld.removeIf(biome -> !biome.method_40227());
        return overworld;
    }

    /** The biomes of the tag: the values of every pack's file in stack order, "replace" dropping the lower ones. */
    private Set<class_6880<class_1959>> tagBiomes(class_2960 tag, Set<class_2960> seen) {
        Set<class_6880<class_1959>> found = new LinkedHashSet<>();
        if (!seen.add(tag)) return found;
        class_2960 file = class_2960.method_60655(tag.method_12836(), "tags/worldgen/biome/" + tag.method_12832() + ".json");
        for (class_3298 resource : resources.method_14489(file)) {
            JsonObject json = parse(resource).orElse(null);
            if (json == null) continue;
            if (json.has("replace") && json.get("replace").getAsBoolean()) found.clear();
            for (JsonElement value : json.getAsJsonArray("values")) {
                String id = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
                if (id.startsWith("#")) {
                    found.addAll(tagBiomes(class_2960.method_60654(id.substring(1)), seen));
                } else if (biomes.method_55841(class_2960.method_60654(id)).isPresent()) {
                    found.add(biomes.holder(class_2960.method_60654(id)));
                } else {
                    // An unknown biome is logged and skipped, whereas the game fails the tag
                    // unless the entry says "required": false, a flag that is never read here.
                    LOGGER.warn("Biome tag {} names unknown biome {}", tag, id);
                }
            }
        }
        return found;
    }

    /** "#tag", one biome id, or a list of biome ids. */
    private class_6885<class_1959> biomeSet(JsonElement json) {
        if (json.isJsonPrimitive() && json.getAsString().startsWith("#")) {
            class_2960 tag = class_2960.method_60654(json.getAsString().substring(1));
            return biomeTags.getOrDefault(tag, class_6885.tagged(tag, List.of()));
        }
        List<class_6880<class_1959>> direct = new ArrayList<>();
        (json.isJsonArray() ? json.getAsJsonArray().asList() : List.of(json))
                .forEach(id -> direct.add(biomes.holder(class_2960.method_60654(id.getAsString()))));
        return class_6885.direct(direct);
    }

    /** "processors" of {"processor_type", ...}, each read by the codec of its registered type. */
    private static List<class_3491> processors(JsonObject json) {
        List<class_3491> list = new ArrayList<>();
        for (JsonElement p : json.getAsJsonArray("processors")) {
            JsonObject processor = p.getAsJsonObject();
            class_2960 type = class_2960.method_60654(processor.get("processor_type").getAsString());
            class_3828<?> processorType = class_7923.field_41161.method_10223(type);
            if (processorType == null) throw new IllegalArgumentException("Unknown processor type " + type);
            list.add(processorType.codec().decode(processor).result()
                    .orElseThrow(() -> new IllegalArgumentException("Bad processor " + processor)));
        }
        return list;
    }

    private static class_6874 placement(JsonObject json) {
        String type = class_2960.method_60654(json.get("type").getAsString()).toString();
        return switch (type) {
            // random_spread reads only spacing and separation, ignoring salt, spread_type,
            // frequency and exclusion_zone, and concentric_rings reads none of its distance,
            // spread or count.
            case "minecraft:random_spread" -> new class_6872(json.get("spacing").getAsInt(), json.get("separation").getAsInt());
            case "minecraft:concentric_rings" -> new class_6874(StructurePlacementKind.CONCENTRIC_RINGS);
            default -> throw new IllegalArgumentException("Unknown structure placement type " + type);
        };
    }

    /** Loads loot_table/**.json, passing each table through LootTableEvents.MODIFY. */
    private Map<class_5321<class_52>, class_52> loadLootTables() {
        Map<class_5321<class_52>, class_52> tables = new LinkedHashMap<>();
        resources.findResources("loot_table", ".json").forEach((file, resource) -> {
            class_2960 id = strip(file, "loot_table");
            Optional<class_52> table = parse(resource).flatMap(json -> class_52.field_50021.parse(JsonOps.INSTANCE, json)
                    .resultOrPartial(error -> LOGGER.error("Couldn't load loot table {}: {}", id, error)));
            if (table.isEmpty()) return;
            class_5321<class_52> key = class_5321.method_29179(class_7924.LOOT_TABLE, id);
            class_52.class_53 builder = table.get().toBuilder();
            LootTableEvents.MODIFY.invoker().modify(key, builder, source(resource.method_14480()), registries);
            tables.put(key, builder.build());
        });
        return tables;
    }

    private static LootTableSource source(String packId) {
        if (packId.equals("minecraft") || packId.equals("vanilla")) return LootTableSource.BUILT_IN;
        return FabricLoader.getInstance().isModLoaded(packId) ? LootTableSource.MOD : LootTableSource.DATA_PACK;
    }

    private record DataFile(class_2960 id, JsonObject object) {
    }

    /** Runs the loader on every JSON file of the folder; a file it cannot load is logged and skipped. */
    private void each(String folder, Consumer<DataFile> loader) {
        // A file that fails is logged and skipped while the others still load, whereas the game
        // refuses the whole reload when a registry entry fails.
        resources.findResources(folder, ".json").forEach((file, resource) -> {
            class_2960 id = strip(file, folder);
            try {
                parse(resource).ifPresent(json -> loader.accept(new DataFile(id, json)));
            } catch (RuntimeException e) {
                LOGGER.error("Couldn't load {} {} from {}: {}", folder, id, resource.method_14480(), e.toString());
            }
        });
    }

    private Optional<JsonObject> read(class_2960 file) {
        return resources.method_14486(file).flatMap(DataPackHost::parse);
    }

    private static Optional<JsonObject> parse(class_3298 resource) {
        try (Reader reader = resource.method_43039()) {
            return Optional.of(JsonParser.parseReader(reader).getAsJsonObject());
        } catch (IOException | RuntimeException e) {
            LOGGER.error("Couldn't parse {} from {}: {}", resource.file(), resource.method_14480(), e.toString());
            return Optional.empty();
        }
    }

    /** ns:folder/path.json gives ns:path. */
    private static class_2960 strip(class_2960 file, String folder) {
        String path = file.method_12832();
        return class_2960.method_60655(file.method_12836(), path.substring(folder.length() + 1, path.length() - ".json".length()));
    }

    private static <T> class_2378<T> registry(String path) {
        return new class_2378<>(class_5321.ofRegistry(class_2960.method_60656(path)));
    }
}
