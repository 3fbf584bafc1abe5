package io.mivotro.bca.registry;

import io.mivotro.bca.CobblemonAdditions;
import io.mivotro.bca.block.entity.PokemonSpawnerBlockEntity;
import io.mivotro.bca.block.entity.PokemonTrialSpawnerBlockEntity;

import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public class CobblemonAdditionsBlockEntities {
    /**
     * Registers a block entity type under the mod namespace, valid only for the blocks passed; a
     * name already registered causes the registry call to fail.
     */
    private static <T extends class_2586> class_2591<T> register(String name, class_2591.class_5559<? extends T> entityFactory, class_2248... blocks) {
        class_2960 id = class_2960.method_60655(CobblemonAdditions.MOD_ID, name);
        return class_2378.method_10230(class_7923.field_41181, id, class_2591.class_2592.<T>method_20528(entityFactory, blocks).build());
    }

    public static void init() {}

    /**
     * These static initializers run on class load, so calling the empty init() is what forces
     * registration; CobblemonAdditionsBlocks must already hold its blocks by then.
     */
    public static final class_2591<PokemonSpawnerBlockEntity> POKEMON_SPAWNER_ENTITY = register(
            "pokemon_spawner",
            PokemonSpawnerBlockEntity::new,
            CobblemonAdditionsBlocks.POKEMON_SPAWNER
    );

    public static final class_2591<PokemonTrialSpawnerBlockEntity> POKEMON_TRIAL_SPAWNER_ENTITY = register(
            "pokemon_trial_spawner",
            PokemonTrialSpawnerBlockEntity::new,
            CobblemonAdditionsBlocks.POKEMON_TRIAL_SPAWNER
    );
}
