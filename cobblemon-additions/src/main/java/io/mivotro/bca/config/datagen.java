/*
 * Runs the loot table scan at startup only when config.enableLootScan is true, so config.init must
 * run first; otherwise it only logs that the scan is off.
 */
package io.mivotro.bca.config;

import io.mivotro.bca.CobblemonAdditions;
import io.mivotro.bca.util.LootTableScanner;

import org.slf4j.Logger;

public class datagen {
    private static final Logger LOGGER = CobblemonAdditions.LOGGER;

    public static void init() {
        if (config.enableLootScan) {
            LOGGER.info("Datagen: LootTableScanner enabled, running scan...");
            LootTableScanner.runScan();
            return;
        }
        LOGGER.info("Datagen: LootTableScanner disabled (set enableLootScan=true to enable).");
    }
}
