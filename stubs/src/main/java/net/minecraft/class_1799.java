// Stand-in for Minecraft 1.21.1's class_1799 (an item stack: an item, a count and data components):
// only what this project calls, plus its saved form {id, count, components}, where each component is
// written through its type's codec.
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.LinkedHashMap;
import java.util.Map;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.ByteBinaryTag;
import net.kyori.adventure.nbt.DoubleBinaryTag;
import net.kyori.adventure.nbt.IntBinaryTag;
import net.kyori.adventure.nbt.NumberBinaryTag;
import net.kyori.adventure.nbt.StringBinaryTag;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162, 0);

    private final class_1792 item;
    private final int count;
    private final Map<class_9331<?>, Object> components = new LinkedHashMap<>();

    public class_1799(class_1792 item) {
        this(item, 1);
    }

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    /** Whether the stack holds nothing: air or no items. */
    public boolean method_7960() {
        return item == class_1802.field_8162 || count <= 0;
    }

    /** Whether the stack holds the item. */
    public boolean method_31574(class_1792 item) {
        return this.item == item;
    }

    /** The component's value, or null. */
    @SuppressWarnings("unchecked")
    public <T> T method_57824(class_9331<? extends T> type) {
        // Only components set on this stack are held, so a component the game would take from the
        // item's defaults gives null here.
        return (T) components.get(type);
    }

    /** Sets the component; returns the value it had. */
    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<? super T> type, T value) {
        return (T) components.put(type, value);
    }

    public class_1792 item() {
        return item;
    }

    public int count() {
        return count;
    }

    /**
     * The registries are ignored; each component is encoded to JSON and then converted, so a float
     * or long the codec writes becomes an int or double tag, where the game's NBT encoding keeps
     * the codec's own number type.
     */
    public class_2487 toNbt(class_7225.class_7874 registries) {
        class_2487 nbt = new class_2487();
        nbt.method_10582("id", item.toString());
        nbt.method_10569("count", count);
        if (!components.isEmpty()) {
            class_2487 saved = new class_2487();
            components.forEach((type, value) -> encode(type, value)
                    .ifPresent(json -> saved.method_10566(type.toString(), toNbt(json))));
            nbt.method_10566("components", saved);
        }
        return nbt;
    }

    /** The stack saved in the NBT; an unknown item reads as air, an unknown component is left out. */
    public static class_1799 fromNbt(class_2487 nbt, class_7225.class_7874 registries) {
        class_5321<class_1792> key = class_5321.method_29179(class_7924.field_41197, class_2960.method_60654(nbt.method_10558("id")));
        class_1792 item = registries.method_46762(class_7924.field_41197).method_46746(key)
                .map(class_6880::comp_349).orElse(class_1802.field_8162);
        class_1799 stack = new class_1799(item, nbt.method_10550("count"));
        class_2487 saved = nbt.method_10562("components");
        for (String id : saved.method_10541()) {
            class_9331<?> type = class_7923.field_49658.method_10223(class_2960.method_60654(id));
            if (type != null) {
                decode(stack, type, toJson(saved.get(id)));
            }
        }
        return stack;
    }

    @SuppressWarnings("unchecked")
    private static <T> java.util.Optional<JsonElement> encode(class_9331<T> type, Object value) {
        return type.codec().encode((T) value).resultOrPartial(error -> {});
    }

    private static <T> void decode(class_1799 stack, class_9331<T> type, JsonElement json) {
        type.codec().decode(json).resultOrPartial(error -> {}).ifPresent(value -> stack.method_57379(type, value));
    }

    /** JSON as NBT: objects as compounds, arrays as lists, true and false as bytes. */
    private static NbtTag toNbt(JsonElement json) {
        if (json.isJsonObject()) {
            class_2487 compound = new class_2487();
            json.getAsJsonObject().entrySet().forEach(entry -> compound.method_10566(entry.getKey(), toNbt(entry.getValue())));
            return compound;
        }
        if (json.isJsonArray()) {
            class_2499 list = new class_2499();
            json.getAsJsonArray().forEach(element -> list.add(toNbt(element)));
            return list;
        }
        JsonPrimitive primitive = json.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return new NbtValue(ByteBinaryTag.byteBinaryTag((byte) (primitive.getAsBoolean() ? 1 : 0)));
        }
        if (primitive.isNumber()) {
            double number = primitive.getAsDouble();
            return number == Math.rint(number) && Math.abs(number) <= Integer.MAX_VALUE
                    ? new NbtValue(IntBinaryTag.intBinaryTag((int) number))
                    : class_2489.method_23241(number);
        }
        return new NbtValue(StringBinaryTag.stringBinaryTag(primitive.getAsString()));
    }

    /** NBT as JSON, the other way round. */
    private static JsonElement toJson(NbtTag tag) {
        if (tag instanceof class_2487 compound) {
            JsonObject object = new JsonObject();
            compound.method_10541().forEach(key -> object.add(key, toJson(compound.get(key))));
            return object;
        }
        if (tag instanceof class_2499 list) {
            JsonArray array = new JsonArray();
            list.forEach(element -> array.add(toJson(element)));
            return array;
        }
        BinaryTag binary = tag.toBinary();
        if (binary instanceof ByteBinaryTag value) {
            return new JsonPrimitive(value.value() != 0);
        }
        if (binary instanceof DoubleBinaryTag value) {
            return new JsonPrimitive(value.value());
        }
        if (binary instanceof NumberBinaryTag value) {
            return new JsonPrimitive(value.intValue());
        }
        return new JsonPrimitive(binary instanceof StringBinaryTag value ? value.value() : binary.toString());
    }

    @Override
    public String toString() {
        return count + " " + item;
    }
}
