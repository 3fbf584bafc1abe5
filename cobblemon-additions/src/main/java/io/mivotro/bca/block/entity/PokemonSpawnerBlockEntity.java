/*
 * Block entity created by PokemonSpawnerBlock for each position; it stores no fields and only
 * binds itself to the registered POKEMON_SPAWNER_ENTITY type.
 */
package io.mivotro.bca.block.entity;

import io.mivotro.bca.registry.CobblemonAdditionsBlockEntities;

import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

public class PokemonSpawnerBlockEntity extends class_2586 {
    public PokemonSpawnerBlockEntity(class_2338 pos, class_2680 state) {
        super(CobblemonAdditionsBlockEntities.POKEMON_SPAWNER_ENTITY, pos, state);
    }
}
