// Stand-in for Minecraft 1.21.1's class_4970 (the base of blocks) and its settings class_2251: only
// what this project calls.
package net.minecraft;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;

import java.util.function.Function;

public abstract class class_4970 {
    protected final class_2251 settings;

    protected class_4970(class_2251 settings) {
        this.settings = settings;
    }

    /** The codec of a block made from settings alone: it writes nothing and reads as a new block
     *  with default settings. */
    protected static <B extends class_2248> MapCodec<B> method_54094(Function<class_2251, B> factory) {
        return MapCodec.of((block, object) -> DataResult.success(object),
                object -> DataResult.success(factory.apply(class_2251.method_9637())));
    }

    public static class class_2251 {
        private boolean opaque = true;
        private class_2498 sounds;

        public static class_2251 method_9637() {
            return new class_2251();
        }

        /** Lets light and the view through the block. */
        public class_2251 method_22488() {
            opaque = false;
            return this;
        }

        public class_2251 method_9626(class_2498 sounds) {
            this.sounds = sounds;
            return this;
        }
    }
}
