/*
 * Adds weighted items to chosen loot tables, using the weights that config loaded. The static
 * initializer turns config.lootWeights into per-table entry lists when the class loads, so
 * config.init must already have run or no table is changed. init registers the modifier with the
 * Fabric loot table event. For each table that has entries, one pool is appended, and each item
 * entry is gated by its mod's compat check.
 */
package io.mivotro.bca.loot;

import io.mivotro.bca.CobblemonAdditions;
import io.mivotro.bca.config.config;
import io.mivotro.bca.util.ModCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
import net.minecraft.class_7225;
import net.minecraft.class_77;
import net.minecraft.class_7924;

public final class ModifyLootTables {

	// ------------------------------------------------------------
	// INIT
	// ------------------------------------------------------------

	public static void init() {
		LootTableEvents.MODIFY.register(ModifyLootTables::modifyLootTable);
	}

	// ------------------------------------------------------------
	// CORE MODIFIER
	// ------------------------------------------------------------

	private static void modifyLootTable(
			class_5321<class_52> key,
			class_52.class_53 tableBuilder,
			LootTableSource source,
			class_7225.class_7874 registries
	) {
		// Ids are matched against keys in the bca namespace, so only tables such as
		// bca:general/attic get a pool.
		var tableId = key.method_29177();
		var entries = LOOT_TABLE_CONFIG.get(tableId);

		if (entries == null) return;

		// One new pool per table, with a roll count bounded by 0 and 1, in which the entries
		// compete by weight.
		class_55.class_56 pool =
				class_55.method_347()
						.method_352(
								class_5662.method_32462(
										class_44.method_32448(0.0F).comp_1895(),
										class_44.method_32448(1.0F).comp_1895()
								)
						);

		var itemRegistry =
				registries.method_46762(class_7924.field_41197);

		for (var cfg : entries) {
			// Skipped entries drop out of the weight total, so turning off a mod raises the chance
			// of the other entries, air included.
			if (!cfg.shouldAdd()) continue;

			// Air entries have no item id and add an empty drop
			if (cfg.itemId == null) {
				pool.method_351(
						class_77.method_411(class_1802.field_8162)
								.method_437(cfg.weight)
				);
				continue;
			}

			class_2960 itemId =
					class_2960.method_12829(cfg.itemId);

			// A malformed id is skipped with a warning instead of failing the whole table.
			if (itemId == null) {
				CobblemonAdditions.LOGGER.warn(
						"Skipping malformed item ID '{}' for loot table {}",
						cfg.itemId, tableId
				);
				continue;
			}

			var itemKey =
					class_5321.<class_1792>method_29179(
							class_7924.field_41197,
							itemId
					);

			var ref = itemRegistry.method_46746(itemKey);

			// A well-formed id that is not in the item registry is skipped at debug level.
			if (ref.isEmpty()) {
				CobblemonAdditions.LOGGER.debug(
						"Skipping missing item '{}' for loot table {}",
						cfg.itemId, tableId
				);
				continue;
			}

			pool.method_351(
					class_77.method_411(ref.get().comp_349())
							.method_437(cfg.weight)
			);
		}

		// The pool is appended even when every entry was skipped, in which case it is empty.
		tableBuilder.method_336(pool);

		CobblemonAdditions.LOGGER.debug("Modified loot table {}", tableId);
	}

	// ================= CONFIG SYSTEM =================

	private static final String RESOURCE_NAMESPACE = "bca";

	private static final Map<class_2960, List<LootEntryConfig>> LOOT_TABLE_CONFIG = new HashMap<>();

	/**
	 * The condition is checked each time a table is modified, not when the config loads, and
	 * itemId is null for air entries.
	 */
	private record LootEntryConfig(Supplier<Boolean> condition, String itemId, int weight) {
		boolean shouldAdd() {
			return condition.get();
		}
	}

	static {
		// Load loot entries from config
		loadFromConfig();
	}

	private static void loadFromConfig() {
		LOOT_TABLE_CONFIG.clear();
		for (var entry : config.lootWeights.entrySet()) {
			// A key such as general/attic becomes the id bca:general/attic.
			var id = class_2960.method_60655(RESOURCE_NAMESPACE, entry.getKey());
			List<LootEntryConfig> entries = new ArrayList<>();
			for (var el : entry.getValue()) {
				var obj = el.getAsJsonObject();
				// Each element needs a numeric weight, and any element without a true air flag
				// also needs string mod and item fields.
				int weight = obj.get("weight").getAsInt();
				if (obj.has("air") && obj.get("air").getAsBoolean()) {
					entries.add(new LootEntryConfig(() -> true, null, weight));
				} else {
					String mod = obj.get("mod").getAsString();
					String item = obj.get("item").getAsString();
					entries.add(new LootEntryConfig(() -> ModCompat.isEnabled(mod), item, weight));
				}
			}
			LOOT_TABLE_CONFIG.put(id, entries);
		}
	}

	private ModifyLootTables() {}
}
