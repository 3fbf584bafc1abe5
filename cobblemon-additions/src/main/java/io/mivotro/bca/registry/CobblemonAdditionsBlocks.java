/*
 * Creates the mod's blocks and registers each one under an identifier in the mod's namespace. When
 * the flag is set, it also registers an item that wraps the block under the same identifier. All
 * three blocks are registered in static initializers when the class loads. init then adds a Fabric
 * item group listener that places items for only the two spawner blocks into the mod's group. The
 * shopkeep block gets an item but is not added to that group here.
 */
package io.mivotro.bca.registry;

import io.mivotro.bca.CobblemonAdditions;
import io.mivotro.bca.block.PokemonSpawnerBlock;
import io.mivotro.bca.block.PokemonTrialSpawnerBlock;
import io.mivotro.bca.block.ShopkeepBlock;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2498;
import net.minecraft.class_2960;
import net.minecraft.class_4970;
import net.minecraft.class_7923;

public class CobblemonAdditionsBlocks {

    //BLOCKS
    public static class_2248 register(class_2248 block, String name, boolean shouldRegisterItem) {
        // Create the identifier for the block and its item.
        class_2960 id = class_2960.method_60655(CobblemonAdditions.MOD_ID, name);
        // Register the block item.
        if (shouldRegisterItem) {
            // The item is built with default settings and shares the block's id, so the block and
            // its item have the same name in their separate registries.
            class_1747 blockItem = new class_1747(block, new class_1792.class_1793());
            class_2378.method_10230(class_7923.field_41178, id, blockItem);
        }
        //REGISTER THE BLOCK
        return class_2378.method_10230(class_7923.field_41175, id, block);
    }

    public static void init() {
        // The listener runs later, when the group's entries are built, so the block fields are
        // already initialized by then. Each entry is the value returned by the block's
        // method_8389.
        ItemGroupEvents.modifyEntriesEvent(CobblemonAdditionsItems.BCA_ITEM_GROUP_KEY).register(itemGroup -> {
            itemGroup.method_45421(POKEMON_SPAWNER.method_8389());
            itemGroup.method_45421(POKEMON_TRIAL_SPAWNER.method_8389());
        });
    }

    /**
     * Both spawner blocks use the same settings chain: fresh settings, then method_22488, then
     * method_9626 with class_2498.field_11533.
     */
    public static final class_2248 POKEMON_SPAWNER = register(
            new PokemonSpawnerBlock(class_4970.class_2251.method_9637().method_22488().method_9626(class_2498.field_11533)),
            "pokemon_spawner",
            true
    );

    public static final class_2248 POKEMON_TRIAL_SPAWNER = register(
            new PokemonTrialSpawnerBlock(class_4970.class_2251.method_9637().method_22488().method_9626(class_2498.field_11533)),
            "pokemon_trial_spawner",
            true
    );

    /**
     * Unlike the spawners, this block uses the bare settings with no further calls.
     */
    public static final class_2248 SHOPKEEP_BLOCK = register(
            new ShopkeepBlock(class_4970.class_2251.method_9637()),
            "shopkeep_block", true
    );

}
