// Stand-in for DataFixerUpper's MapCodec: reads and writes a value as fields of a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.function.BiFunction;
import java.util.function.Function;

public abstract class MapCodec<A> {

    /** Adds the value's fields to the object. */
    public abstract DataResult<JsonObject> encode(A input, JsonObject object);

    public abstract DataResult<A> decode(JsonObject object);

    public static <A> MapCodec<A> of(BiFunction<A, JsonObject, DataResult<JsonObject>> encoder,
                                     Function<JsonObject, DataResult<A>> decoder) {
        return new MapCodec<>() {
            @Override
            public DataResult<JsonObject> encode(A input, JsonObject object) {
                return encoder.apply(input, object);
            }

            @Override
            public DataResult<A> decode(JsonObject object) {
                return decoder.apply(object);
            }
        };
    }

    /** A value with no fields: it writes nothing and always reads as the given value. */
    public static <A> MapCodec<A> unit(A value) {
        return of((input, object) -> DataResult.success(object), object -> DataResult.success(value));
    }

    /** This map codec as a codec of whole JSON objects. */
    public Codec<A> codec() {
        return Codec.of(input -> encode(input, new JsonObject()).map(object -> (JsonElement) object),
                json -> Codec.object(json).flatMap(this::decode));
    }
}
