/*
 * Boots the mod on Fabric: onInitialize calls each subsystem's init in a fixed order, loading both
 * config classes before anything reads their values and registering blocks before the registries
 * that refer to them. The class also holds a client-to-server handler for RaycastBlockC2SPayload.
 * It writes the requested loot table name into the targeted block entity. For lootable containers
 * it then reads that table's JSON from the server's resources and sends the player a summary: each
 * pool's roll range, then each entry's percentage chance and item count, sorted from most to least
 * likely, with EntryInfo carrying the sort key.
 */
package io.mivotro.bca;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.mivotro.bca.config.Config;
import io.mivotro.bca.config.config;
import io.mivotro.bca.config.datagen;
import io.mivotro.bca.diagnostics.BcaDiagnostics;
import io.mivotro.bca.loot.LootRollScaler;
import io.mivotro.bca.net.packet.RaycastBlockC2SPayload;
import io.mivotro.bca.registry.CobblemonAdditionsBlockEntities;
import io.mivotro.bca.registry.CobblemonAdditionsBlocks;
import io.mivotro.bca.registry.CobblemonAdditionsComponents;
import io.mivotro.bca.registry.CobblemonAdditionsItems;
import io.mivotro.bca.registry.CobblemonAdditionsProcessors;
import io.mivotro.bca.util.ModCompat;
import io.mivotro.bca.util.RaycastReceiver;
import io.mivotro.bca.worldgen.BookPoolLoader;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1934;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2621;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_52;
import net.minecraft.class_5321;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CobblemonAdditions implements ModInitializer {

    /**
     * Also names the per-mod folder under the Fabric config directory, which LootTableScanner
     * resolves as config/<MOD_ID>/data.
     */
    public static final String MOD_ID = "cobblemon-additions";
    /**
     * Shared logger; LootTableScanner and ModCompat log through this same instance, so all their
     * lines carry the "BCA" name.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger("BCA");

    @Override
    public void onInitialize() {
        // Config runs first because it fills the static settings and builds BcaGeneralProcessor's
        // transformer chain. Anything set up after it sees the loaded values rather than the
        // defaults.
        Config.init();
        // Config must load first, since datagen and loot setup read enableLootScan and lootWeights
        // from it.
        config.init();
        // Blocks are registered before items, block entities and components, since the later
        // registries refer to the block instances.
        CobblemonAdditionsBlocks.init();
        // Items, block entities and components each initialise only after every block exists, so
        // any block lookups they make at registration time find registered instances.
        CobblemonAdditionsItems.init();
        CobblemonAdditionsBlockEntities.init();
        CobblemonAdditionsComponents.init();
        // Runs after config.init so the enableLootScan value read from file, not the default
        // false, decides the scan.
        datagen.init();
        // Mod detection has to run before the loot hook is registered, because ModifyLootTables
        // reads the detected flags. ModCompat.init() registers ModifyLootTables itself.
        ModCompat.init();
        RaycastReceiver.init();
        CobblemonAdditionsProcessors.init();
        BookPoolLoader.init();
        // Only registers a loot table listener here; the roll multiplier is read each time a table
        // loads, so the value Config.init loaded applies rather than the field's initial value.
        LootRollScaler.init();
        BcaDiagnostics.init();
        LOGGER.info("Cobblemon Additions mod initialized successfully.");
    }

    /**
     * Pairs the numeric chance with its finished output line, so entries can be sorted by the
     * number itself rather than by text such as "9.50%", which would sort above "75.00%" as a
     * string.
     */
    private static class EntryInfo {
        double chance;
        String line;

        EntryInfo(double chance, String line) {
            this.chance = chance;
            this.line = line;
        }
    }

    /**
     * Registers the payload codec and a server receiver for it. Each accepted packet writes a
     * "LootTable" entry into the targeted block entity, echoes what was set, and, when the entity
     * is lootable and its table JSON can be found, sends a per-pool breakdown of entry chances.
     */
    private void raycastReceiver(){

        // Registering the codec is what lets the server decode incoming RaycastBlockC2SPayload
        // packets under that ID.
        PayloadTypeRegistry.playC2S().register(RaycastBlockC2SPayload.ID, RaycastBlockC2SPayload.CODEC);

        ServerPlayNetworking.registerGlobalReceiver(RaycastBlockC2SPayload.ID, (payload, context) -> {
            // Ignore players that are not in the required game mode
            if(!(context.player().field_13974.method_14257() == class_1934.field_9220)){return;}

            // Every check below returns silently, so a rejected request sends the player no
            // message.
            class_1937 world = context.player().method_37908();
            // Only act on loaded blocks the player is allowed to modify
            if(!world.method_22340(payload.pos()) || !world.method_8505(context.player(), payload.pos())){return;}
            // A position without a block entity also stops here, so plain blocks are never
            // touched.
            class_2586 block = world.method_8321(payload.pos());
            if(block == null){return;}

            // Create and apply NBT
            class_2487 nbtCompound = new class_2487();
            nbtCompound.method_10582("LootTable", payload.table());
            // The state is captured before the compound is applied and passed as both old and new
            // state to the update call, so the block itself is not changed, only its data.
            class_2680 blockState = block.method_10997().method_8320(payload.pos());

            // The world's method_30349() result is passed alongside the compound.
            block.method_58690(nbtCompound, world.method_30349());

            block.method_5431();

            block.method_10997().method_8413(payload.pos(), blockState, blockState, 1);

            // Send message
            context.player().method_43496(class_2561.method_43470("Replacing loot table:"));
            context.player().method_43496(class_2561.method_43470(block.method_11016().toString()));
            context.player().method_43496(class_2561.method_43470("Loot table: " + payload.table()));

            // Check if the block entity is lootable and get its loot table
            if (block instanceof class_2621) {
                class_2621 lootable = (class_2621) block;

                // A null key ends the handler after the three chat lines above, with no breakdown
                // sent.
                class_5321<class_52> tableKey = lootable.method_54869();
                if (tableKey != null) {
                    class_2960 lootTableId = tableKey.method_29177();

                    // Convert to resource path under data/<namespace>/loot_table/
                    class_2960 jsonId = class_2960.method_60655(lootTableId.method_12836(), "loot_table/" + lootTableId.method_12832() + ".json");

                    // An absent resource sends nothing more and reports no error.
                    Optional<class_3298> resourceOpt = world.method_8503().method_34864().method_14486(jsonId);

                    if (resourceOpt.isPresent()) {
                        // Try-with-resources closes the reader; an IOException while reading
                        // becomes a chat message instead of failing the handler.
                        try (BufferedReader reader = resourceOpt.get().method_43039()) {
                            String json = reader.lines().collect(Collectors.joining("\n"));
                            // The file's top level must be a JSON object for getAsJsonObject to
                            // succeed.
                            JsonObject root = JsonParser.parseString(json).getAsJsonObject();

                            StringBuilder output = new StringBuilder();

                            // A table without "pools" leaves the builder empty, and the empty
                            // string is still sent.
                            if (root.has("pools")) {
                                JsonArray pools = root.getAsJsonArray("pools");

                                output.append("Total Pools: ").append(pools.size()).append("\n");


                                // Pools are numbered from 1 in the output, although the loop index
                                // starts at 0.
                                for (int i = 0; i < pools.size(); i++) {
                                    JsonObject pool = pools.get(i).getAsJsonObject();

                                    // A fixed roll count is a plain number and gets no header line.
                                    if (pool.has("rolls") && pool.get("rolls").isJsonObject()) {
                                        JsonObject rolls = pool.getAsJsonObject("rolls");
                                        // Both "min" and "max" are read as integers. Example:
                                        // {"min": 1, "max": 3} in the first pool gives "  Pool 1
                                        // Rolled 1 - 3 Times:".
                                        int min = rolls.get("min").getAsInt();
                                        int max = rolls.get("max").getAsInt();
                                        output.append("  Pool ").append(i + 1).append(" Rolled ")
                                                .append(min).append(" - ").append(max).append(" Times:\n");
                                    }

                                    if (pool.has("entries")) {
                                        JsonArray entries = pool.getAsJsonArray("entries");

                                        // Calculate total weight
                                        double totalWeight = 0;
                                        for (JsonElement entryEl : entries) {
                                            JsonObject entry = entryEl.getAsJsonObject();
                                            double weight = entry.has("weight") ? entry.get("weight").getAsDouble() : 1.0;
                                            totalWeight += weight;
                                        }

                                        // Create a list to hold EntryInfo
                                        List<CobblemonAdditions.EntryInfo> entryInfos = new ArrayList<>();

                                        // Collect all entries with their formatted info
                                        for (JsonElement entryEl : entries) {
                                            JsonObject entry = entryEl.getAsJsonObject();

                                            String name = entry.has("name") ? entry.get("name").getAsString() : "(no name)";
                                            double weight = entry.has("weight") ? entry.get("weight").getAsDouble() : 1.0;

                                            // Everything up to and including the first colon is
                                            // dropped: "minecraft:golden_apple" becomes
                                            // "golden_apple".
                                            if (name.contains(":")) {
                                                name = name.substring(name.indexOf(":") + 1);
                                            }

                                            // Each underscore-separated word gets an upper-case
                                            // first letter, and empty pieces from doubled
                                            // underscores are skipped: "golden_apple" becomes
                                            // "Golden Apple". The "(no name)" placeholder passes
                                            // through unchanged.
                                            String[] words = name.split("_");
                                            StringBuilder formattedName = new StringBuilder();
                                            for (String word : words) {
                                                if (!word.isEmpty()) {
                                                    formattedName.append(Character.toUpperCase(word.charAt(0)))
                                                            .append(word.substring(1)).append(" ");
                                                }
                                            }
                                            name = formattedName.toString().trim();

                                            // Only a minecraft:set_count function with a "count"
                                            // changes this value.
                                            String countRange = "1"; // default if not present

                                            if (entry.has("functions")) {
                                                JsonArray functions = entry.getAsJsonArray("functions");
                                                // Every function is scanned, so when several
                                                // set_count functions exist the last one decides
                                                // countRange; the continue below only moves to the
                                                // next function.
                                                for (JsonElement funcEl : functions) {
                                                    JsonObject func = funcEl.getAsJsonObject();
                                                    if (func.has("function") &&
                                                            func.get("function").getAsString().equals("minecraft:set_count") &&
                                                            func.has("count")) {

                                                        JsonElement count = func.get("count");
                                                        // A constant count is a plain number.
                                                        if (count.isJsonPrimitive()) {
                                                            countRange = String.valueOf(count.getAsInt());
                                                            continue;
                                                        }
                                                        JsonObject countObj = count.getAsJsonObject();
                                                        // A missing min defaults to 1 and a missing max to
                                                        // min. Example: {"min": 2, "max": 5} gives "2 – 5",
                                                        // while {"min": 4} gives "4".
                                                        int min = countObj.has("min") ? countObj.get("min").getAsInt() : 1;
                                                        int max = countObj.has("max") ? countObj.get("max").getAsInt() : min;
                                                        countRange = (min == max) ? String.valueOf(min) : (min + " \u2013 " + max);
                                                    }
                                                }
                                            }

                                            // Example: weights 3 and 1 give totalWeight 4, so the
                                            // chances are 75.0 and 25.0. If every weight is 0, the
                                            // result is 0/0, which is NaN.
                                            double chanceVal = (weight / totalWeight) * 100;
                                            // String.format uses the default locale, so the
                                            // decimal separator follows it.
                                            String chanceStr = String.format("%.2f", chanceVal) + "%";

                                            // Example line: "  - 75.00% chance to spawn 1 Golden
                                            // Apple".
                                            entryInfos.add(new CobblemonAdditions.EntryInfo(
                                                    chanceVal,
                                                    "  - " + chanceStr + " chance to spawn " + countRange + " " + name + "\n"
                                            ));
                                        }

                                        // Sort entries by descending chance
                                        entryInfos.sort((a, b) -> Double.compare(b.chance, a.chance));

                                        // Append sorted lines to output
                                        for (CobblemonAdditions.EntryInfo info : entryInfos) {
                                            output.append(info.line);
                                        }
                                    }
                                }
                            }

                            // Send to player
                            context.player().method_43496(class_2561.method_43470(output.toString()));

                        } catch (IOException e) {
                            context.player().method_43496(class_2561.method_43470("Error reading loot table JSON: " + e.getMessage()));
                        }
                    }
                }
            }

        });
    }
}
