/*
 * Walks the mod's data folder under the Fabric config directory. Each .json file inside a
 * loot_table folder is turned into a table id and logged with its pool and entry counts, and a
 * final line logs how many tables parsed. Files are visited in sorted path order, so the log order
 * is the same between runs. A missing folder or a failed walk ends the scan after one log line,
 * while a file that fails to read or parse is logged and skipped without stopping the rest.
 */
package io.mivotro.bca.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.mivotro.bca.CobblemonAdditions;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;

/**
 * Lists the loot tables of the data folder that {@code config} mirrors
 * ({@code config/cobblemon-additions/data}), with their pool and entry counts.
 */
public final class LootTableScanner {
    private static final Logger LOGGER = CobblemonAdditions.LOGGER;

    private LootTableScanner() {}

    public static void runScan() {
        Path dataDir = FabricLoader.getInstance().getConfigDir()
                .resolve(CobblemonAdditions.MOD_ID).resolve("data");
        // A path that exists but is a plain file also ends the scan here.
        if (!Files.isDirectory(dataDir)) {
            LOGGER.warn("LootTableScanner: data folder not found: {}", dataDir);
            return;
        }

        List<Path> files;
        // Try-with-resources closes the directory stream that Files.walk keeps open.
        try (Stream<Path> walk = Files.walk(dataDir)) {
            files = walk.filter(Files::isRegularFile)
                    .filter(path -> path.getFileName().toString().endsWith(".json"))
                    .sorted()
                    .toList();
        } catch (IOException e) {
            LOGGER.error("LootTableScanner: failed to walk {}", dataDir, e);
            return;
        }

        int tables = 0;
        for (Path file : files) {
            String id = tableId(dataDir.relativize(file));
            // JSON files outside any loot_table folder are skipped without a log line and are not
            // counted.
            if (id == null) continue;
            try {
                JsonObject root = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
                int pools = 0;
                int entries = 0;
                if (root.has("pools")) {
                    for (JsonElement pool : root.getAsJsonArray("pools")) {
                        pools++;
                        JsonObject poolObj = pool.getAsJsonObject();
                        // A pool without "entries" adds nothing to the entry count but still
                        // counts as a pool.
                        if (poolObj.has("entries")) entries += poolObj.getAsJsonArray("entries").size();
                    }
                }
                LOGGER.info("LootTableScanner: {} ({} pools, {} entries)", id, pools, entries);
                // Only files that parsed count toward the total in the final line.
                tables++;
            } catch (IOException | RuntimeException e) {
                // A file that cannot be read or is not a loot table object is skipped.
                LOGGER.warn("LootTableScanner: skipping {}: {}", file, e.getMessage());
            }
        }
        LOGGER.info("LootTableScanner: scanned {} loot tables in {}", tables, dataDir);
    }

    /**
     * "bca/loot_table/general/attic.json" gives "bca:general/attic": the namespace is the folder
     * that holds loot_table. Files outside a loot_table folder give null.
     */
    private static String tableId(Path relative) {
        // Starting at 1 guarantees a folder before loot_table to serve as the namespace, and
        // stopping before the last name keeps the file name itself from matching; the first
        // loot_table folder found wins.
        for (int i = 1; i < relative.getNameCount() - 1; i++) {
            if (relative.getName(i).toString().equals("loot_table")) {
                // Backslashes are turned into forward slashes so ids read the same on systems that
                // use backslash as the path separator.
                String path = relative.subpath(i + 1, relative.getNameCount()).toString().replace('\\', '/');
                return relative.getName(i - 1) + ":" + path.substring(0, path.length() - ".json".length());
            }
        }
        return null;
    }
}
