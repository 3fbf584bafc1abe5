/*
 * Builds and registers three typed objects, each from a constructor reference and tied to one
 * block from CobblemonAdditionsBlocks under an identifier in the mod's namespace. Registration
 * runs in the static field initializers when the class is first loaded. Those initializers read
 * the block fields, so the Java runtime initializes CobblemonAdditionsBlocks first.
 */
package io.mivotro.bca.registry;

import io.mivotro.bca.CobblemonAdditions;
import io.mivotro.bca.block.entity.PokemonSpawnerBlockEntity;
import io.mivotro.bca.block.entity.PokemonTrialSpawnerBlockEntity;
import io.mivotro.bca.block.entity.ShopkeepBlockEntity;

import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public class CobblemonAdditionsBlockEntities {

    private static <T extends class_2586> class_2591<T> register(
            String name,
            class_2591.class_5559<? extends T> blockEntityFactory,
            class_2248... blocks
    ) {
        class_2960 id = class_2960.method_60655(CobblemonAdditions.MOD_ID, name);
        // The builder takes the factory and the block list. method_10230 returns the value it
        // registers, so callers can store it directly in a typed field.
        return class_2378.method_10230(class_7923.field_41181, id, class_2591.class_2592.<T>method_20528(blockEntityFactory, blocks).build());
    }

    /**
     * The body is empty. Calling it only forces class loading, which runs the three register calls
     * below.
     */
    public static void init() {

    }

    public static final class_2591<PokemonSpawnerBlockEntity> POKEMON_SPAWNER_ENTITY = register("pokemon_spawner",PokemonSpawnerBlockEntity::new, CobblemonAdditionsBlocks.POKEMON_SPAWNER);

    public static final class_2591<PokemonTrialSpawnerBlockEntity> POKEMON_TRIAL_SPAWNER_ENTITY = register("pokemon_trial_spawner",PokemonTrialSpawnerBlockEntity::new, CobblemonAdditionsBlocks.POKEMON_TRIAL_SPAWNER);

    public static final class_2591<ShopkeepBlockEntity> SHOPKEEP_BLOCK_ENTITY = register("shopkeep_block",ShopkeepBlockEntity::new, CobblemonAdditionsBlocks.SHOPKEEP_BLOCK);
}
