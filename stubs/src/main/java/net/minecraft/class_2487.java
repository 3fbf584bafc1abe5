// Stand-in for Minecraft 1.21.1's class_2487 (an NBT compound: named tags, kept in order): only
// what this project calls.
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.IntBinaryTag;
import net.kyori.adventure.nbt.StringBinaryTag;
import net.kyori.adventure.nbt.TagStringIO;

public class class_2487 implements NbtTag {
    private final Map<String, NbtTag> tags = new LinkedHashMap<>();

    @Override
    public byte typeId() {
        return 10;
    }

    /** A deep copy. */
    public class_2487 method_10553() {
        class_2487 copy = new class_2487();
        tags.forEach((key, tag) -> copy.tags.put(key, tag.copy()));
        return copy;
    }

    @Override
    public class_2487 copy() {
        return method_10553();
    }

    @Override
    public CompoundBinaryTag toBinary() {
        CompoundBinaryTag.Builder builder = CompoundBinaryTag.builder();
        tags.forEach((key, tag) -> builder.put(key, tag.toBinary()));
        return builder.build();
    }

    /** Whether the key holds a tag of the type id. */
    public boolean method_10573(String key, int type) {
        NbtTag tag = tags.get(key);
        return tag != null && tag.typeId() == type;
    }

    /** The tag under the key, or null. */
    public NbtTag get(String key) {
        return tags.get(key);
    }

    public NbtTag method_10566(String key, NbtTag tag) {
        return tags.put(key, tag);
    }

    public void method_10582(String key, String value) {
        tags.put(key, new NbtValue(StringBinaryTag.stringBinaryTag(value)));
    }

    public void method_10569(String key, int value) {
        tags.put(key, new NbtValue(IntBinaryTag.intBinaryTag(value)));
    }

    /** The string under the key, or "". */
    public String method_10558(String key) {
        return NbtValue.string(tags.get(key));
    }

    /** The number under the key as an int, or 0. */
    public int method_10550(String key) {
        return NbtValue.number(tags.get(key)).intValue();
    }

    /** The number under the key as a byte, or 0. */
    public byte method_10571(String key) {
        return NbtValue.number(tags.get(key)).byteValue();
    }

    /** The compound under the key itself, or a new empty one that is not added. */
    public class_2487 method_10562(String key) {
        return tags.get(key) instanceof class_2487 compound ? compound : new class_2487();
    }

    /** The list under the key itself when it is empty or holds tags of the type id, else a new
     *  empty one that is not added. */
    public class_2499 method_10554(String key, int type) {
        return tags.get(key) instanceof class_2499 list && (list.isEmpty() || list.elementType() == type)
                ? list : new class_2499();
    }

    public void method_10551(String key) {
        tags.remove(key);
    }

    public boolean method_33133() {
        return tags.isEmpty();
    }

    public Set<String> method_10541() {
        return tags.keySet();
    }

    public int method_10546() {
        return tags.size();
    }

    /** The compound in the game's text form (SNBT). */
    @Override
    public String toString() {
        try {
            return TagStringIO.get().asString(toBinary());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
