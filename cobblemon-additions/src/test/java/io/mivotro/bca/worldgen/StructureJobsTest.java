/*
 * Starts the server once with waystones installed and a config that sets the generated waystone
 * policy to no_spawn and fills every empty bookshelf slot. Its data pack holds a cottage template,
 * a processor list using the mod's general processor, a template pool pointing at the cottage, and
 * a book library. placeCottage places that pool through StructureJigsawPlacement. The tests read
 * back the placed blocks and bookshelf contents, place again after re-reading a changed config,
 * check which books the loader kept and what it logged at start, and call the transformers
 * directly. Standard error is captured while the server starts so the book loader's messages can
 * be checked.
 */
package io.mivotro.bca.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.mivotro.bca.config.Config;
import io.mivotro.bca.util.TestHost;
import io.mivotro.bca.worldgen.transformers.BookshelfTransformers;
import io.mivotro.bca.worldgen.transformers.WaystoneTransformers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.TagStringIO;
import net.minecraft.InventoryBlockEntity;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3492;
import net.minecraft.class_3499;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_9302;
import net.minecraft.class_9334;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mod started with waystones installed, waystones not spawned and every empty bookshelf slot filled. */
class StructureJobsTest {
    @TempDir
    static Path runDirectory;
    static TestHost game;
    static class_3218 world;
    /**
     * Standard error text printed while the server started.
     */
    static String log;

    @BeforeAll
    static void start() throws Exception {
        // Written before the start, so the config the mod reads at start already has these values.
        Path config = runDirectory.resolve("config/cobblemon-additions/cobblemon-additions.json");
        TestHost.write(config, "{\"waystones\": {\"generatedWaystonePolicy\": \"no_spawn\"},"
                + " \"bookshelves\": {\"fillEmptySlots\": true, \"fillChancePercent\": 100}}");
        // A stone, a dungeon waystone and a chiseled bookshelf with slot 0 occupied and a stick in slot 1.
        Path template = runDirectory.resolve("pack/data/bca/structure/cottage.nbt");
        Files.createDirectories(template.getParent());
        // A gzipped template whose palette index 0 is stone, 1 a dungeon waystone and 2 a chiseled
        // bookshelf with only slot 0 marked occupied. The block at x=2 also stores a stick in slot
        // 1.
        BinaryTagIO.writer().write(TagStringIO.get().asCompound("{palette: [{Name: \"minecraft:stone\"},"
                + " {Name: \"waystones:waystone\", Properties: {origin: \"dungeon\"}},"
                + " {Name: \"minecraft:chiseled_bookshelf\", Properties: {slot_0_occupied: \"true\"}}],"
                + " blocks: [{pos: [0, 0, 0], state: 0}, {pos: [1, 0, 0], state: 1},"
                + " {pos: [2, 0, 0], state: 2, nbt: {Items: [{Slot: 1b, id: \"minecraft:stick\", count: 1}]}}]}"),
                template, BinaryTagIO.Compression.GZIP);

        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setErr(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            // Book entries: the first is complete, the second lacks the content key and the
            // third's content lacks a title.
            game = TestHost.start(runDirectory, List.of("waystones"), Map.of(
                    "data/bca/worldgen/processor_list/general.json", "{\"processors\": [{\"processor_type\": \"cobblemon-additions:general\"}]}",
                    "data/bca/worldgen/template_pool/structures/general.json", "{\"fallback\": \"minecraft:empty\", \"elements\": [{\"weight\": 1,"
                            + " \"element\": {\"element_type\": \"minecraft:single_pool_element\", \"location\": \"bca:cottage\", \"processors\": \"bca:general\"}}]}",
                    "data/bca/books/library.json", "{\"books\": [{\"minecraft:written_book_content\": {\"title\": \"Field Notes\", \"author\": \"Oak\"}},"
                            + " {\"title\": \"no content\"}, {\"minecraft:written_book_content\": {\"author\": \"no title\"}}]}"));
        } finally {
            System.setErr(err);
        }
        log = printed.toString(StandardCharsets.UTF_8);
        // Printed again, so the start log still shows up in the test output.
        err.print(log);
        world = game.host.server.method_30002();
    }

    /** Places the pool bca:structures/general at the position, as the shopkeep block does. */
    private static void placeCottage(class_2338 pos) throws Exception {
        // Fetches the pool from the world's registry; get() throws if the pool did not load.
        var pool = world.method_30349().method_30530(class_7924.field_41249).method_55841(class_2960.method_60654("bca:structures/general")).get();
        // Runs on the server thread and waits for it to finish, with the arguments cottage and 1.
        game.host.server.executeAndWait(() -> StructureJigsawPlacement.executePlaceJigsaw(world, pool, class_2960.method_60654("cottage"), 1, pos));
    }

