/*
 * Starts the server once with the mod and no other mods, then checks what mod start leaves behind.
 * That covers the config file and its top-level sections, the ids each registry holds under
 * cobblemon-additions, the item group's contents, the spawner's render layer and the loggy command
 * output. It also checks that placing each spawner block creates its own block entity. Both tests
 * share the started game, so blocks placed by one stay in the world.
 */
package io.mivotro.bca.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.mivotro.bca.block.entity.PokemonSpawnerBlockEntity;
import io.mivotro.bca.block.entity.PokemonTrialSpawnerBlockEntity;
import io.mivotro.bca.util.TestHost;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModStartTest {
    @TempDir
    static Path runDirectory;
    static TestHost game;

    @BeforeAll
    static void start() throws Exception {
        game = TestHost.start(runDirectory, List.of(), Map.of());
    }

    /**
     * Keeps the paths of ids in the given namespace. A TreeSet sorts them, and comparing with
     * Set.of ignores order anyway.
     */
    private static Set<String> ids(Iterable<class_2960> ids, String namespace) {
        Set<String> found = new java.util.TreeSet<>();
        ids.forEach(id -> {
            if (id.method_12836().equals(namespace)) found.add(id.method_12832());
        });
        return found;
    }

    @Test
    void modStartWritesBothConfigsAndFillsTheRegistries() throws Exception {
        // Written by mod start under the temporary run directory.
        JsonObject config = JsonParser.parseString(Files.readString(
                runDirectory.resolve("config/cobblemon-additions/cobblemon-additions.json"))).getAsJsonObject();
        // Exact key set: adding or removing any top-level section fails here.
        assertEquals(Set.of("waystones", "lootMultiplier", "bookshelves", "compat", "datagen", "lootModWeights"), config.keySet());

        Set<String> blocks = Set.of("pokemon_spawner", "pokemon_trial_spawner", "shopkeep_block");
        // The same three names are expected in each of these three registries.
        assertEquals(blocks, ids(class_7923.field_41175.ids(), "cobblemon-additions"));
        assertEquals(blocks, ids(class_7923.field_41178.ids(), "cobblemon-additions"));
        assertEquals(blocks, ids(class_7923.field_41181.ids(), "cobblemon-additions"));
        assertEquals(Set.of("spawner", "vert_offset"), ids(class_7923.field_49658.ids(), "cobblemon-additions"));
        assertEquals(Set.of("general"), ids(class_7923.field_41161.ids(), "cobblemon-additions"));
        assertEquals(Set.of("item_group"), ids(class_7923.field_44687.ids(), "cobblemon-additions"));
        // Compared as a list, so order matters: the two spawner items come in this order, and the
        // shopkeep block's item is not in the group.
        assertEquals(List.of(CobblemonAdditionsBlocks.POKEMON_SPAWNER.method_8389(), CobblemonAdditionsBlocks.POKEMON_TRIAL_SPAWNER.method_8389()),
                CobblemonAdditionsItems.BCA_ITEM_GROUP.entries().stream().map(class_1799::item).toList());
        // Compared by identity with the layer object that class_1921.method_23581 returns.
        assertSame(class_1921.method_23581(), BlockRenderLayerMap.INSTANCE.layer(CobblemonAdditionsBlocks.POKEMON_SPAWNER));

        // run returns whatever the console line printed.
        assertTrue(game.run("/loggy list").contains("bca"));
    }

    @Test
    void spawnerBlocksArePlacedWithTheirBlockEntities() throws Exception {
        game.run("place cobblemon-additions:pokemon_spawner 0 64 0");
        game.run("place cobblemon-additions:pokemon_trial_spawner 1 64 0");
        var world = game.host.server.method_30002();
        assertInstanceOf(PokemonSpawnerBlockEntity.class, world.method_8321(new class_2338(0, 64, 0)));
        // The trial spawner's block entity type must be the registered instance itself.
        assertSame(CobblemonAdditionsBlockEntities.POKEMON_TRIAL_SPAWNER_ENTITY, world.method_8321(new class_2338(1, 64, 0)).type());
        assertInstanceOf(PokemonTrialSpawnerBlockEntity.class, world.method_8321(new class_2338(1, 64, 0)));
        // The dump output must contain the trial spawner's id string.
        assertTrue(game.run("dump").contains("id:\"cobblemon-additions:pokemon_trial_spawner\""));
    }
}
