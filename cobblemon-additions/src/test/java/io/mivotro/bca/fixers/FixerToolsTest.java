/*
 * Runs each command-line tool from the fixers package through Structures.run in a child JVM whose
 * working directory is the temporary folder, then checks exit codes, printed text and the files
 * left behind. Inputs are JSON written by write, or structure NBT built with the Structures
 * helpers and written to disk. In these cases a tool exits 1 when it reports problems, is declined
 * or is given a path that doesn't exist, and exits 0 when it finds nothing or has repaired the
 * file. The NBT scanners run as a sequence (report only, decline, repair, rescan), so each step
 * checks the state the previous one left.
 */
package io.mivotro.bca.fixers;

import static io.mivotro.bca.fixers.Structures.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2507;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each tool run from its main in a child JVM on files written here. */
class FixerToolsTest {
    /**
     * A fresh folder per test, and the child JVM's working directory, so arguments such as data
     * and . are relative to it.
     */
    @TempDir
    Path dir;

    /**
     * Parent folders are created first, so a nested path can be written in one call.
     */
    private void write(String file, String text) throws Exception {
        Files.createDirectories(dir.resolve(file).getParent());
        Files.writeString(dir.resolve(file), text);
    }

    @Test
    void lootTableValidatorListsEachKindOfError() throws Exception {
        // a.json refers to b through a loot_table entry, so it passes only because b exists.
        // x.json is broken JSON outside loot_table and is not counted, which leaves 2 files.
        write("data/bca/loot_table/chests/a.json", "{\"type\":\"chest\",\"pools\":[{\"rolls\":{\"min\":1,\"max\":2},"
                + "\"entries\":[{\"type\":\"item\",\"name\":\"minecraft:apple\"},{\"type\":\"loot_table\",\"value\":\"bca:chests/b\"}]}]}");
        write("data/bca/loot_table/chests/b.json", "{\"type\":\"chest\",\"pools\":[{\"rolls\":1,\"entries\":[]}]}");
        write("data/bca/worldgen/x.json", "{");
        Run valid = run(dir, "", "LootTableValidator", "data");
        assertEquals(0, valid.exit(), valid.out());
        assertTrue(valid.out().contains("All 2 loot table files are valid"), valid.out());

        // Together these give 8 errors: 1 syntax error, 2 for the empty object, 2 for pools[0] and
        // 3 for the entries of pools[1]. Both the bare and the namespaced loot_table type have
        // their reference checked.
        write("data/bca/loot_table/syntax.json", "{\"pools\":");
        write("data/bca/loot_table/nopools.json", "{}");
        write("data/bca/loot_table/pool.json", "{\"type\":\"chest\",\"pools\":[{\"rolls\":{\"min\":1}},"
                + "{\"rolls\":1,\"entries\":[{\"type\":\"item\"},{\"type\":\"loot_table\",\"value\":\"bca:none\"},"
                + "{\"type\":\"minecraft:loot_table\",\"value\":\"bca:gone\"}]}]}");
        Run bad = run(dir, "", "LootTableValidator", "data");
        assertEquals(1, bad.exit(), bad.out());
        for (String error : new String[]{"syntax.json: JSON syntax error", "nopools.json: missing or non-string 'type'",
                "nopools.json: missing or non-array 'pools'", "pool.json pools[0]: 'rolls' object must have both",
                "pool.json pools[0]: missing or non-array 'entries'", "pool.json pools[1] entries[0]: 'item' entry must have",
                "pool.json pools[1] entries[1]: references 'bca:none' which does not exist",
                "pool.json pools[1] entries[2]: references 'bca:gone' which does not exist", "Found 8 error(s)"}) {
            assertTrue(bad.out().contains(error), error + "\n" + bad.out());
        }
        // A directory that doesn't exist also exits with 1.
        assertEquals(1, run(dir, "", "LootTableValidator", "missing").exit());
    }