    private static String blockId(class_2338 pos) {
        return class_7923.field_41175.method_10221(world.method_8320(pos).method_26204()).toString();
    }

    @Test
    void processorDropsWaystonesUnderNoSpawnAndFillsEmptyBookshelfSlots() throws Exception {
        // At this origin the template's x offsets 0, 1 and 2 land on x = 0, 1 and 2 at y 64.
        placeCottage(new class_2338(0, 64, 0));
        assertEquals("minecraft:stone", blockId(new class_2338(0, 64, 0)));
        // The waystone is gone under no_spawn.
        assertEquals("minecraft:air", blockId(new class_2338(1, 64, 0)));
        class_2338 shelf = new class_2338(2, 64, 0);
        // Slots 2–5 are filled and marked occupied. Slot 1 stays unmarked even though it holds the
        // stick, and slot 0 keeps its mark.
        assertEquals("minecraft:chiseled_bookshelf[slot_0_occupied=true,slot_1_occupied=false,slot_2_occupied=true,"
                + "slot_3_occupied=true,slot_4_occupied=true,slot_5_occupied=true]", world.method_8320(shelf).toString());
        List<String> slots = new ArrayList<>();
        for (class_1799 stack : ((InventoryBlockEntity) world.method_8321(shelf)).items()) {
            // Each slot is labelled "empty", its book's title, or its item id.
            class_9302 book = stack.method_7960() ? null : stack.method_57824(class_9334.field_49606);
            slots.add(stack.method_7960() ? "empty" : book != null ? book.title() : stack.item().toString());
        }
        // Slot 0 is marked occupied, slot 1 holds the stick: both are kept.
        assertEquals(List.of("empty", "minecraft:stick", "Field Notes", "Field Notes", "Field Notes", "Field Notes"), slots);

        // Rewritten with the normal policy and no filling, then re-read by Config.init. Placing at
        // y 70 keeps clear of the first cottage.
        TestHost.write(runDirectory.resolve("config/cobblemon-additions/cobblemon-additions.json"),
                "{\"waystones\": {\"generatedWaystonePolicy\": \"normal\"}, \"bookshelves\": {\"fillEmptySlots\": false}}");
        Config.init();
        placeCottage(new class_2338(0, 70, 0));
        assertEquals("waystones:waystone", blockId(new class_2338(1, 70, 0)));
    }

    @Test
    void bookPoolHoldsTheBooksThatParseAndLogsTheOthers() {
        // Of the three entries, only the first parses; the other two are the two logged failures.
        assertEquals(List.of("Field Notes"), BookPoolLoader.getPool().stream().map(class_9302::title).toList());
        assertTrue(log.contains("Book entry in bca:library is missing 'minecraft:written_book_content', skipping"));
        assertTrue(log.contains("Failed to parse book entry in bca:library: No key title"));
    }

    @Test
    void transformerRules() {
        class_3492 settings = new class_3492(List.of());
        class_2338 pos = new class_2338(0, 0, 0);
        class_3499.class_3501 shelf = new class_3499.class_3501(pos, class_2246.field_40276.defaultState(), null);
        List<String> calls = new ArrayList<>();
        // The first transformer returns null, so the chain stops: the second is never called and
        // the whole chain returns null.
        TransformerChain chain = new TransformerChain(List.of((l, p, info, s) -> null, (l, p, info, s) -> {
            calls.add("second");
            return info;
        }));
        assertNull(chain.apply(world, pos, shelf, settings));
        assertEquals(List.of(), calls);

        double chance = Config.bookshelfFillChancePercent;
        // At 0 percent nothing is filled, and the same block info comes back. The old chance is
        // put back for the other tests.
        Config.bookshelfFillChancePercent = 0;
        assertSame(shelf, BookshelfTransformers.fillBookshelves(world, pos, shelf, settings));
        Config.bookshelfFillChancePercent = chance;

        // A block that is not a waystone comes back as the same instance, while a waystone gives
        // null.
        assertSame(shelf, WaystoneTransformers.removeWaystones(world, pos, shelf, settings));
        assertNull(WaystoneTransformers.removeWaystones(world, pos, new class_3499.class_3501(pos,
                class_7923.field_41175.method_10223(class_2960.method_60654("waystones:waystone")).defaultState(), null), settings));
    }
}
