/*
 * Server-side half of the named-stick feature. init registers the payload type and a receiver that
 * ignores players for whom method_7337 is false, then hands the work to the server thread. There
 * the target block is checked, replaceLoot writes a predefined loot table id into its block
 * entity, and, for a class_2621 block entity with a table key, the table is encoded to JSON.
 * sendLootTableInfo turns that JSON into a chat report of pools, counts and percentage chances. It
 * tries a verbose layout first, then a compact one, then a single flat line, depending on how many
 * lines each would take.
 */
package io.mivotro.bca.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;

import io.mivotro.bca.net.packet.RaycastBlockC2SPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2621;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_52;
import net.minecraft.class_5321;

public class RaycastReceiver {
    /**
     * Keys are lowercase because lookups use the lowercased, trimmed name; for example "
     * BCA:General/Kitchen " matches "bca:general/kitchen". Any other name is rejected.
     */
    private static final Map<String, class_2960> PREDEFINED_LOOT_TABLES = Map.of(
            "bca:general/attic", class_2960.method_60655("bca", "general/attic"),
            "bca:general/bedroom", class_2960.method_60655("bca", "general/bedroom"),
            "bca:general/kitchen", class_2960.method_60655("bca", "general/kitchen"),
            "bca:general/pokecenter", class_2960.method_60655("bca", "general/pokecenter"),
            "bca:general/sittingroom", class_2960.method_60655("bca", "general/sittingroom"));

    /**
     * The payload type is registered together with its codec first, and then the receiver is bound
     * to the same ID.
     */
    public static void init() {
        // Register the C2S‐packet
        PayloadTypeRegistry.playC2S()
                .register(RaycastBlockC2SPayload.ID, RaycastBlockC2SPayload.CODEC);

        // Server‐side receiver for RaycastBlockC2SPayload
        ServerPlayNetworking.registerGlobalReceiver(
                RaycastBlockC2SPayload.ID,
                (payload, context) -> {
                    // This check runs before the task is scheduled, so rejected players get no
                    // reply at all.
                    if (!context.player()
                            .method_7337()) {
                        return;
                    }
                    // All world access is deferred to the server thread through execute.
                    context.server()
                            .execute(() -> {
                                class_1937 world = context.player()
                                        .method_37908();
                                // Only loaded blocks the player is allowed to modify are touched.
                                if (!world.method_22340(payload.pos()) || !world.method_8505(context.player(), payload.pos())) {
                                    return;
                                }
                                // A position without a block entity has nothing to change or
                                // report.
                                class_2586 block = world.method_8321(payload.pos());
                                if (block == null) {
                                    return;
                                }

                                // replaceLoot runs first, so the key read back below is the new
                                // table when the name matched. For an unknown name it is the
                                // block's existing table.
                                replaceLoot(context, block, world, payload);
                                if (block instanceof class_2621 lootableBlockEntity) {
                                    class_5321<class_52> lootTableKey = lootableBlockEntity.method_54869();
                                    if (lootTableKey != null) {
                                        class_52 lootTable = world.method_8503()
                                                .method_58576()
                                                .method_58295(lootTableKey);
                                        // Encoding errors go to stderr; if no result or partial
                                        // result is produced, no chat report is sent.
                                        class_52.field_50021.encodeStart(JsonOps.INSTANCE, lootTable)
                                                .resultOrPartial(System.err::println)
                                                .ifPresent(json -> sendLootTableInfo(context.player(), json.getAsJsonObject()));
                                    }
                                }
                            });
                });
    }

    /**
     * Unknown names produce one chat message and stop before anything is written.
     */
    private static void replaceLoot(ServerPlayNetworking.Context context, class_2586 block, class_1937 world, RaycastBlockC2SPayload payload) {
        String key = payload.table().toLowerCase(Locale.ROOT).trim();
        class_2960 lootTableId = PREDEFINED_LOOT_TABLES.get(key);

        if (lootTableId == null) {
            context.player().method_43496(
                    class_2561.method_43470("Unknown loot table name: " + payload.table())
            );
            return;
        }

        // The compound holds only the "LootTable" string, in the form "bca:general/attic".
        class_2487 nbtCompound = new class_2487();
        nbtCompound.method_10582("LootTable", lootTableId.toString());

        // The state is read before the write so that the same state can be passed as both the old
        // and the new value to method_8413.
        class_2680 blockState = block.method_10997().method_8320(payload.pos());

        // The compound is applied using the world's registry access, and then method_5431 is
        // called on the block entity.
        block.method_58690(nbtCompound, world.method_30349());
        block.method_5431();
        block.method_10997().method_8413(payload.pos(), blockState, blockState, 1);

        // The confirmation goes out as three separate chat messages: a heading, the block position
        // and the table id.
        context.player().method_43496(class_2561.method_43470("Replacing loot table:"));
        context.player().method_43496(class_2561.method_43470(block.method_11016().toString()));
        context.player().method_43496(class_2561.method_43470("Loot table: " + lootTableId));
    }

