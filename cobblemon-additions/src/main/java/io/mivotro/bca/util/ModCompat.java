/*
 * Works out which optional companion mods count as enabled. Each entry in config.compatOverrides
 * is forced on or off by a "true" or "false" value, and otherwise follows whether Fabric reports
 * that mod as loaded. init() stores the results, then copies them into the public flags, which
 * stay false until it runs. Loot table changes are registered only when at least one entry is
 * enabled.
 */
package io.mivotro.bca.util;

import io.mivotro.bca.CobblemonAdditions;
import io.mivotro.bca.config.config;
import io.mivotro.bca.loot.ModifyLootTables;

import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;

/**
 * Centralized detection of soft-dependency mods and their enable/disable state.
 */
public class ModCompat {
    private static final Logger LOGGER = CobblemonAdditions.LOGGER;

    /**
     * Insertion order follows the config map's iteration order, so the logged results list the
     * mods in that order.
     */
    private static final Map<String, Boolean> MODS = new LinkedHashMap<>();

    // Mod IDs
    public static final String COBBLEDOLLARS_ID = "cobbledollars";
    public static final String SOPHISTICATED_BACKPACKS_ID = "sophisticatedbackpacks";
    public static final String COBBLENAV_ID = "cobblenav";
    public static final String TRAVELERS_BACKPACK_ID = "travelersbackpack";
    public static final String WAYSTONES_ID = "waystones";

    // Detected mod flags
    public static boolean cobbledollars = false;
    public static boolean sophisticatedBackpacks = false;
    public static boolean cobblenav = false;
    public static boolean travelersbackpack = false;
    public static boolean waystones = false;

    public static void init() {
        detectMods();
        cobbledollars = isEnabled(COBBLEDOLLARS_ID);
        sophisticatedBackpacks = isEnabled(SOPHISTICATED_BACKPACKS_ID);
        cobblenav = isEnabled(COBBLENAV_ID);
        travelersbackpack = isEnabled(TRAVELERS_BACKPACK_ID);
        waystones = isEnabled(WAYSTONES_ID);
        // Checks every configured entry, including mod ids other than the five constants above.
        if (MODS.values().stream().anyMatch(Boolean::booleanValue)) {
            ModifyLootTables.init();
        }
    }

    private static void detectMods() {
        for (Map.Entry<String, String> entry : config.compatOverrides.entrySet()) {
            String modId = entry.getKey();
            String override = entry.getValue();
            boolean enabled;
            // Matching is case-insensitive, so "TRUE" also forces the mod on; any other value,
            // such as "auto", falls through to loader detection.
            if ("true".equalsIgnoreCase(override)) {
                enabled = true;
            } else if ("false".equalsIgnoreCase(override)) {
                enabled = false;
            } else {
                enabled = FabricLoader.getInstance().isModLoaded(modId);
            }
            MODS.put(modId, enabled);
        }
        LOGGER.info("Mod compatibility check results: {}", MODS);
    }

    public static boolean isEnabled(String modId) {
        // Ids missing from the config report false, even if the mod is installed.
        return MODS.getOrDefault(modId, false);
    }
}
