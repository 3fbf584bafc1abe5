/*
 * Tests the named stick. Using a stick named with a loot table id on a chest sets that chest's
 * loot table and prints a chat summary of its pools, entries and chances. One server serves the
 * class, with four bca tables in its data pack, a chest at 0 64 0 and stone at 1 64 0. Each use
 * line gives the stick's name and the target position, or leaves one out. Tests share the world,
 * so a table set on the chest by one test is still there in the next.
 */
package io.mivotro.bca.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1934;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NamedStickTest {
    @TempDir
    static Path runDirectory;
    static TestHost game;

    @BeforeAll
    static void start() throws Exception {
        // attic has one pool rolling uniformly 1 to 3 times, with golden apple at weight 1 (count
        // 2–5) and bread at weight 3 (count with only a min of 3). kitchen has 1 pool of 80
        // entries and pokecenter 13 pools of 5, to reach the long-summary formats.
        game = TestHost.start(runDirectory, List.of(), Map.of(
                "data/bca/loot_table/general/attic.json", "{\"pools\":[{\"rolls\":{\"type\":\"minecraft:uniform\",\"min\":1,\"max\":3},"
                        + "\"entries\":[" + item("golden_apple", 1, "{\"min\":2,\"max\":5}") + "," + item("bread", 3, "{\"min\":3}") + "]}]}",
                "data/bca/loot_table/general/bedroom.json", "{\"pools\":[{\"rolls\":2,\"entries\":[" + item("stick", 1, "4") + "]}]}",
                "data/bca/loot_table/general/kitchen.json", table(1, 80),
                "data/bca/loot_table/general/pokecenter.json", table(13, 5)));
        game.run("place minecraft:chest 0 64 0");
        game.run("place minecraft:stone 1 64 0");
    }

    /**
     * A null count leaves out the functions array. Otherwise the count text goes in as raw JSON,
     * so "4" is a constant and "{\"min\":2,\"max\":5}" is an object.
     */
    private static String item(String name, int weight, String count) {
        return "{\"type\":\"minecraft:item\",\"name\":\"minecraft:" + name + "\",\"weight\":" + weight
                + (count == null ? "" : ",\"functions\":[{\"function\":\"minecraft:set_count\",\"count\":" + count + "}]") + "}";
    }

    /**
     * Every entry has weight 1 and every pool rolls uniformly from 1 up to the pool count.
     * table(1, 80) gives each entry 1/80 = 1.25%, and table(13, 5) gives 1/5 = 20% with rolls
     * 1–13.
     */
    private static String table(int pools, int entries) {
        List<String> poolList = new ArrayList<>();
        for (int p = 0; p < pools; p++) {
            List<String> entryList = new ArrayList<>();
            for (int e = 0; e < entries; e++) entryList.add(item("item_" + e, 1, null));
            poolList.add("{\"rolls\":{\"type\":\"minecraft:uniform\",\"min\":1,\"max\":" + pools + "},\"entries\":[" + String.join(",", entryList) + "]}");
        }
        return "{\"pools\":[" + String.join(",", poolList) + "]}";
    }

    @Test
    void namedStickSetsTheLootTableAndReportsIt() throws Exception {
        String chat = game.run("use minecraft:stick bca:general/attic 0 64 0");
        // Weights 3 and 1 out of 4 give 75% and 25%. Bread's count with only a min of 3 shows as
        // "3", and the 2–5 count shows as a range.
        assertTrue(chat.contains("[chat] Replacing loot table:\n[chat] [0, 64, 0]\n[chat] Loot table: bca:general/attic\n"
                + "[chat] Total Pools: 1\n  Pool 1 Rolled 1 - 3 Times:\n  - 75.00% chance to spawn 3 Bread\n"
                + "  - 25.00% chance to spawn 2-5 Golden Apple\n"), chat);
        // The chest itself now holds the table id.
        assertTrue(game.run("dump").contains("LootTable:\"bca:general/attic\""));

        // A pool that rolls a fixed count has no roll line; a set_count with a constant count shows that number.
        assertTrue(game.run("use minecraft:stick BCA:General/Bedroom  0 64 0")
                .contains("[chat] Total Pools: 1\n  - 100.00% chance to spawn 4 Stick\n"));
    }

    @Test
    void longTablesAreSummedUpCompactOrFlat() throws Exception {
        // With 80 entries the pool is listed compactly in brackets, and its rolls read "1-1", not
        // the spaced "1 - 3" of the attic summary.
        String compact = game.run("use minecraft:stick bca:general/kitchen 0 64 0");
        assertTrue(compact.contains("[chat] Total Pools: 1\n  Pool 1 Rolled 1-1 Times:\n    [1 Item 0: 1.25%, 1 Item 1: 1.25%,"), compact);
        // With 13 pools the whole summary is flat, on one line starting with the pool count.
        String flat = game.run("use minecraft:stick bca:general/pokecenter 0 64 0");
        assertTrue(flat.contains("[chat] 13 Total Pools: {Pool 1 Rolled 1-13 Times: [1 Item 0: 20.00%, 1 Item 1: 20.00%,"), flat);
    }

    @Test
    void namedStickChangesNothingUnlessAllowed() throws Exception {
        // Gives the chest a known table, which the last assertion expects to be unchanged.
        game.run("use minecraft:stick bca:general/attic 0 64 0");
        // A name with no loaded table is reported and not applied.
        assertTrue(game.run("use minecraft:stick bca:general/garage 0 64 0").contains("[chat] Unknown loot table name: bca:general/garage"));
        // The stone at 1 64 0 gets no chat output.
        assertFalse(game.run("use minecraft:stick bca:general/bedroom 1 64 0").contains("[chat]"));
        assertFalse(game.run("use minecraft:stick bca:general/bedroom").contains("[chat]"));
        // Without a table name the stick's use goes through as plain use.
        assertTrue(game.run("use minecraft:stick 0 64 0").contains("Server use of 1 minecraft:stick: PASS"));
        // In survival the stick sets nothing. The finally block restores class_1934.field_9220 so
        // later tests are not affected.
        game.host.player.setGameMode(class_1934.SURVIVAL);
        try {
            assertFalse(game.run("use minecraft:stick bca:general/bedroom 0 64 0").contains("[chat]"));
        } finally {
            game.host.player.setGameMode(class_1934.field_9220);
        }
        // None of the refused uses replaced the attic table.
        assertTrue(game.run("dump").contains("LootTable:\"bca:general/attic\""));
    }
}
