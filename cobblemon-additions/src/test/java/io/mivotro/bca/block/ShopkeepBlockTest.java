/*
 * Runs the shopkeep block against a test host that has the waystones mod loaded and a config
 * policy of no_spawn. A two-block template is written as gzipped NBT, and the pool and processor
 * list route it through the cobblemon-additions:general processor. The test checks three things:
 * the structure appears only after ticking, the waystone block is left out under that policy, and
 * a second shopkeep in the same session places nothing.
 */
package io.mivotro.bca.block;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.mivotro.bca.util.TestHost;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.TagStringIO;
import net.minecraft.class_2338;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ShopkeepBlockTest {
    @TempDir
    static Path runDirectory;

    @Test
    void shopkeepPlacesItsStructureOncePerSessionThroughItsProcessors() throws Exception {
        TestHost.write(runDirectory.resolve("config/cobblemon-additions/cobblemon-additions.json"),
                "{\"waystones\": {\"generatedWaystonePolicy\": \"no_spawn\"}}");
        Path template = runDirectory.resolve("pack/data/bca/structure/cottage.nbt");
        Files.createDirectories(template.getParent());
        // Template block (0, 1, 0) is stone and (1, 1, 0) is the waystone; placed from the
        // shopkeep at (0, 64, 0), they land at (0, 65, 0) and (1, 65, 0).
        BinaryTagIO.writer().write(TagStringIO.get().asCompound("{palette: [{Name: \"minecraft:stone\"}, {Name: \"waystones:waystone\"}],"
                + " blocks: [{pos: [0, 1, 0], state: 0}, {pos: [1, 1, 0], state: 1}]}"), template, BinaryTagIO.Compression.GZIP);
        TestHost game = TestHost.start(runDirectory, List.of("waystones"), Map.of(
                "data/bca/worldgen/processor_list/general.json", "{\"processors\": [{\"processor_type\": \"cobblemon-additions:general\"}]}",
                "data/bca/worldgen/template_pool/structures/general.json", "{\"fallback\": \"minecraft:empty\", \"elements\": [{\"weight\": 1,"
                        + " \"element\": {\"element_type\": \"minecraft:single_pool_element\", \"location\": \"bca:cottage\", \"processors\": \"bca:general\"}}]}"));
        var world = game.host.server.method_30002();

        game.run("place cobblemon-additions:shopkeep_block 0 64 0");
        // Placement is deferred, so nothing exists above the block until the world ticks.
        assertEquals("minecraft:air", world.method_8320(new class_2338(0, 65, 0)).toString());
        game.run("tick 3");
        assertEquals("minecraft:stone", world.method_8320(new class_2338(0, 65, 0)).toString());
        // The waystone position stays air because the no_spawn policy drops that block during
        // processing.
        assertEquals("minecraft:air", world.method_8320(new class_2338(1, 65, 0)).toString());

        game.run("place cobblemon-additions:shopkeep_block 10 64 0");
        game.run("tick");
        assertEquals("minecraft:air", world.method_8320(new class_2338(10, 65, 0)).toString());
        // Three blocks remain: the two shopkeep blocks and the single stone, confirming that the
        // second shopkeep placed no structure.
        assertEquals(3, world.blocks().size());
    }
}
