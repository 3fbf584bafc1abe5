/*
 * Provides a single stateless structure processor that forwards each block to whichever
 * TransformerChain the static chain field holds, so assigning a new chain changes processing
 * without creating a new processor.
 */
package io.mivotro.bca.worldgen;

import com.mojang.serialization.MapCodec;

import io.mivotro.bca.registry.CobblemonAdditionsProcessors;

import net.minecraft.class_2338;
import net.minecraft.class_3491;
import net.minecraft.class_3492;
import net.minecraft.class_3499;
import net.minecraft.class_3828;
import net.minecraft.class_4538;

import org.jetbrains.annotations.Nullable;

/**
 * Structure processor registered as {@link CobblemonAdditionsProcessors#GENERAL};
 * it runs every block through the current {@link TransformerChain}.
 */
public class BcaGeneralProcessor extends class_3491 {

    public static final BcaGeneralProcessor INSTANCE = new BcaGeneralProcessor();

    /**
     * A unit codec stores no data and always decodes to INSTANCE.
     */
    public static final MapCodec<BcaGeneralProcessor> CODEC = MapCodec.unit(INSTANCE);

    /**
     * Replaced whole rather than changed, since TransformerChain is immutable; volatile makes a
     * new assignment visible to worldgen threads.
     */
    public static volatile TransformerChain chain = TransformerChain.EMPTY;

    private BcaGeneralProcessor() {}

    @Override
    @Nullable
    public class_3499.class_3501 method_15110(
            class_4538 level,
            class_2338 offset,
            class_2338 pos,
            class_3499.class_3501 originalBlockInfo,
            class_3499.class_3501 currentBlockInfo,
            class_3492 settings
    ) {
        // Passes currentBlockInfo, the output of any earlier processors, and a null result from
        // the chain removes the block.
        return chain.apply(level, pos, currentBlockInfo, settings);
    }

    @Override
    protected class_3828<?> method_16772() {
        return CobblemonAdditionsProcessors.GENERAL;
    }
}
