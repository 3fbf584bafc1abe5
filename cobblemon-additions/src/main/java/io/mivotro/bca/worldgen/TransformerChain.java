/*
 * Runs transformers one after another on a single block, each receiving its predecessor's output.
 */
package io.mivotro.bca.worldgen;

import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_3492;
import net.minecraft.class_3499;
import net.minecraft.class_4538;

import org.jetbrains.annotations.Nullable;

/**
 * Immutable, ordered sequence of {@link BlockTransformer}s. Each transformer
 * receives the output of its predecessor; {@code null} short-circuits.
 */
public class TransformerChain {

    public static final TransformerChain EMPTY = new TransformerChain(List.of());

    private final List<BlockTransformer> transformers;

    public TransformerChain(List<BlockTransformer> transformers) {
        // List.copyOf takes an immutable snapshot, so later changes to the caller's list do not
        // affect the chain, and null elements are rejected.
        this.transformers = List.copyOf(transformers);
    }

    @Nullable
    public class_3499.class_3501 apply(
            class_4538 level,
            class_2338 pos,
            class_3499.class_3501 info,
            class_3492 settings
    ) {
        // With an empty list the input info comes back unchanged; after a null, later transformers
        // are never called.
        for (BlockTransformer t : transformers) {
            info = t.apply(level, pos, info, settings);
            if (info == null) return null;
        }
        return info;
    }
}
