/*
 * Block type that creates a fresh PokemonTrialSpawnerBlockEntity for each placed position and
 * whose codec rebuilds the block from its settings.
 */
package io.mivotro.bca.block;

import com.mojang.serialization.MapCodec;

import io.mivotro.bca.block.entity.PokemonTrialSpawnerBlockEntity;

import net.minecraft.class_2237;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_4970;

import org.jetbrains.annotations.Nullable;

public class PokemonTrialSpawnerBlock extends class_2237 {
    public PokemonTrialSpawnerBlock(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected MapCodec<? extends class_2237> method_53969() {
        // The codec is built from the settings constructor, so a decoded block gets the same setup
        // as one made at registration.
        return method_54094(PokemonTrialSpawnerBlock::new);
    }

    @Override
    public @Nullable class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new PokemonTrialSpawnerBlockEntity(pos, state);
    }
}
