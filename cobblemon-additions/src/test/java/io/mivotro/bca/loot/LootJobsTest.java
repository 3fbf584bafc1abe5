/*
 * Starts one host for the whole class. Its config sets rolls to 200 %, turns cobblenav compat off,
 * enables the loot scan and lists mod weights for the bedroom table, and the same bread table is
 * added under a bca id and a minecraft id. Standard error is captured during start-up into log,
 * which the tests search for skip and scan messages. Other tests read loaded tables back from the
 * server and encode them to JSON to compare entries and rolls. All tests share the static game and
 * log, which @BeforeAll fills before any of them runs.
 */
package io.mivotro.bca.loot;

import static io.mivotro.bca.loot.LootRollScalerTest.key;
import static io.mivotro.bca.loot.LootRollScalerTest.rolls;
import static io.mivotro.bca.loot.LootRollScalerTest.uniform;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;

import io.mivotro.bca.util.TestHost;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.class_52;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.host.WorldConsole;

/** The mod started with three compat mods installed, cobblenav turned off, rolls at 200 % and the loot scan on. */
class LootJobsTest {
    @TempDir
    static Path runDirectory;
    static TestHost game;
    static String log;

    @BeforeAll
    static void start() throws Exception {
        // Of the six weight entries, only backpack, warp_scroll and air reach the pool checked
        // below.
        TestHost.write(runDirectory.resolve("config/cobblemon-additions/cobblemon-additions.json"), """
                {"lootMultiplier": {"lootRollMultiplierPercent": 200}, "compat": {"cobblenav": "false"},
                 "datagen": {"enableLootScan": true}, "lootModWeights": {"general/bedroom": [
                   {"mod": "sophisticatedbackpacks", "item": "sophisticatedbackpacks:backpack", "weight": 1},
                   {"mod": "waystones", "item": "waystones:warp_scroll", "weight": 8},
                   {"mod": "cobblenav", "item": "cobblenav:pokenav_item_base", "weight": 1},
                   {"mod": "sophisticatedbackpacks", "item": "sophisticatedbackpacks:Bad Id", "weight": 2},
                   {"mod": "sophisticatedbackpacks", "item": "sophisticatedbackpacks:upgrade_base", "weight": 4},
                   {"air": true, "weight": 35}]}}""");
        // The start-up scan reads tables placed here: kitchen has 1 pool with 2 entries, and
        // broken is truncated JSON.
        Path scanned = runDirectory.resolve("config/cobblemon-additions/data/bca/loot_table/general");
        TestHost.write(scanned.resolve("kitchen.json"), "{\"pools\":[{\"rolls\":1,\"entries\":[{},{}]}]}");
        TestHost.write(scanned.resolve("broken.json"), "{\"pools\":[");
        // Registers the three mod items, so upgrade_base is the one item left out of the registry.
        WorldConsole.registerItems(List.of("sophisticatedbackpacks:backpack", "waystones:warp_scroll", "cobblenav:pokenav_item_base"));

        // Both copies have 2 rolls; only the bca copy should be scaled.
        String table = "{\"pools\":[{\"rolls\":2,\"entries\":[{\"type\":\"minecraft:item\",\"name\":\"minecraft:bread\"}]}]}";
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Start-up output on standard error is captured only while the host starts, and the stream
        // is restored in finally even if start fails.
        System.setErr(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            game = TestHost.start(runDirectory, List.of("sophisticatedbackpacks", "waystones", "cobblenav"), Map.of(
                    "data/bca/loot_table/general/bedroom.json", table, "data/minecraft/loot_table/chests/dungeon.json", table));
        } finally {
            System.setErr(err);
        }
        log = printed.toString(StandardCharsets.UTF_8);
        // Printed again so the start-up log still appears in the test output.
        err.print(log);
    }

    /**
     * Looks up the loaded table for an id through the host's server.
     */
    private static class_52 table(String id) {
        return game.host.server.method_58576().method_58295(key(id));
    }

    @Test
    void compatLootPoolHoldsTheEnabledModsItemsAndAirWithTheirWeights() {
        // Pool 1 is the compat pool, added after the table's own bread pool at index 0.
        JsonObject pool = class_52.field_50021.encodeStart(JsonOps.INSTANCE, table("bca:general/bedroom")).result().orElseThrow()
                .getAsJsonObject().getAsJsonArray("pools").get(1).getAsJsonObject();
        // cobblenav is turned off, the malformed id and the item that is not registered are skipped.
        assertEquals(List.of("sophisticatedbackpacks:backpack 1", "waystones:warp_scroll 8", "minecraft:air 35"),
                pool.getAsJsonArray("entries").asList().stream().map(e -> e.getAsJsonObject().get("name").getAsString()
                        + " " + e.getAsJsonObject().get("weight").getAsInt()).toList());
        assertTrue(log.contains("Skipping malformed item ID 'sophisticatedbackpacks:Bad Id' for loot table bca:general/bedroom"));
    }

    @Test
    void rollMultiplierDoublesBcaTablesRollsOnly() {
        // At 200 % the bca table's own pool goes from 2 to 4 rolls, followed by the compat pool's
        // uniform 0 to 2; the minecraft copy keeps 2.
        assertEquals(List.of("4.0", uniform(0, 2)), rolls(table("bca:general/bedroom")));
        assertEquals(List.of("2.0"), rolls(table("minecraft:chests/dungeon")));
    }

    @Test
    void lootScanAtStartLogsTheMirroredTables() {
        // Kitchen is logged with its counts, broken is skipped by its full path, and so the scan
        // total is 1.
        assertTrue(log.contains("LootTableScanner: bca:general/kitchen (1 pools, 2 entries)"));
        assertTrue(log.contains("LootTableScanner: skipping " + runDirectory.resolve("config/cobblemon-additions/data/bca/loot_table/general/broken.json")));
        assertTrue(log.contains("LootTableScanner: scanned 1 loot tables"));
    }
}
