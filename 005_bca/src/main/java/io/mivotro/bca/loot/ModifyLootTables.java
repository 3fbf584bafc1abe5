package io.mivotro.bca.loot;

import io.mivotro.bca.CobblemonAdditions;
import io.mivotro.bca.util.ModCompat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableSource;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_44;
import net.minecraft.class_52;
import net.minecraft.class_5321;
import net.minecraft.class_55;
import net.minecraft.class_5662;
import net.minecraft.class_6880;
import net.minecraft.class_7225;
import net.minecraft.class_77;
import net.minecraft.class_7924;

/**
 * Injects items from compatible mods into this mod's loot tables, depending on
 * which of those mods are installed.
 */
public final class ModifyLootTables {
    /** Resource namespace for loot table overrides. */
    private static final String RESOURCE_NAMESPACE = "bca";

    /** Storage for configured loot table entries. */
    private static final Map<class_2960, List<LootEntryConfig>> LOOT_TABLE_CONFIG = new HashMap<>();

    static {
        // These ids must match the keys in RaycastReceiver.PREDEFINED_LOOT_TABLES, or a named
        // stick cannot apply a table that gets extra loot here.
        class_2960 ATTIC = id("general/attic");
        class_2960 BEDROOM = id("general/bedroom");
        class_2960 KITCHEN = id("general/kitchen");
        class_2960 POKECENTER = id("general/pokecenter");
        class_2960 SITTINGROOM = id("general/sittingroom");

        // Each table ends with an air entry of weight 35. This entry is always added, so an item's
        // odds stay low. For example, with all three mods loaded the attic weights add up to 3 +
        // 35 = 38, so each item has a 1/38 chance.
        LOOT_TABLE_CONFIG.put(ATTIC, List.of(
                entry(() -> ModCompat.sophisticatedBackpacks, "sophisticatedbackpacks:upgrade_base", 1),
                entry(() -> ModCompat.cobblenav, "cobblenav:pokenav_item_base", 1),
                entry(() -> ModCompat.travelersbackpack, "travelersbackpack:iron_tier_upgrade", 1),
                air(35)));
        LOOT_TABLE_CONFIG.put(BEDROOM, List.of(
                entry(() -> ModCompat.sophisticatedBackpacks, "sophisticatedbackpacks:backpack", 1),
                entry(() -> ModCompat.cobblenav, "cobblenav:pokenav_item_base", 1),
                entry(() -> ModCompat.travelersbackpack, "travelersbackpack:iron", 1),
                entry(() -> ModCompat.waystones, "waystones:warp_scroll", 8),
                air(35)));
        LOOT_TABLE_CONFIG.put(KITCHEN, List.of(
                entry(() -> ModCompat.sophisticatedBackpacks, "sophisticatedbackpacks:backpack", 1),
                entry(() -> ModCompat.cobblenav, "cobblenav:pokefinder_item_black", 1),
                entry(() -> ModCompat.travelersbackpack, "travelersbackpack:red_sleeping_bag", 2),
                air(35)));
        // The pokecenter lists the same mod twice. Both entries are added when it is loaded, and
        // this mod's items make up 5 of its 41 weight.
        LOOT_TABLE_CONFIG.put(POKECENTER, List.of(
                entry(() -> ModCompat.sophisticatedBackpacks, "sophisticatedbackpacks:upgrade_base", 4),
                entry(() -> ModCompat.sophisticatedBackpacks, "sophisticatedbackpacks:backpack", 1),
                entry(() -> ModCompat.cobblenav, "cobblenav:pokenav_item_base", 1),
                entry(() -> ModCompat.travelersbackpack, "travelersbackpack:iron_tier_upgrade", 1),
                air(35)));
        LOOT_TABLE_CONFIG.put(SITTINGROOM, List.of(
                entry(() -> ModCompat.sophisticatedBackpacks, "sophisticatedbackpacks:upgrade_base", 1),
                entry(() -> ModCompat.cobblenav, "cobblenav:pokenav_item_base", 1),
                entry(() -> ModCompat.travelersbackpack, "travelersbackpack:iron_tier_upgrade", 1),
                air(35)));
    }

