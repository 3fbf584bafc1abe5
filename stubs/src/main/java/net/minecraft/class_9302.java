// Stand-in for Minecraft 1.21.1's class_9302 (the content of a written book) with its codec: only
// what this project calls. JSON form: {"title": "...", "author": "...", "pages": ["..."],
// "generation": 0, "resolved": false}; title and author are required.
package net.minecraft;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.List;

/**
 * Unlike the game's codec, this one has no 32-character limit on the title and no 0 to 3 range on
 * generation, and its pages are plain strings.
 */
public record class_9302(String title, String author, int generation, List<String> pages, boolean resolved) {
    private static final MapCodec<String> TITLE = Codec.STRING.fieldOf("title");
    private static final MapCodec<String> AUTHOR = Codec.STRING.fieldOf("author");
    private static final MapCodec<Integer> GENERATION = Codec.INT.optionalFieldOf("generation", 0);
    private static final MapCodec<List<String>> PAGES = Codec.STRING.listOf().optionalFieldOf("pages", List.of());
    private static final MapCodec<Boolean> RESOLVED = Codec.BOOL.optionalFieldOf("resolved", false);

    public static final Codec<class_9302> field_49381 = MapCodec.<class_9302>of(
            (book, object) -> TITLE.encode(book.title, object)
                    .flatMap(o -> AUTHOR.encode(book.author, o))
                    .flatMap(o -> GENERATION.encode(book.generation, o))
                    .flatMap(o -> PAGES.encode(book.pages, o))
                    .flatMap(o -> RESOLVED.encode(book.resolved, o)),
            (JsonObject object) -> TITLE.decode(object).flatMap(title -> AUTHOR.decode(object).flatMap(author ->
                    GENERATION.decode(object).flatMap(generation -> PAGES.decode(object).flatMap(pages ->
                            RESOLVED.decode(object).map(resolved -> new class_9302(title, author, generation, pages, resolved)))))))
            .codec();

    public class_9302 {
        pages = List.copyOf(pages);
    }
}
