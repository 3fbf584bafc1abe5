// Stand-in for Minecraft 1.21.1's class_9331 (a data component type: a kind of data an item stack
// may carry, saved through its codec) and its builder: only what this project calls.
package net.minecraft;

import com.mojang.serialization.Codec;

public final class class_9331<T> {
    private final Codec<T> codec;

    private class_9331(Codec<T> codec) {
        this.codec = codec;
    }

    public static <T> Builder<T> method_57873() {
        return new Builder<>();
    }

    public Codec<T> codec() {
        return codec;
    }

    @Override
    public String toString() {
        return String.valueOf(class_7923.field_49658.method_10221(this));
    }

    public static final class Builder<T> {
        private Codec<T> codec;

        public Builder<T> method_57881(Codec<T> codec) {
            this.codec = codec;
            return this;
        }

        public class_9331<T> method_57880() {
            return new class_9331<>(codec);
        }
    }
}
