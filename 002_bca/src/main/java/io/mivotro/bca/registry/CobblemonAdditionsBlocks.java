package io.mivotro.bca.registry;

import io.mivotro.bca.CobblemonAdditions;
import io.mivotro.bca.block.PokemonSpawnerBlock;
import io.mivotro.bca.block.PokemonTrialSpawnerBlock;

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

    /**
     * The block item shares the block's id, so both registries use the same name; with
     * shouldRegisterItem false, method_8389 on the block would have no registered item to return.
     */
    public static class_2248 register(class_2248 block, String name, boolean shouldRegisterItem) {
        class_2960 id = class_2960.method_60655(CobblemonAdditions.MOD_ID, name);

        if (shouldRegisterItem) {
            class_1747 blockItem = new class_1747(block, new class_1792.class_1793());
            class_2378.method_10230(class_7923.field_41178, id, blockItem);
        }

        return class_2378.method_10230(class_7923.field_41175, id, block);
    }
    /**
     * Adds both spawners to the mod's item group; relies on the static block fields, which are set
     * when this class loads.
     */
    public static void init() {
        ItemGroupEvents.modifyEntriesEvent(CobblemonAdditionsItems.BCA_ITEM_GROUP_KEY)
            .register(itemGroup -> {
                itemGroup.method_45421(POKEMON_SPAWNER.method_8389());
                itemGroup.method_45421(POKEMON_TRIAL_SPAWNER.method_8389());
            });
    }

    /**
     * Static fields register when the class is first touched, so init() serves as the trigger, and
     * the group listener reads fields already set.
     */
    public static final class_2248 POKEMON_SPAWNER = register(new PokemonSpawnerBlock(
                    class_4970.class_2251.method_9637().method_22488()
                            .method_9626(class_2498.field_11533)),
            "pokemon_spawner",
            true);

    public static final class_2248 POKEMON_TRIAL_SPAWNER = register(new PokemonTrialSpawnerBlock(
                    class_4970.class_2251.method_9637().method_22488()
                            .method_9626(class_2498.field_11533)),
            "pokemon_trial_spawner",
            true);
}
