// Stand-in for Minecraft 1.21.1's NBT tag: any value of the binary NBT format. The binary format
// itself is adventure-nbt's (a served library); each stand-in tag converts to and from its tags.
package net.minecraft;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.DoubleBinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;

public interface NbtTag {
    /** The format's type id: 1 byte, 2 short, 3 int, 4 long, 5 float, 6 double, 7 byte array,
     *  8 string, 9 list, 10 compound, 11 int array, 12 long array. */
    byte typeId();

    /** A deep copy. */
    NbtTag copy();

    BinaryTag toBinary();

    static NbtTag of(BinaryTag tag) {
        if (tag instanceof CompoundBinaryTag compound) {
            class_2487 result = new class_2487();
            for (String key : compound.keySet()) {
                result.method_10566(key, of(compound.get(key)));
            }
            return result;
        }
        if (tag instanceof ListBinaryTag list) {
            class_2499 result = new class_2499();
            for (BinaryTag element : list) {
                result.add(of(element));
            }
            return result;
        }
        if (tag instanceof DoubleBinaryTag value) {
            return class_2489.method_23241(value.value());
        }
        return new NbtValue(tag);
    }
}
