package io.mivotro.bca.util;

import io.mivotro.bca.CobblemonAdditions;
import io.mivotro.bca.loot.ModifyLootTables;

import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;

/**
 * Holds detection flags for optional mods. They are set once at startup and read later by the loot
 * conditions.
 */
public class ModCompat {
    private static final Logger LOGGER = CobblemonAdditions.LOGGER;
    /**
     * A LinkedHashMap keeps the insertion order, so the logged results always come out in the same
     * order.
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

    /**
     * Initialize compatibility: detect mods and apply needed modifications.
     */
    public static void init() {
        detectMods();
        // cobbledollars is detected and logged but not checked here, so on its own it does not
        // turn on the loot changes.
        if (cobblenav || sophisticatedBackpacks || travelersbackpack || waystones) {
            LOGGER.info("Detected compatible mod(s) — initializing loot table modifications.");
            ModifyLootTables.init();
        }
    }

    /**
     * Scan for installed compatible mods and cache results.
     */
    private static void detectMods() {
        // The fields are set before the map is filled, and the map only copies them for the log
        // line.
        cobbledollars = isLoaded(COBBLEDOLLARS_ID);
        sophisticatedBackpacks = isLoaded(SOPHISTICATED_BACKPACKS_ID);
        cobblenav = isLoaded(COBBLENAV_ID);
        travelersbackpack = isLoaded(TRAVELERS_BACKPACK_ID);
        waystones = isLoaded(WAYSTONES_ID);

        // Store results
        MODS.put(COBBLEDOLLARS_ID, cobbledollars);
        MODS.put(SOPHISTICATED_BACKPACKS_ID, sophisticatedBackpacks);
        MODS.put(COBBLENAV_ID, cobblenav);
        MODS.put(TRAVELERS_BACKPACK_ID, travelersbackpack);
        MODS.put(WAYSTONES_ID, waystones);

        LOGGER.info("Mod compatibility check results: {}", MODS);
    }

    /**
     * Check if a mod is loaded by ID.
     */
    private static boolean isLoaded(String modId) {
        return FabricLoader.getInstance().isModLoaded(modId);
    }
}
