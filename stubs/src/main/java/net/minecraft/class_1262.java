// Stand-in for Minecraft 1.21.1's class_1262 (reading and writing the slots of an inventory as NBT):
// only what this project calls. The slots are saved under "Items" as {Slot, id, count, components}.
package net.minecraft;

import net.kyori.adventure.nbt.ByteBinaryTag;

public final class class_1262 {
    private class_1262() {}

    /** Reads each saved stack into its slot; slots the NBT does not name keep their stacks. */
    public static void method_5429(class_2487 nbt, class_2371<class_1799> stacks, class_7225.class_7874 registries) {
        class_2499 list = nbt.method_10554("Items", 10);
        for (int i = 0; i < list.size(); i++) {
            class_2487 entry = list.method_10602(i);
            int slot = entry.method_10571("Slot") & 255;
            if (slot < stacks.size()) {
                stacks.set(slot, class_1799.fromNbt(entry, registries));
            }
        }
    }

    /** Writes the stacks that are not empty; with no such stack, "Items" is written only when
     *  setIfEmpty is true. */
    public static class_2487 method_5427(class_2487 nbt, class_2371<class_1799> stacks, boolean setIfEmpty,
                                         class_7225.class_7874 registries) {
        class_2499 list = new class_2499();
        for (int slot = 0; slot < stacks.size(); slot++) {
            class_1799 stack = stacks.get(slot);
            if (!stack.method_7960()) {
                class_2487 entry = new class_2487();
                entry.method_10566("Slot", new NbtValue(ByteBinaryTag.byteBinaryTag((byte) slot)));
                class_2487 saved = stack.toNbt(registries);
                saved.method_10541().forEach(key -> entry.method_10566(key, saved.get(key)));
                list.add(entry);
            }
        }
        if (!list.isEmpty() || setIfEmpty) {
            nbt.method_10566("Items", list);
        }
        return nbt;
    }
}
