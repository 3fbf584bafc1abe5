// Stand-in for DataFixerUpper's Codec: turns a value into JSON and back, and composes into bigger codecs.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public interface Codec<A> {

    DataResult<JsonElement> encode(A input);

    DataResult<A> decode(JsonElement input);

    /**
     * The ops argument is ignored and the value is always written as JSON, where the real method
     * goes through the given DynamicOps.
     */
    default DataResult<JsonElement> encodeStart(JsonOps ops, A input) {
        return encode(input);
    }

    default DataResult<A> parse(JsonOps ops, JsonElement input) {
        return decode(input);
    }

    static <A> Codec<A> of(Function<A, DataResult<JsonElement>> encoder, Function<JsonElement, DataResult<A>> decoder) {
        return new Codec<>() {
            @Override
            public DataResult<JsonElement> encode(A input) {
                return encoder.apply(input);
            }

            @Override
            public DataResult<A> decode(JsonElement input) {
                return decoder.apply(input);
            }
        };
    }

    Codec<String> STRING = of(s -> DataResult.success(new JsonPrimitive(s)),
            json -> json.isJsonPrimitive() && json.getAsJsonPrimitive().isString()
                    ? DataResult.success(json.getAsString()) : DataResult.error("Not a string: " + json));

    Codec<Integer> INT = of(i -> DataResult.success(new JsonPrimitive(i)),
            json -> json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber()
                    ? DataResult.success(json.getAsNumber().intValue()) : DataResult.error("Not a number: " + json));

    Codec<Boolean> BOOL = of(b -> DataResult.success(new JsonPrimitive(b)),
            json -> json.isJsonPrimitive() && json.getAsJsonPrimitive().isBoolean()
                    ? DataResult.success(json.getAsBoolean()) : DataResult.error("Not a boolean: " + json));

    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        return of(b -> encode(from.apply(b)), json -> decode(json).map(to));
    }

    /** A JSON array of values; elements that fail are left out and their errors reported. */
    default Codec<List<A>> listOf() {
        return of(list -> {
            JsonArray array = new JsonArray();
            for (A element : list) {
                DataResult<JsonElement> encoded = encode(element);
                if (encoded.error().isPresent()) {
                    return DataResult.error(encoded.error().get());
                }
                array.add(encoded.result().get());
            }
            return DataResult.success(array);
        }, json -> {
            if (!json.isJsonArray()) {
                return DataResult.error("Not a list: " + json);
            }
            List<A> values = new ArrayList<>();
            List<String> errors = new ArrayList<>();
            for (JsonElement element : json.getAsJsonArray()) {
                decode(element).resultOrPartial(errors::add).ifPresent(values::add);
            }
            return errors.isEmpty() ? DataResult.success(List.copyOf(values))
                    : DataResult.error(String.join("; ", errors), List.copyOf(values));
        });
    }

    /** This codec as the value of one required field of a JSON object. */
    default MapCodec<A> fieldOf(String name) {
        return MapCodec.of((value, object) -> encode(value).map(json -> {
            object.add(name, json);
            return object;
        }), object -> object.has(name) ? decode(object.get(name))
                : DataResult.error("No key " + name + " in " + object));
    }

    /** This codec as the value of one field that takes the default when it is missing. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        // This stub always writes the field, while the real optional field with a default leaves
        // it out when the value equals the default.
        return MapCodec.of((value, object) -> encode(value).map(json -> {
            object.add(name, json);
            return object;
        }), object -> object.has(name) ? decode(object.get(name)) : DataResult.success(defaultValue));
    }

    /** Reads a JSON object, for codecs that are written field by field. */
    static DataResult<JsonObject> object(JsonElement json) {
        return json != null && json.isJsonObject() ? DataResult.success(json.getAsJsonObject())
                : DataResult.error("Not an object: " + json);
    }
}
