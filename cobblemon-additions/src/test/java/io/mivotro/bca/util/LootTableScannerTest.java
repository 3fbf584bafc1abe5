/*
 * Runs LootTableScanner.runScan over config/cobblemon-additions/data in a temporary run directory
 * and checks what it prints to standard error. The checks cover which files count as loot tables,
 * how each id is formed, the pool and entry totals, and the message printed when the folder is
 * absent.
 */
package io.mivotro.bca.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LootTableScannerTest {
    /**
     * Not static, so each test gets a fresh directory; this is why the second test finds no data
     * folder.
     */
    @TempDir
    Path runDirectory;

    /** What runScan logs with the run directory's config folder. */
    private String scan() throws Exception {
        // Points the loader at this run directory before each scan.
        FabricLoader.load(runDirectory, List.of());
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setErr(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            LootTableScanner.runScan();
        } finally {
            System.setErr(err);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }

    @Test
    void onlyLootTableFoldersCountAndTheNamespaceIsTheFolderAboveThem() throws Exception {
        Path data = runDirectory.resolve("config/cobblemon-additions/data");
        // Three pools with 2, 1 and 0 entries (the last has no entries key) give "3 pools, 3
        // entries". The id is the folder above loot_table plus the rest of the path without .json.
        TestHost.write(data.resolve("minecraft/loot_table/chests/village/house.json"),
                "{\"pools\":[{\"rolls\":1,\"entries\":[{},{}]},{\"rolls\":1,\"entries\":[{}]},{\"rolls\":1}]}");
        // Under worldgen rather than loot_table, so it is skipped even though it has a pools key.
        TestHost.write(data.resolve("bca/worldgen/structure/house.json"), "{\"pools\":[]}");
        String log = scan();
        assertTrue(log.contains("LootTableScanner: minecraft:chests/village/house (3 pools, 3 entries)"));
        assertFalse(log.contains("bca:"));
        assertTrue(log.contains("scanned 1 loot tables"));
    }

    @Test
    void missingDataFolderIsLoggedAndNothingScanned() throws Exception {
        String log = scan();
        // The message names the full missing path, and no scanned total follows.
        assertTrue(log.contains("LootTableScanner: data folder not found: " + runDirectory.resolve("config/cobblemon-additions/data")));
        assertFalse(log.contains("scanned"));
    }
}
