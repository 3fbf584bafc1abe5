// Stand-in for Minecraft 1.21.1's blocks with a block entity that the stand-in host places (not named
// by this project), e.g. the chest: each makes the block entity of its type.
package net.minecraft;

import com.mojang.serialization.MapCodec;

import java.util.function.Supplier;

public class PlainEntityBlock extends class_2237 {
    private final Supplier<class_2591<?>> type;

    public PlainEntityBlock(Supplier<class_2591<?>> type, StateProperty<?>... properties) {
        super(class_4970.class_2251.method_9637(), properties);
        this.type = type;
    }

    @Override
    protected MapCodec<PlainEntityBlock> method_53969() {
        return MapCodec.unit(this);
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return type.get().create(pos, state);
    }
}
