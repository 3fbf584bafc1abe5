// Stand-in for Minecraft 1.21.1's class_2237 (a block that has a block entity, and may tick it):
// only what this project calls.
package net.minecraft;

import com.mojang.serialization.MapCodec;

import org.jetbrains.annotations.Nullable;

public abstract class class_2237 extends class_2248 {

    protected class_2237(class_4970.class_2251 settings, StateProperty<?>... properties) {
        super(settings, properties);
    }

    protected abstract MapCodec<? extends class_2237> method_53969();

    /** A new block entity for the block placed at pos. */
    @Nullable
    public abstract class_2586 method_10123(class_2338 pos, class_2680 state);

    /** What the block entity of that type does each tick; null for nothing. */
    @Nullable
    public <T extends class_2586> class_5558<T> method_31645(class_1937 world, class_2680 state, class_2591<T> type) {
        return null;
    }

    /** The ticker when the block entity's type is the expected one, else null. */
    @Nullable
    @SuppressWarnings("unchecked")
    protected static <E extends class_2586, A extends class_2586> class_5558<A> method_31618(
            class_2591<A> givenType, class_2591<E> expectedType, class_5558<? super E> ticker) {
        return expectedType == givenType ? (class_5558<A>) ticker : null;
    }
}
