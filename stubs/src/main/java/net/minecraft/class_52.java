// Stand-in for Minecraft 1.21.1's class_52 (a loot table: its pools): only what this project calls,
// plus the builder the loot events hand out. field_50021 encodes and decodes the game's JSON
// format: "pools" of "rolls" (a number for a constant, an object with "min" and "max" for a
// uniform) and "entries" ("type", "name", "weight", "functions").
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class class_52 {
    public static final Codec<class_52> field_50021 = Codec.of(table -> DataResult.success(toJson(table)), json -> {
        try {
            return DataResult.success(fromJson(json));
        } catch (RuntimeException e) {
            return DataResult.error("Not a loot table: " + e.getMessage());
        }
    });

    private final String type;
    private final List<class_55> pools;

    public class_52(String type, List<class_55> pools) {
        this.type = type;
        this.pools = List.copyOf(pools);
    }

    public List<class_55> pools() {
        return pools;
    }

    /** A builder holding this table's pools. */
    public class_53 toBuilder() {
        class_53 builder = new class_53();
        builder.type = type;
        builder.pools.addAll(pools);
        return builder;
    }

    /** Stand-in for the game's loot table builder, with Fabric API's pool changes. */
    public static class class_53 {
        private String type;
        private final List<class_55> pools = new ArrayList<>();

        /** Adds the pool the builder builds. */
        public class_53 method_336(class_55.class_56 pool) {
            pools.add(pool.build());
            return this;
        }

        /** Fabric API: changes each pool through a builder holding it. */
        public class_53 modifyPools(Consumer<? super class_55.class_56> modifier) {
            pools.replaceAll(pool -> {
                class_55.class_56 builder = class_55.class_56.copyOf(pool);
                modifier.accept(builder);
                return builder.build();
            });
            return this;
        }

        public class_52 build() {
            return new class_52(type, pools);
        }
    }

    private static JsonObject toJson(class_52 table) {
        JsonObject json = new JsonObject();
        if (table.type != null) json.addProperty("type", table.type);
        JsonArray pools = new JsonArray();
        for (class_55 pool : table.pools) {
            JsonObject p = new JsonObject();
            p.add("rolls", numberToJson(pool.getRolls()));
            JsonArray entries = new JsonArray();
            for (class_79 entry : pool.getEntries()) {
                JsonObject e = new JsonObject();
                e.addProperty("type", entry.type());
                entry.fields().entrySet().forEach(f -> e.add(f.getKey(), f.getValue().deepCopy()));
                e.addProperty("weight", entry.weight());
                if (!entry.functions().isEmpty()) e.add("functions", toArray(entry.functions()));
                entries.add(e);
            }
            p.add("entries", entries);
            if (!pool.getConditions().isEmpty()) {
                p.add("conditions", toArray(pool.getConditions().stream().map(class_5341::json).toList()));
            }
            pools.add(p);
        }
        json.add("pools", pools);
        return json;
    }

    private static JsonElement numberToJson(class_5658 number) {
        if (number instanceof class_44 constant) return new JsonPrimitive(constant.comp_1895());
        if (number instanceof class_5662 uniform) {
            JsonObject json = new JsonObject();
            json.addProperty("type", "minecraft:uniform");
            json.add("min", numberToJson(uniform.getMin()));
            json.add("max", numberToJson(uniform.getMax()));
            return json;
        }
        throw new IllegalArgumentException("Unknown number provider " + number);
    }

    private static JsonArray toArray(List<JsonObject> objects) {
        JsonArray array = new JsonArray();
        objects.forEach(o -> array.add(o.deepCopy()));
        return array;
    }

    /** Reads a table; a field of the wrong shape throws IllegalArgumentException or IllegalStateException. */
    private static class_52 fromJson(JsonElement element) {
        JsonObject json = element.getAsJsonObject();
        List<class_55> pools = new ArrayList<>();
        if (json.has("pools")) {
            for (JsonElement p : json.getAsJsonArray("pools")) {
                JsonObject pool = p.getAsJsonObject();
                if (!pool.has("rolls")) throw new IllegalArgumentException("Pool without rolls: " + pool);
                List<class_79> entries = new ArrayList<>();
                for (JsonElement e : pool.getAsJsonArray("entries")) {
                    entries.add(entryFromJson(e.getAsJsonObject()));
                }
                List<class_5341> conditions = new ArrayList<>();
                if (pool.has("conditions")) {
                    pool.getAsJsonArray("conditions").forEach(c -> conditions.add(new class_5341(c.getAsJsonObject())));
                }
                // Unlike the game's loot pool, which keeps bonus_rolls and functions, this stub
                // drops both.
                pools.add(new class_55(numberFromJson(pool.get("rolls")), entries, conditions));
            }
        }
        // This stub drops a table-level functions list and random_sequence, both of which the
        // game's loot table reads.
        return new class_52(json.has("type") ? json.get("type").getAsString() : null, pools);
    }

    private static class_79 entryFromJson(JsonObject json) {
        String type = class_2960.method_60654(json.get("type").getAsString()).toString();
        int weight = json.has("weight") ? json.get("weight").getAsInt() : 1;
        List<JsonObject> functions = new ArrayList<>();
        if (json.has("functions")) json.getAsJsonArray("functions").forEach(f -> functions.add(f.getAsJsonObject()));
        if (type.equals(class_77.TYPE)) {
            // Here an item entry keeps only name, weight and functions, and drops the quality and
            // conditions that the game's item entry keeps.
            return new class_77(class_2960.method_60654(json.get("name").getAsString()), weight, functions);
        }
        JsonObject fields = new JsonObject();
        for (Map.Entry<String, JsonElement> field : json.entrySet()) {
            if (!List.of("type", "weight", "functions").contains(field.getKey())) fields.add(field.getKey(), field.getValue());
        }
        return new class_79(type, weight, functions, fields);
    }

    private static class_5658 numberFromJson(JsonElement json) {
        if (json.isJsonPrimitive()) return class_44.method_32448(json.getAsFloat());
        JsonObject object = json.getAsJsonObject();
        String type = object.has("type") ? class_2960.method_60654(object.get("type").getAsString()).toString() : "minecraft:uniform";
        if (type.equals("minecraft:constant")) return class_44.method_32448(object.get("value").getAsFloat());
        if (type.equals("minecraft:uniform")) {
            return new class_5662(numberFromJson(object.get("min")), numberFromJson(object.get("max")));
        }
        // This stub reads only constants and uniforms, so the game's binomial and other number
        // provider types throw here.
        throw new IllegalArgumentException("Unknown number provider type " + type);
    }
}
