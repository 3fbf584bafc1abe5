/*
 * Defines a block that carries a ShopkeepBlockEntity and runs it each tick. The game gets a new
 * entity for each placed position from the block, and a ticker that forwards each tick to the
 * static ShopkeepBlockEntity.tick.
 */
package io.mivotro.bca.block;

import com.mojang.serialization.MapCodec;

import io.mivotro.bca.block.entity.ShopkeepBlockEntity;
import io.mivotro.bca.registry.CobblemonAdditionsBlockEntities;

import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_4970;
import net.minecraft.class_5558;

import org.jetbrains.annotations.Nullable;

public class ShopkeepBlock extends class_2237  {
    public ShopkeepBlock(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected MapCodec<? extends class_2237> method_53969() {
        // Builds the codec from the settings constructor.
        return method_54094(ShopkeepBlock::new);
    }

    @Override
    public @Nullable class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new ShopkeepBlockEntity(pos, state);
    }

    @Override
    public @Nullable <T extends class_2586> class_5558<T> method_31645(class_1937 world, class_2680 state, class_2591<T> type) {
        // The lambda casts blockEntity to ShopkeepBlockEntity, so it relies on being used only for
        // the SHOPKEEP_BLOCK_ENTITY type passed next to it.
        return method_31618(type, CobblemonAdditionsBlockEntities.SHOPKEEP_BLOCK_ENTITY, (level, blockPos, blockState, blockEntity) -> ShopkeepBlockEntity.tick(level, blockPos, blockState, (ShopkeepBlockEntity)blockEntity));
    }


}
