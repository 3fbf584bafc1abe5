// Stand-in for Minecraft 1.21.1's class_2338 (a block position): only what this project calls.
package net.minecraft;

import io.netty.buffer.ByteBuf;

public class class_2338 {
    /** Writes the three coordinates. */
    public static final class_9139<ByteBuf, class_2338> field_48404 = new class_9139<>() {
        @Override
        public class_2338 decode(ByteBuf buffer) {
            return new class_2338(buffer.readInt(), buffer.readInt(), buffer.readInt());
        }

        @Override
        public void encode(ByteBuf buffer, class_2338 pos) {
            // Writes three ints, twelve bytes, where the game's codec packs the position into a
            // single long of eight bytes, so the two forms differ.
            buffer.writeInt(pos.x);
            buffer.writeInt(pos.y);
            buffer.writeInt(pos.z);
        }
    };
    private final int x;
    private final int y;
    private final int z;

    public class_2338(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_2338 pos && pos.x == x && pos.y == y && pos.z == z;
    }

    @Override
    public int hashCode() {
        return (x * 31 + y) * 31 + z;
    }

    @Override
    public String toString() {
        return "[" + x + ", " + y + ", " + z + "]";
    }
}
