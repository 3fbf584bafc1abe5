/*
 * Loads book content from JSON resources under the books directory on each resource reload and
 * publishes it as an immutable list for worldgen code. init registers the singleton as a Fabric
 * reload listener; the superclass reads the files, then method_18788 walks each file's books
 * array, decodes each entry with class_9302's codec and swaps the shared pool in one assignment.
 * Until the first reload finishes, getPool returns an empty list.
 */
package io.mivotro.bca.worldgen;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;

import io.mivotro.bca.CobblemonAdditions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.resource.IdentifiableResourceReloadListener;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.class_3300;
import net.minecraft.class_3695;
import net.minecraft.class_4309;
import net.minecraft.class_9302;

public class BookPoolLoader extends class_4309 implements IdentifiableResourceReloadListener {

    private static final Gson GSON = new Gson();
    private static final String DIRECTORY = "books";
    private static final String CONTENT_KEY = "minecraft:written_book_content";

    public static final BookPoolLoader INSTANCE = new BookPoolLoader();

    /**
     * Volatile and only ever replaced by an immutable list, so readers see either the old or the
     * new pool in full.
     */
    private static volatile List<class_9302> pool = List.of();

    private BookPoolLoader() {
        super(GSON, DIRECTORY);
    }

    public static List<class_9302> getPool() {
        return pool;
    }

    public static void init() {
        ResourceManagerHelper.get(class_3264.field_14190).registerReloadListener(INSTANCE);
    }

    @Override
    protected void method_18788(Map<class_2960, JsonElement> prepared, class_3300 manager, class_3695 profiler) {
        List<class_9302> loaded = new ArrayList<>();

        for (Map.Entry<class_2960, JsonElement> file : prepared.entrySet()) {
            // Files that are not JSON objects, or that lack a books array, are skipped without a
            // warning.
            if (!file.getValue().isJsonObject()) continue;
            JsonObject root = file.getValue().getAsJsonObject();

            if (!root.has("books") || !root.get("books").isJsonArray()) continue;
            JsonArray books = root.getAsJsonArray("books");

            for (JsonElement bookElement : books) {
                if (!bookElement.isJsonObject()) continue;
                JsonObject bookObj = bookElement.getAsJsonObject();
                if (!bookObj.has(CONTENT_KEY)) {
                    CobblemonAdditions.LOGGER.warn("Book entry in {} is missing '{}', skipping", file.getKey(), CONTENT_KEY);
                    continue;
                }
                JsonElement contentElement = bookObj.get(CONTENT_KEY);
                // resultOrPartial logs the error and still adds a partial result when the codec
                // produced one; entries with no result are dropped.
                class_9302.field_49381.parse(JsonOps.INSTANCE, contentElement)
                        .resultOrPartial(error -> CobblemonAdditions.LOGGER.warn(
                                "Failed to parse book entry in {}: {}", file.getKey(), error))
                        .ifPresent(loaded::add);
            }
        }

        // Example: one file with three valid books and another with two valid and one missing the
        // key give a pool of five and one warning.
        pool = List.copyOf(loaded);
        CobblemonAdditions.LOGGER.info("Loaded {} bookshelf entries", pool.size());
    }

    @Override
    public class_2960 getFabricId() {
        return class_2960.method_60655("cobblemon-additions", "book_pool_loader");
    }
}
