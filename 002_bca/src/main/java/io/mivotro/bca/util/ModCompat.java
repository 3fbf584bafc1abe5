package io.mivotro.bca.util;

import io.mivotro.bca.loot.ModifyLootTables;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Flags stay false until init() runs; read them only afterwards.
 */
public class ModCompat {
    public static boolean cobbledollars;
    public static boolean sophisticatedBackpacks;
    public static boolean cobblenav;
    public static boolean travelersbackpack;
    public static boolean waystones;

    public static void init() {
        cobbledollars = FabricLoader.getInstance().isModLoaded("cobbledollars");
        sophisticatedBackpacks = FabricLoader.getInstance().isModLoaded("sophisticatedbackpacks");
        cobblenav = FabricLoader.getInstance().isModLoaded("cobblenav");
        travelersbackpack = FabricLoader.getInstance().isModLoaded("travelersbackpack");
        waystones = FabricLoader.getInstance().isModLoaded("waystones");
        // Loot tables are changed only when at least one of these four mods is present;
        // cobbledollars alone does not trigger it.
        if (cobblenav || sophisticatedBackpacks || travelersbackpack || waystones) {
            ModifyLootTables.init();
        }
    }
}
