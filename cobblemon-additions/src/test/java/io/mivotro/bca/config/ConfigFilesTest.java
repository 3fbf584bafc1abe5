/*
 * Checks how Config and config read and repair the single shared JSON file. The tests run in a
 * fixed order and share one static run directory, and only the first test loads FabricLoader, so
 * the later ones depend on it having run. initBoth calls the two init methods in the mod's order
 * and returns the file as rewritten. The cases cover first-start defaults, bad user values
 * replaced in the file or only clamped in memory, and an empty file replaced by every default
 * section.
 */
package io.mivotro.bca.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.mivotro.bca.util.TestHost;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** Config and config share one file and run in the mod's order. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ConfigFilesTest {
    @TempDir
    static Path runDirectory;

    private static JsonObject initBoth() throws Exception {
        Config.init();
        config.init();
        // The file is read after both inits, so it shows what the two classes wrote back, not what
        // the test wrote.
        return JsonParser.parseString(Files.readString(runDirectory.resolve("config/cobblemon-additions/cobblemon-additions.json"))).getAsJsonObject();
    }

    @Test
    @Order(1)
    void firstStartWritesEveryDefault() throws Exception {
        FabricLoader.load(runDirectory, List.of());
        JsonObject file = initBoth();
        assertEquals("{\"generatedWaystonePolicy\":\"no_drop\"}", file.get("waystones").toString());
        assertEquals("{\"lootRollMultiplierPercent\":100.0}", file.get("lootMultiplier").toString());
        assertEquals("{\"fillEmptySlots\":true,\"fillChancePercent\":15.0}", file.get("bookshelves").toString());
        assertEquals(Set.of("cobbledollars", "sophisticatedbackpacks", "cobblenav", "travelersbackpack", "waystones"), file.getAsJsonObject("compat").keySet());
        assertEquals("{\"enableLootScan\":false}", file.get("datagen").toString());
        // In memory the default weights are keyed by table path, although the file stores them
        // under the "lootModWeights" section.
        assertEquals(Set.of("general/attic", "general/bedroom", "general/kitchen", "general/pokecenter", "general/sittingroom"),
                config.lootWeights.keySet());
        assertEquals(List.of(ConfigData.WaystonePolicy.NO_DROP, 100.0, true, 15.0, false, ""), List.of(Config.waystonePolicy,
                Config.lootRollMultiplierPercent, Config.fillBookshelves, Config.bookshelfFillChancePercent, config.enableLootScan,
                config.compatOverrides.get("waystones")));
    }

    @Test
    @Order(2)
    void userValuesStayAndBadOnesAreReplaced() throws Exception {
        TestHost.write(runDirectory.resolve("config/cobblemon-additions/cobblemon-additions.json"), "{"
                + "\"waystones\": {\"generatedWaystonePolicy\": \"sideways\"}, \"lootMultiplier\": {\"lootRollMultiplierPercent\": -5},"
                + " \"bookshelves\": {\"fillEmptySlots\": false, \"fillChancePercent\": \"lots\"}, \"compat\": [],"
                + " \"datagen\": {\"enableLootScan\": true}, \"lootModWeights\": {\"general/attic\": [{\"air\": true, \"weight\": 2}], \"bad\": 3}}");
        JsonObject file = initBoth();
        // -5 becomes 0.0, "sideways" becomes NO_DROP and "lots" becomes 15.0, while the valid
        // false and true values are kept.
        assertEquals(List.of(ConfigData.WaystonePolicy.NO_DROP, 0.0, false, 15.0, true), List.of(Config.waystonePolicy,
                Config.lootRollMultiplierPercent, Config.fillBookshelves, Config.bookshelfFillChancePercent, config.enableLootScan));
        assertEquals("{\"generatedWaystonePolicy\":\"no_drop\"}", file.get("waystones").toString());
        // Clamped in memory only.
        assertEquals("{\"lootRollMultiplierPercent\":-5}", file.get("lootMultiplier").toString());
        assertEquals("{\"fillEmptySlots\":false,\"fillChancePercent\":15.0}", file.get("bookshelves").toString());
        // The compat array is replaced by an object holding all five mod entries.
        assertEquals(5, file.getAsJsonObject("compat").size());
        assertEquals(Set.of("general/attic"), config.lootWeights.keySet());
        // The malformed "bad" weight is dropped from lootWeights but stays in the file, unlike the
        // waystone policy and fill chance, which are rewritten.
        assertEquals(Set.of("general/attic", "bad"), file.getAsJsonObject("lootModWeights").keySet());
    }

    @Test
    @Order(3)
    void anEmptyFileIsReplacedByTheDefaults() throws Exception {
        TestHost.write(runDirectory.resolve("config/cobblemon-additions/cobblemon-additions.json"), "");
        // All six sections come back, so an empty file is treated like a missing one.
        assertEquals(Set.of("waystones", "lootMultiplier", "bookshelves", "compat", "datagen", "lootModWeights"), initBoth().keySet());
        assertEquals(ConfigData.WaystonePolicy.NO_DROP, Config.waystonePolicy);
    }
}