    @Test
    void nbtScannerFindsFixesAndRescansClean() throws Exception {
        Path file = dir.resolve("village/house.nbt");
        Files.createDirectories(file.getParent());
        // One file holds three kinds of issue: a waystone pair whose halves disagree, a painting
        // that is off centre and low, and a villager with an empty inventory holder.
        class_2507.method_30614(structure(list(waystone("lower", "east", "dungeon"), waystone("upper", "west", "village")),
                list(block(0, 1, 0, 1), block(1, 1, 1, 1)),
                list(painting(0, new int[]{1, 64, 2}, 1.05, 64.0, 2.03), holder("minecraft:villager", null, null))), file);
        // Kept to check that a declined prompt, and later the backup, leave these exact bytes.
        byte[] original = Files.readAllBytes(file);

        Run scan = run(dir, "", "NBTScanner", ".", "--no-fix");
        assertEquals(1, scan.exit(), scan.out());
        // Facing 0 centres x, so 1.05 becomes 1.5 and 64.0 becomes 64.5, while z 2.03 stays.
        assertTrue(scan.out().contains("[1.050, 64.000, 2.030] → [1.500, 64.500, 2.030]"), scan.out());
        // The dungeon lower half is truth, so the upper half must take its origin and facing.
        assertTrue(scan.out().contains("origin (has: village, should be: dungeon), facing (has: west, should be: east)"), scan.out());
        // Entities are reported by their integer blockPos, not by their double pos.
        assertTrue(scan.out().contains("minecraft:villager at [4,70,-2]"), scan.out());

        // Given neither --fix nor --no-fix the scanner prompts; answering n leaves the file
        // unchanged byte for byte and still exits 1.
        Run declined = run(dir, "n\n", "NBTScanner", ".");
        assertEquals(1, declined.exit(), declined.out());
        assertTrue(declined.out().contains("No changes made"), declined.out());
        assertArrayEquals(original, Files.readAllBytes(file));

        // --fix skips the prompt, keeps the original bytes in a .backup beside the file and
        // rewrites the file.
        Run fixed = run(dir, "", "NBTScanner", ".", "--fix");
        assertEquals(0, fixed.exit(), fixed.out());
        assertTrue(fixed.out().contains("Files fixed:           1"), fixed.out());
        assertArrayEquals(original, Files.readAllBytes(dir.resolve("village/house.nbt.backup")));
        // The villager is entity 1, after the painting.
        class_2487 entity = read(file).method_10554("entities", 10).method_10602(1);
        assertFalse(entity.method_10562("nbt").method_10573(EntityAttachmentFixer.ATTACHMENTS_KEY, 10));

        // The rescan exits 0 only if every issue was written out.
        Run rescan = run(dir, "", "NBTScanner", ".", "--no-fix");
        assertEquals(0, rescan.exit(), rescan.out());
        assertTrue(rescan.out().contains("No issues found"), rescan.out());
    }

    @Test
    void waystoneScannerNormalizesOriginsAndRepointsTheCorrectedBlock() throws Exception {
        Path file = dir.resolve("tower.nbt");
        // The upper entry is shared with a lone upper block, so the fix appends a new entry.
        class_2507.method_30614(structure(list(waystone("lower", "east", "dungeon"), waystone("upper", "west", "village")),
                list(block(0, 0, 0, 0), block(1, 0, 1, 0), block(1, 5, 5, 5)), new class_2499()), file);

        // The upper entry's village origin counts as 1 non-dungeon entry; the lower half at
        // [0,0,0] is truth and the upper at [0,1,0] is corrected.
        Run scan = run(dir, "", "WaystoneScanner", ".", "--no-fix");
        assertEquals(1, scan.exit(), scan.out());
        assertTrue(scan.out().contains("tower.nbt (1 non-dungeon)"), scan.out());
        assertTrue(scan.out().contains("truth=[0,0,0] corrected=[0,1,0]"), scan.out());

        Run fixed = run(dir, "", "WaystoneScanner", ".", "--fix");
        assertEquals(0, fixed.exit(), fixed.out());
        // One run does both jobs: entry 1's origin is normalized, and the pair's upper block gets
        // a new entry.
        assertTrue(fixed.out().contains("tower.nbt (1 origin normalized, 1 half-pair fixed)"), fixed.out());
        assertTrue(Files.exists(dir.resolve("tower.nbt.backup")));
        class_2487 root = read(file);
        class_2499 palette = root.method_10554("palette", 10);
        // Entry 1 stays west because the lone block at [5,5,5] still uses it; the corrected upper
        // block points to the added entry 2, which faces east.
        assertEquals(3, palette.size());
        assertEquals("east", palette.method_10602(2).method_10562("Properties").method_10558("facing"));
        assertEquals("west", palette.method_10602(1).method_10562("Properties").method_10558("facing"));
        assertEquals(2, root.method_10554("blocks", 10).method_10602(1).method_10550("state"));
        assertEquals(1, root.method_10554("blocks", 10).method_10602(2).method_10550("state"));

        // The rescan is clean and exits 0.
        assertEquals(0, run(dir, "", "WaystoneScanner", ".", "--no-fix").exit());
    }

