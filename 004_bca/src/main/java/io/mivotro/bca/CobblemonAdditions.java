package io.mivotro.bca;

import io.mivotro.bca.config.config;
import io.mivotro.bca.config.datagen;
import io.mivotro.bca.registry.CobblemonAdditionsBlockEntities;
import io.mivotro.bca.registry.CobblemonAdditionsBlocks;
import io.mivotro.bca.registry.CobblemonAdditionsComponents;
import io.mivotro.bca.registry.CobblemonAdditionsItems;
import io.mivotro.bca.util.ModCompat;
import io.mivotro.bca.util.RaycastReceiver;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CobblemonAdditions implements ModInitializer {
    public static final String MOD_ID = "cobblemon-additions";
    public static final Logger LOGGER = LoggerFactory.getLogger("BCA");

    @Override
    public void onInitialize() {
        // Config must load first, since datagen and loot setup read enableLootScan and lootWeights
        // from it.
        config.init();
        CobblemonAdditionsBlocks.init();
        CobblemonAdditionsItems.init();
        CobblemonAdditionsBlockEntities.init();
        CobblemonAdditionsComponents.init();
        // Runs after config.init so the enableLootScan value read from file, not the default
        // false, decides the scan.
        datagen.init();
        ModCompat.init();
        RaycastReceiver.init();

        LOGGER.info("Cobblemon Additions mod initialized successfully.");
    }
}