    private ModifyLootTables() {
    }

    public static void init() {
        // Registered only when ModCompat finds at least one compatible mod. Otherwise no tables
        // are touched.
        LootTableEvents.MODIFY.register(ModifyLootTables::modifyLootTable);
    }

    /**
     * Builds and injects a new loot pool into the given loot table based on mod
     * compatibility and configured entries.
     */
    private static void modifyLootTable(
            class_5321<class_52> key,
            class_52.class_53 tableBuilder,
            LootTableSource source,
            class_7225.class_7874 registries) {
        class_2960 tableId = key.method_29177();

        // Retrieve entries for this loot table
        List<LootEntryConfig> entries = LOOT_TABLE_CONFIG.get(tableId);
        // Tables with no config entry are left exactly as they are. Only the five ids above get a
        // pool.
        if (entries == null) {
            return; // No custom loot configured
        }

        // The pool rolls a uniform 0 to 1 times, so the added loot may not show up at all. This is
        // on top of the air weighting.
        class_55.class_56 poolBuilder = class_55.method_347()
                .method_352(class_5662.method_32462(
                        class_44.method_32448(0.0f).comp_1895(),
                        class_44.method_32448(1.0f).comp_1895()));

        // Lookup registry for items
        class_7225.class_7226<class_1792> itemRegistry = registries.method_46762(class_7924.field_41197);

        for (LootEntryConfig cfg : entries) {
            // The condition is checked each time a table loads, not once, so it reads the flags as
            // they stand at that moment.
            if (!cfg.shouldAdd()) {
                continue;
            }

            if (cfg.itemId == null) {
                // Null item => empty slot (air)
                poolBuilder.method_351(class_77.method_411(class_1802.field_8162).method_437(cfg.weight));
                continue;
            }

            // An id that fails to parse returns null here. It is logged at warn level because it
            // points to a typo in the config above.
            class_2960 itemId = class_2960.method_12829(cfg.itemId);
            if (itemId == null) {
                CobblemonAdditions.LOGGER.warn(
                        "Skipping malformed item ID '{}' for loot table {}",
                        cfg.itemId, tableId);
                continue;
            }

            class_5321<class_1792> itemKey = class_5321.method_29179(class_7924.field_41197, itemId);
            Optional<class_6880.class_6883<class_1792>> ref = itemRegistry.method_46746(itemKey);
            // A mod that is loaded but has no such item is a normal case, so this is only logged
            // at debug level.
            if (ref.isEmpty()) {
                CobblemonAdditions.LOGGER.debug(
                        "Skipping missing item '{}' for loot table {}",
                        cfg.itemId, tableId);
                continue;
            }

            poolBuilder.method_351(class_77.method_411(
                    ref.get()
                            .comp_349() // unwrap the registry reference to the item
            ).method_437(cfg.weight));
        }

        // The pool is still added even if only the air entry is left.
        tableBuilder.method_336(poolBuilder);
        CobblemonAdditions.LOGGER.debug("Modified loot table {}", tableId);
    }

    /**
     * Creates a loot entry that is only added while its condition holds.
     */
    private static LootEntryConfig entry(Supplier<Boolean> condition,
                                         String itemId,
                                         int weight) {
        return new LootEntryConfig(condition, itemId, weight);
    }

    /**
     * Air entries have a null item id. modifyLootTable turns that into an empty item, which gives
     * a weighted chance of getting nothing.
     */
    private static LootEntryConfig air(int weight) {
        return new LootEntryConfig(() -> true, null, weight);
    }

    /**
     * Record representing a single loot entry.
     */
    private record LootEntryConfig(
            Supplier<Boolean> condition,
            String itemId,
            int weight) {
        boolean shouldAdd() {
            return condition.get();
        }
    }

    /**
     * Every configured table lives in the "bca" namespace.
     */
    private static class_2960 id(String path) {
        return class_2960.method_60655(RESOURCE_NAMESPACE, path);
    }
}
