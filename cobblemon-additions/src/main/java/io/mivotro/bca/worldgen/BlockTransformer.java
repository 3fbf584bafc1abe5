package io.mivotro.bca.worldgen;

import net.minecraft.class_2338;
import net.minecraft.class_3492;
import net.minecraft.class_3499;
import net.minecraft.class_4538;

import org.jetbrains.annotations.Nullable;

/**
 * Composable block-info transformer applied by {@link BcaGeneralProcessor}.
 * Returning {@code null} drops the block from placement; returning a new
 * block info substitutes it.
 *
 * <p>Transformers are composed by {@link TransformerChain}.
 */
@FunctionalInterface
public interface BlockTransformer {
    /**
     * The chain stops at the first null, so later transformers are never called with a null info.
     */
    @Nullable
    class_3499.class_3501 apply(
            class_4538 level,
            class_2338 pos,
            class_3499.class_3501 info,
            class_3492 settings
    );
}