    /**
     * Starts at "1" and scans every function; each later set_count overrides an earlier one, and
     * other functions are ignored. An object count {min:2,max:5} gives "2-5", while {min:3} gives
     * "3" because max falls back to min.
     */
    private static String getCountRange(JsonObject entry) {
        String countRange = "1";
        if (entry.has("functions")) {
            for (JsonElement funcEl : entry.getAsJsonArray("functions")) {
                JsonObject func = funcEl.getAsJsonObject();
                if ("minecraft:set_count".equals(func.get("function").getAsString()) && func.has("count")) {
                    JsonElement count = func.get("count");
                    if (count.isJsonPrimitive()) {
                        // A constant count is written as a plain number, for example 4 gives "4".
                        countRange = String.valueOf(count.getAsInt());
                        continue;
                    }
                    JsonObject countObj = count.getAsJsonObject();
                    int min = countObj.has("min") ? countObj.get("min").getAsInt() : 1;
                    int max = countObj.has("max") ? countObj.get("max").getAsInt() : min;
                    countRange = (min == max) ? String.valueOf(min) : min + "-" + max;
                }
            }
        }
        return countRange;
    }

    /**
     * Entries without a weight count as 1.0, so weights 3 and (missing) total 4.0. An empty array
     * yields 0.0, but callers then have no entries to divide.
     */
    private static double getTotalWeight(JsonArray entries) {
        double total = 0.0;
        for (JsonElement entryEl : entries) {
            JsonObject entry = entryEl.getAsJsonObject();
            total += entry.has("weight")
                    ? entry.get("weight")
                    .getAsDouble()
                    : 1.0;
        }
        return total;
    }

    /**
     * Keeps only the text after the first colon and capitalizes each underscore-separated word.
     * For example, "minecraft:golden_apple" becomes "Golden Apple". Empty words from doubled
     * underscores are skipped.
     */
    private static String formatName(String rawName) {
        if (rawName.contains(":")) {
            rawName = rawName.substring(rawName.indexOf(":") + 1);
        }
        String[] words = rawName.split("_");
        StringBuilder formatted = new StringBuilder();
        for (String word : words) {
            if (!word.isEmpty()) {
                formatted.append(Character.toUpperCase(word.charAt(0)))
                        .append(word.substring(1))
                        .append(" ");
            }
        }
        return formatted.toString().trim();
    }

    /**
     * Each chance is weight divided by pool total, times 100. Weights 3 and 1 give 75.00% and
     * 25.00%, producing lines like "  - 75.00% chance to spawn 1 Golden Apple".
     */
    private static List<EntryInfo> buildVerboseEntries(JsonArray entries) {
        double totalWeight = getTotalWeight(entries);
        List<EntryInfo> infos = new ArrayList<>();
        for (JsonElement entryEl : entries) {
            JsonObject entry = entryEl.getAsJsonObject();
            String name = formatName(entry.has("name")
                    ? entry.get("name")
                    .getAsString()
                    : "(no name)");
            double weight = entry.has("weight")
                    ? entry.get("weight")
                    .getAsDouble()
                    : 1.0;
            String countRange = getCountRange(entry);
            double chanceVal = (weight / totalWeight) * 100.0;
            // %.2f uses the default locale, so the decimal separator follows the server's locale.
            String chanceStr = String.format("%.2f", chanceVal) + "%";
            infos.add(new EntryInfo(chanceVal, "  - " + chanceStr + " chance to spawn " + countRange + " " + name + "\n"));
        }
        // Sorts highest chance first; List.sort is stable, so equal chances keep their source
        // order.
        infos.sort((first, second) -> Double.compare(second.chance, first.chance));
        return infos;
    }

    /**
     * Produces the same percentages as the verbose form, but unsorted and shorter, such as "1
     * Golden Apple: 75.00%".
     */
    private static List<String> buildCompactEntries(JsonArray entries) {
        double totalWeight = getTotalWeight(entries);
        List<String> compact = new ArrayList<>();
        for (JsonElement entryEl : entries) {
            JsonObject entry = entryEl.getAsJsonObject();
            String name = formatName(entry.has("name")
                    ? entry.get("name")
                    .getAsString()
                    : "(no name)");
            double weight = entry.has("weight")
                    ? entry.get("weight")
                    .getAsDouble()
                    : 1.0;
            String countRange = getCountRange(entry);
            String chanceStr = String.format("%.2f", (weight / totalWeight) * 100.0) + "%";
            compact.add(countRange + " " + name + ": " + chanceStr);
        }
        return compact;
    }