    @Test
    void waystoneScannerFixTakesTheDungeonHalfAsTruthLikeItsReport() throws Exception {
        Path file = dir.resolve("pair.nbt");
        // The lower half is not dungeon, so the dungeon upper half is truth and the lower half
        // must change to south, as the report says.
        class_2507.method_30614(structure(list(waystone("lower", "north", "village"), waystone("upper", "south", "dungeon")),
                list(block(0, 0, 0, 0), block(1, 0, 1, 0)), new class_2499()), file);
        Run scan = run(dir, "", "WaystoneScanner", ".", "--no-fix");
        assertTrue(scan.out().contains("facing (has: north, should be: south)"), scan.out());

        Run fixed = run(dir, "", "WaystoneScanner", ".", "--fix");
        assertEquals(0, fixed.exit(), fixed.out());
        class_2487 root = read(file);
        // Whatever entries the two blocks end up using, both must read south and dungeon.
        for (int i = 0; i < 2; i++) {
            int state = root.method_10554("blocks", 10).method_10602(i).method_10550("state");
            class_2487 properties = root.method_10554("palette", 10).method_10602(state).method_10562("Properties");
            assertEquals("south", properties.method_10558("facing"));
            assertEquals("dungeon", properties.method_10558("origin"));
        }
    }

    @Test
    void structureReferenceValidatorListsMissingTablesAndPools() throws Exception {
        // The targets only need to exist; the valid run passes with empty JSON objects.
        write("data/bca/loot_table/chests/tower.json", "{}");
        write("data/bca/worldgen/template_pool/town/start.json", "{}");
        // The third reference is in the minecraft namespace and does not count as broken, even
        // though no such file is written.
        class_2499 blocks = list(entity("minecraft:chest", "LootTable", "bca:chests/tower"),
                entity("minecraft:jigsaw", "pool", "bca:town/start"), entity("minecraft:chest", "LootTable", "minecraft:chests/x"));
        Path file = dir.resolve("data/bca/structure/town/house.nbt");
        Files.createDirectories(file.getParent());
        class_2507.method_30614(structure(list(state("minecraft:chest")), blocks, new class_2499()), file);
        Run valid = run(dir, "", "StructureReferenceValidator", "data");
        assertEquals(0, valid.exit(), valid.out());
        assertTrue(valid.out().contains("All 1 structure NBT files have valid references"), valid.out());

        // The three added references give 2 broken ones, the barrel's missing table and the
        // jigsaw's missing pool; a pool key on a chest is not counted.
        blocks.add(entity("minecraft:barrel", "LootTable", "bca:chests/gone"));
        blocks.add(entity("minecraft:jigsaw", "pool", "bca:town/none"));
        blocks.add(entity("minecraft:chest", "pool", "bca:town/none"));
        class_2507.method_30614(structure(list(state("minecraft:chest")), blocks, new class_2499()), file);
        Run broken = run(dir, "", "StructureReferenceValidator", "data");
        assertEquals(1, broken.exit(), broken.out());
        assertTrue(broken.out().contains("Found 2 broken reference(s)"), broken.out());
        assertTrue(broken.out().contains("data/bca/structure/town/house.nbt: block entity (id=minecraft:barrel) references loot table 'bca:chests/gone'"), broken.out());
        assertTrue(broken.out().contains("jigsaw block references template pool 'bca:town/none'"), broken.out());
    }

    /**
     * Wraps an id and one string key in a block compound at the origin using palette state 0,
     * ready to add to a blocks list.
     */
    private static class_2487 entity(String id, String key, String value) {
        class_2487 nbt = new class_2487();
        nbt.method_10582("id", id);
        nbt.method_10582(key, value);
        class_2487 block = block(0, 0, 0, 0);
        block.method_10566("nbt", nbt);
        return block;
    }
}
