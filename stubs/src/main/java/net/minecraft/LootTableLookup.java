// Stand-in for Minecraft 1.21.1's reloadable registries (what MinecraftServer.method_58576 returns):
// the loot tables loaded from the data packs.
package net.minecraft;

import java.util.List;
import java.util.Map;

public class LootTableLookup {
    private static final class_52 EMPTY = new class_52(null, List.of());

    private final Map<class_5321<class_52>, class_52> tables;

    public LootTableLookup(Map<class_5321<class_52>, class_52> tables) {
        this.tables = Map.copyOf(tables);
    }

    /** The table; an unknown key gives an empty table. */
    public class_52 method_58295(class_5321<class_52> key) {
        return tables.getOrDefault(key, EMPTY);
    }
}
