// Stand-in for Minecraft 1.21.1's NBT number, string and array tags: one immutable adventure-nbt
// tag of those types.
package net.minecraft;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.IntBinaryTag;
import net.kyori.adventure.nbt.NumberBinaryTag;
import net.kyori.adventure.nbt.StringBinaryTag;

public class NbtValue implements NbtTag {
    private final BinaryTag tag;

    public NbtValue(BinaryTag tag) {
        this.tag = tag;
    }

    @Override
    public byte typeId() {
        return tag.type().id();
    }

    @Override
    public NbtValue copy() {
        return this;
    }

    @Override
    public BinaryTag toBinary() {
        return tag;
    }

    /** The number the tag holds, or zero when it is missing or holds none. */
    static NumberBinaryTag number(NbtTag tag) {
        return tag instanceof NbtValue value && value.tag instanceof NumberBinaryTag number ? number : IntBinaryTag.intBinaryTag(0);
    }

    /** The string the tag holds, or "" when it is missing or holds none. */
    static String string(NbtTag tag) {
        return tag instanceof NbtValue value && value.tag instanceof StringBinaryTag string ? string.value() : "";
    }
}
