package io.mivotro.bca;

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
        // Blocks are registered before items, block entities and components, since the later
        // registries refer to the block instances.
        CobblemonAdditionsBlocks.init();
        CobblemonAdditionsItems.init();
        CobblemonAdditionsBlockEntities.init();
        CobblemonAdditionsComponents.init();

        // Mod detection has to run before the loot hook is registered, because ModifyLootTables
        // reads the detected flags.
        ModCompat.init();

        RaycastReceiver.init();

        LOGGER.info("Cobblemon Additions mod initialized successfully.");
    }
}