    /**
     * Counts the newline characters, plus one for an unterminated last line: "a\nb" gives 2, "a\n"
     * gives 1 and "" gives 0.
     */
    private static long countLines(String text) {
        return text.chars()
                .filter(ch -> ch == '\n')
                .count() + (text.isEmpty() || text.charAt(text.length() - 1) == '\n'
                ? 0
                : 1);
    }

    /**
     * JSON without "pools" sends nothing. Otherwise exactly one message is sent, using the most
     * detailed layout that fits its line limit.
     */
    private static void sendLootTableInfo(class_3222 player, JsonObject root) {
        if (!root.has("pools"))
            return;
        JsonArray pools = root.getAsJsonArray("pools");

        // Verbose descriptions output
        StringBuilder output = new StringBuilder("Total Pools: ").append(pools.size())
                .append("\n");
        for (int i = 0; i < pools.size(); i++) {
            JsonObject pool = pools.get(i)
                    .getAsJsonObject();
            // A roll header appears only when rolls is an object with min and max; a constant
            // number of rolls gets no header.
            if (pool.has("rolls") && pool.get("rolls").isJsonObject()) {
                JsonObject rolls = pool.getAsJsonObject("rolls");
                output.append("  Pool ")
                        .append(i + 1)
                        .append(" Rolled ")
                        .append(rolls.get("min")
                                        .getAsInt())
                        .append(" - ")
                        .append(rolls.get("max")
                                        .getAsInt())
                        .append(" Times:\n");
            }
            if (pool.has("entries")) {
                for (EntryInfo info : buildVerboseEntries(pool.getAsJsonArray("entries"))) {
                    output.append(info.line);
                }
            }
        }
        // The verbose report is sent if it fits in 75 lines; otherwise the compact form is built.
        if (countLines(output.toString()) <= 75) {
            player.method_43496(class_2561.method_43470(output.toString()));
            return;
        }

        // Compact descriptions output
        StringBuilder compactOutput = new StringBuilder("Total Pools: ").append(pools.size())
                .append("\n");
        for (int i = 0; i < pools.size(); i++) {
            JsonObject pool = pools.get(i)
                    .getAsJsonObject();
            if (pool.has("rolls") && pool.get("rolls").isJsonObject()) {
                JsonObject rolls = pool.getAsJsonObject("rolls");
                compactOutput.append("  Pool ")
                        .append(i + 1)
                        .append(" Rolled ")
                        .append(rolls.get("min")
                                        .getAsInt())
                        .append("-")
                        .append(rolls.get("max")
                                        .getAsInt())
                        .append(" Times:\n");
            }
            if (pool.has("entries")) {
                // The compact form puts each pool's entries on a single bracketed line.
                compactOutput.append("    [")
                        .append(String.join(", ", buildCompactEntries(pool.getAsJsonArray("entries"))))
                        .append("]\n");
            }
        }
        // The limit for the compact form is 25 lines; beyond that, everything collapses into one
        // line.
        if (countLines(compactOutput.toString()) <= 25) {
            player.method_43496(class_2561.method_43470(compactOutput.toString()));
            return;
        }

        // Fallback flat output
        List<String> poolStrings = new ArrayList<>();
        for (int i = 0; i < pools.size(); i++) {
            JsonObject pool = pools.get(i)
                    .getAsJsonObject();
            String rollInfo = "";
            if (pool.has("rolls") && pool.get("rolls").isJsonObject()) {
                JsonObject rolls = pool.getAsJsonObject("rolls");
                rollInfo = "Pool " + (i + 1) + " Rolled " + rolls.get("min")
                        .getAsInt() + "-" + rolls.get("max")
                        .getAsInt() + " Times: ";
            }
            // Each pool becomes text such as "Pool 1 Rolled 1-3 Times: [..]", and pools are joined
            // with commas.
            String entriesStr = "[" + String.join(", ", buildCompactEntries(pool.getAsJsonArray("entries"))) + "]";
            poolStrings.add(rollInfo + entriesStr);
        }
        player.method_43496(class_2561.method_43470(pools.size() + " Total Pools: {" + String.join(", ", poolStrings) + "}"));
    }

    /** Helper class for storing entry chance and line */
    private static class EntryInfo {
        /**
         * The chance is kept only so that lines can be sorted; the line itself is already
         * formatted and ends with a newline.
         */
        double chance;
        String line;

        EntryInfo(double chance, String line) {
            this.chance = chance;
            this.line = line;
        }
    }
}
