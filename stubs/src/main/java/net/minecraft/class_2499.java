// Stand-in for Minecraft 1.21.1's class_2499 (an NBT list: tags of one type): only what this
// project calls.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;

public class class_2499 extends AbstractList<NbtTag> implements NbtTag {
    private final List<NbtTag> tags = new ArrayList<>();

    @Override
    public byte typeId() {
        return 9;
    }

    /** The type id of the elements, 0 while the list is empty. */
    public byte elementType() {
        return tags.isEmpty() ? 0 : tags.get(0).typeId();
    }

    @Override
    public class_2499 copy() {
        class_2499 copy = new class_2499();
        tags.forEach(tag -> copy.tags.add(tag.copy()));
        return copy;
    }

    @Override
    public BinaryTag toBinary() {
        List<BinaryTag> elements = new ArrayList<>();
        tags.forEach(tag -> elements.add(tag.toBinary()));
        return ListBinaryTag.from(elements);
    }

    @Override
    public NbtTag get(int index) {
        return tags.get(index);
    }

    @Override
    public int size() {
        return tags.size();
    }

    @Override
    public NbtTag set(int index, NbtTag tag) {
        return tags.set(index, tag);
    }

    @Override
    public void add(int index, NbtTag tag) {
        tags.add(index, tag);
    }

    @Override
    public NbtTag remove(int index) {
        return tags.remove(index);
    }

    /** The compound at the index, or a new empty one. */
    public class_2487 method_10602(int index) {
        return tags.get(index) instanceof class_2487 compound ? compound : new class_2487();
    }

    /** The number at the index as an int, or 0. */
    public int method_10600(int index) {
        return NbtValue.number(tags.get(index)).intValue();
    }

    /** The number at the index as a double, or 0. */
    public double method_10611(int index) {
        return NbtValue.number(tags.get(index)).doubleValue();
    }
}
