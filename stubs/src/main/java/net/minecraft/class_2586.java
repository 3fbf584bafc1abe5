// Stand-in for Minecraft 1.21.1's class_2586 (a block entity: the data kept at one block): only what
// this project calls, plus the NBT the stand-in host prints.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public class class_2586 {
    private final class_2591<?> type;
    private final class_2338 pos;
    private class_2680 state;
    @Nullable
    private class_1937 world;

    public class_2586(class_2591<?> type, class_2338 pos, class_2680 state) {
        this.type = type;
        this.pos = pos;
        this.state = state;
    }

    /** The world, null until the block entity is placed in one. */
    @Nullable
    public class_1937 method_10997() {
        return world;
    }

    public class_2338 method_11016() {
        return pos;
    }

    /** Reads the keys the NBT holds; the others keep their values. */
    public void method_58690(class_2487 nbt, class_7225.class_7874 registries) {
        readData(nbt, registries);
    }

    /** Marks the data as changed. The stand-in world is never saved, so nothing more is needed. */
    public void method_5431() {
    }

    public class_2591<?> type() {
        return type;
    }

    public class_2680 state() {
        return state;
    }

    void place(class_1937 world, class_2680 state) {
        this.world = world;
        this.state = state;
    }

    protected void readData(class_2487 nbt, class_7225.class_7874 registries) {
    }

    protected void writeData(class_2487 nbt, class_7225.class_7874 registries) {
    }

    /** The saved form: the type id, the position and the data. */
    public class_2487 toNbt(class_7225.class_7874 registries) {
        class_2487 nbt = new class_2487();
        nbt.method_10582("id", String.valueOf(class_7923.field_41181.method_10221(type)));
        nbt.method_10569("x", pos.getX());
        nbt.method_10569("y", pos.getY());
        nbt.method_10569("z", pos.getZ());
        writeData(nbt, registries);
        return nbt;
    }
}
