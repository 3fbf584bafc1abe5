/*
 * Reads JSON resources bundled under the mod's data folder on the classpath and pulls one field
 * from each element of their top-level "pokemon" array. readJson loads the text, and parseStrings
 * and parseIntegers each call it, then walk a dotted key path into every array element and collect
 * string or int values in array order.
 */
package io.mivotro.bca.util.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.mivotro.bca.CobblemonAdditions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class JSONReader {
    /**
     * For location "spawns/cave" this opens "/data/<MOD_ID>/spawns/cave.json". A missing resource
     * gives a null stream, and the InputStreamReader constructor then throws NullPointerException.
     * Lines are joined with "\n", so the text has no trailing newline.
     */
    public static String readJson(String location) throws NullPointerException {
        try (BufferedReader reader = new BufferedReader(
            new InputStreamReader(
                JSONReader.class.getResourceAsStream(
                        String.format("/data/%s/%s.json", CobblemonAdditions.MOD_ID, location)),
                        StandardCharsets.UTF_8
            ))) {
            return reader.lines().collect(Collectors.joining("\n"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static List<String> parseStrings(String json, String key) throws NullPointerException {
        try {
            // A missing resource makes this method return null rather than an empty list.
            // parseIntegers has no such catch and lets the exception through.
            json = readJson(json);
        } catch (NullPointerException e) {
            return null;
        }
        List<String> result = new ArrayList<>();
        String[] keySplit = key.split("\\.");
        JsonElement jElement = JsonParser.parseString(json);
        JsonObject jObject = jElement.getAsJsonObject();
        // The root must be an object holding an array named "pokemon". Each element of that array
        // is read as one object.
        JsonArray jArray = jObject.getAsJsonArray("pokemon");
        for (int i = 0; i < jArray.size(); i++) {
            jObject = jArray.get(i).getAsJsonObject();
            // For key "stats.level" and element {"stats":{"level":"5"}}, "stats" is an object, so
            // the walk steps into it. "level" is not an object, so "5" is added.
            if (keySplit.length > 1) {
                for (String s : keySplit) {
                    if (jObject.get(s).isJsonObject()) {
                        jObject = jObject.get(s).getAsJsonObject();
                    } else {
                        result.add(jObject.get(s).getAsString());
                    }
                }
            } else {
                // A key with no dot is looked up directly on the element.
                result.add(jObject.get(key).getAsString());
            }
        }
        return result;
    }

    /**
     * Same walk as parseStrings, but values are read with getAsInt, and a missing resource throws
     * instead of giving null.
     */
    public static List<Integer> parseIntegers(String json, String key) {
        json = readJson(json);
        List<Integer> result = new ArrayList<>();
        String[] keySplit = key.split("\\.");
        JsonElement jElement = JsonParser.parseString(json);
        JsonObject jObject = jElement.getAsJsonObject();
        JsonArray jArray = jObject.getAsJsonArray("pokemon");
        for (int i = 0; i < jArray.size(); i++) {
            jObject = jArray.get(i).getAsJsonObject();
            if (keySplit.length > 1) {
                for (String s : keySplit) {
                    if (jObject.get(s).isJsonObject()) {
                        jObject = jObject.get(s).getAsJsonObject();
                    } else {
                        result.add(jObject.get(s).getAsInt());
                    }
                }
            } else {
                result.add(jObject.get(key).getAsInt());
            }
        }
        return result;
    }
}
