/*
 * Checks that loot tables in the bca namespace have each pool's rolls multiplied by
 * Config.lootRollMultiplierPercent when the Fabric MODIFY loot event fires, and that 100 percent
 * or another namespace leaves them as they are. The server starts once for the class with one data
 * pack table, bca:general/bedroom. load builds a fresh two-pool table, fires the event on it at
 * the chosen percent and reads each pool's rolls back by encoding the built table to JSON. The
 * percent is a static shared with the mod, so reset puts it back after every test.
 */
package io.mivotro.bca.loot;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.serialization.JsonOps;

import io.mivotro.bca.config.Config;
import io.mivotro.bca.util.TestHost;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableSource;
import net.minecraft.class_2960;
import net.minecraft.class_44;
import net.minecraft.class_52;
import net.minecraft.class_5321;
import net.minecraft.class_55;
import net.minecraft.class_5662;
import net.minecraft.class_7924;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mod started with no compat mod installed. */
class LootRollScalerTest {
    @TempDir
    static Path runDirectory;
    static TestHost game;

    @BeforeAll
    static void start() throws Exception {
        // No other mods are passed. The bedroom table has one pool rolling 2 times, which the
        // no-compat test reads back from the loaded server.
        game = TestHost.start(runDirectory, List.of(), Map.of("data/bca/loot_table/general/bedroom.json",
                "{\"pools\":[{\"rolls\":2,\"entries\":[{\"type\":\"minecraft:item\",\"name\":\"minecraft:bread\"}]}]}"));
    }

    @AfterEach
    void reset() {
        // Without this, a percent set by one test would leak into the next, because the field is
        // static.
        Config.lootRollMultiplierPercent = 100;
    }

    /**
     * Builds the key the event receives, in the class_7924.LOOT_TABLE registry; the tests vary
     * only the namespace of the id.
     */
    static class_5321<class_52> key(String id) {
        return class_5321.method_29179(class_7924.LOOT_TABLE, class_2960.method_60654(id));
    }

    /** The rolls of each pool, as the table's JSON writes them. */
    static List<String> rolls(class_52 table) {
        // orElseThrow fails the test if encoding fails. toString gives compact JSON, so a constant
        // reads as "2.0" and a uniform as an object string in the form uniform() builds.
        return class_52.field_50021.encodeStart(JsonOps.INSTANCE, table).result().orElseThrow().getAsJsonObject()
                .getAsJsonArray("pools").asList().stream().map(pool -> pool.getAsJsonObject().get("rolls").toString()).toList();
    }

    /**
     * Concatenating doubles gives the encoder's form, so uniform(1, 3) yields
     * {"type":"minecraft:uniform","min":1.0,"max":3.0}.
     */
    static String uniform(double min, double max) {
        return "{\"type\":\"minecraft:uniform\",\"min\":" + min + ",\"max\":" + max + "}";
    }

    /** A table with a constant (2) and a uniform (1 to 3) pool, loaded under the id at the percent. */
    private static List<String> load(String id, double percent) {
        Config.lootRollMultiplierPercent = percent;
        class_52.class_53 table = new class_52.class_53()
                .method_336(class_55.method_347().method_352(class_44.method_32448(2)))
                .method_336(class_55.method_347().method_352(class_5662.method_32462(1, 3)));
        // Calls every registered MODIFY listener directly, with the MOD source and the server's
        // method_30611 value, on the unbuilt table.
        LootTableEvents.MODIFY.invoker().modify(key(id), table, LootTableSource.MOD, game.host.server.method_30611());
        // The table is built only after the listeners have run, so their changes to the builder
        // show up in the encoded result.
        return rolls(table.build());
    }

    @Test
    void bcaTablesHaveTheirRollsScaledByThePercent() {
        // At 200 percent the constant 2 becomes 4.0 and the uniform 1–3 becomes 2–6. At 50 percent
        // they become 1.0 and 0.5–1.5, so fractional bounds are kept rather than rounded.
        assertEquals(List.of("4.0", uniform(2, 6)), load("bca:chests/test", 200));
        assertEquals(List.of("1.0", uniform(0.5, 1.5)), load("bca:chests/test", 50));
    }

    @Test
    void hundredPercentAndOtherNamespacesKeepTheirRolls() {
        assertEquals(List.of("2.0", uniform(1, 3)), load("bca:chests/test", 100));
        // The minecraft namespace is left alone even at 200 percent.
        assertEquals(List.of("2.0", uniform(1, 3)), load("minecraft:chests/test", 200));
    }

    @Test
    void withNoCompatModNoPoolIsAdded() {
        // Reads the bedroom table as the server loaded it: it still has a single pool rolling 2.0.
        assertEquals(List.of("2.0"), rolls(game.host.server.method_58576().method_58295(key("bca:general/bedroom"))));
    }
}
