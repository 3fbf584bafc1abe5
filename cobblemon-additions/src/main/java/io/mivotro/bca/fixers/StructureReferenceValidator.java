/*
 * Command-line check that reads each .nbt file under the bca structure folder of a given data
 * directory and confirms that every bca: loot table or jigsaw template pool named inside it
 * matches a .json file on disk. It first indexes the loot_table and worldgen/template_pool folders
 * into sets of namespaced ids. It then walks the sorted .nbt files, reads each one, and passes
 * each block's nested nbt through both checks. Problems go into one shared error list, and
 * unreadable files are recorded there too instead of stopping the run. The process exits 0 when
 * the list is empty and 1 otherwise.
 */
package io.mivotro.bca.fixers;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2505;
import net.minecraft.class_2507;

/**
 * Validates cross-references in structure NBT files.
 *
 * Checks:
 *   - Loot table keys (block entities with LootTable: "bca:...")
 *     must exist as files in data/bca/loot_table/
 *   - Jigsaw pool references (pool: "bca:...") must exist as files
 *     in data/bca/worldgen/template_pool/
 *
 * This is conservative: only bca: references are checked.
 * Vanilla (minecraft:) and modded references are ignored.
 *
 * Usage:
 *   java StructureReferenceValidator <data-directory>
 *     data-directory: path to the data/ directory (e.g. src/main/resources/data)
 *
 * Exit codes:
 *   0 = all references valid
 *   1 = one or more broken references found, usage error or directory not found
 */
public class StructureReferenceValidator {

    /**
     * Escape codes that color console output; every colored message ends with ANSI_RESET so the
     * color does not spill into later lines.
     */
    private static final String ANSI_RESET  = "\u001B[0m";
    private static final String ANSI_RED    = "\u001B[31m";
    private static final String ANSI_GREEN  = "\u001B[32m";
    private static final String ANSI_YELLOW = "\u001B[33m";
    private static final String ANSI_CYAN   = "\u001B[36m";
    private static final String ANSI_BOLD   = "\u001B[1m";

    public static void main(String[] args) {
        if (args.length < 1) {
            System.err.println("Usage: java StructureReferenceValidator <data-directory>");
            System.exit(1);
        }

        Path dataDir = Paths.get(args[0]);

        if (!Files.exists(dataDir) || !Files.isDirectory(dataDir)) {
            System.err.println(ANSI_RED + "Error: Directory does not exist: " + dataDir + ANSI_RESET);
            System.exit(1);
        }

        try {
            // run ends the process with System.exit itself, so this catch only sees IOExceptions
            // from indexing or walking folders; per-file read failures are handled inside run.
            run(dataDir);
        } catch (IOException e) {
            System.err.println(ANSI_RED + "Error: " + e.getMessage() + ANSI_RESET);
            e.printStackTrace();
            System.exit(1);
        }
    }

    private static void run(Path dataDir) throws IOException {
        System.out.println(ANSI_BOLD + ANSI_CYAN + "Validating structure NBT cross-references..." + ANSI_RESET);
        System.out.println(ANSI_CYAN + "Data directory: " + dataDir.toAbsolutePath() + ANSI_RESET);
        System.out.println();

        // Build indexes of what actually exists on disk
        Set<String> lootTableIndex = buildIndex(dataDir.resolve("bca/loot_table"), "bca", ".json");
        // An absent folder yields an empty set rather than an error, so every bca: reference of
        // that kind is then reported as missing.
        Set<String> templatePoolIndex = buildIndex(dataDir.resolve("bca/worldgen/template_pool"), "bca", ".json");

        System.out.println("Indexed " + lootTableIndex.size() + " bca: loot table(s)");
        System.out.println("Indexed " + templatePoolIndex.size() + " bca: template pool(s)");
        System.out.println();

        // Walk all structure NBT files
        Path structureDir = dataDir.resolve("bca/structure");
        List<Path> nbtFiles = findNbtFiles(structureDir);
        System.out.println("Found " + nbtFiles.size() + " structure NBT file(s)");
        System.out.println();

        List<String> errors = new ArrayList<>();

        for (Path nbtFile : nbtFiles) {
            // Paths are shown relative to the parent of the data directory, so with data dir
            // src/main/resources/data a file prints as data/bca/structure/ruin.nbt; backslashes
            // become slashes so output reads the same on Windows.
            String rel = dataDir.toAbsolutePath().getParent().relativize(nbtFile.toAbsolutePath()).toString().replace('\\', '/');

            class_2487 root;
            try {
                root = class_2507.method_30613(nbtFile, class_2505.method_53898());
            } catch (IOException e) {
                // The failure is recorded against this file and the loop moves on, so one bad file
                // does not hide problems in the rest.
                errors.add(rel + ": could not read NBT — " + e.getMessage());
                continue;
            }

            scanBlocks(root, rel, lootTableIndex, templatePoolIndex, errors);
        }

        if (errors.isEmpty()) {
            System.out.println(ANSI_GREEN + ANSI_BOLD + "✓ All " + nbtFiles.size() + " structure NBT files have valid references!" + ANSI_RESET);
            // exit stops the JVM here, so the failure listing below only runs when at least one
            // error was collected.
            System.exit(0);
        }

        System.out.println(ANSI_RED + ANSI_BOLD + "✗ Found " + errors.size() + " broken reference(s):" + ANSI_RESET);
        System.out.println();
        for (String error : errors) {
            System.out.println(ANSI_YELLOW + "  • " + error + ANSI_RESET);
        }
        System.out.println();
        System.exit(1);
    }

    private static void scanBlocks(class_2487 root, String rel,
            Set<String> lootTableIndex, Set<String> templatePoolIndex,
            List<String> errors) {
        // A structure without a blocks entry has nothing to check; only blocks carrying a nested
        // nbt entry reach the checks, and since both checks see the same nbt, one block can add an
        // error from each.
        if (!root.method_10573("blocks", 9)) return;

        class_2499 blocks = root.method_10554("blocks", 10);
        for (int i = 0; i < blocks.size(); i++) {
            class_2487 block = blocks.method_10602(i);
            if (!block.method_10573("nbt", 10)) continue;

            class_2487 nbt = block.method_10562("nbt");
            checkLootTable(nbt, rel, lootTableIndex, errors);
            checkJigsawPool(nbt, rel, templatePoolIndex, errors);
        }
    }

    private static void checkLootTable(class_2487 nbt, String rel,
            Set<String> lootTableIndex, List<String> errors) {
        if (!nbt.method_10573("LootTable", 8)) return;

        String lootTable = nbt.method_10558("LootTable");
        // Only bca: ids are compared, because the indexes hold nothing else; minecraft: and other
        // namespaces would otherwise always count as missing.
        if (!lootTable.startsWith("bca:")) return;

        if (!lootTableIndex.contains(lootTable)) {
            errors.add(rel + ": block entity (id=" + nbt.method_10558("id") + ") references loot table '" + lootTable + "' which does not exist");
        }
    }

    private static void checkJigsawPool(class_2487 nbt, String rel,
            Set<String> templatePoolIndex, List<String> errors) {
        // A pool value is only checked on blocks whose id is exactly minecraft:jigsaw; a pool key
        // on any other block entity is ignored.
        if (!"minecraft:jigsaw".equals(nbt.method_10558("id"))) return;
        if (!nbt.method_10573("pool", 8)) return;

        String pool = nbt.method_10558("pool");
        if (!pool.startsWith("bca:")) return;

        if (!templatePoolIndex.contains(pool)) {
            errors.add(rel + ": jigsaw block references template pool '" + pool + "' which does not exist");
        }
    }

    /**
     * Each file ending in the extension becomes namespace:relative-path without the extension, so
     * dir/chests/ruin.json gives bca:chests/ruin, the same form as the ids stored in structure
     * nbt; walkFileTree also descends into subfolders.
     */
    private static Set<String> buildIndex(Path dir, String namespace, String extension) throws IOException {
        Set<String> index = new HashSet<>();
        if (!Files.isDirectory(dir)) return index;

        Files.walkFileTree(dir, new SimpleFileVisitor<Path>() {
            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
                String name = file.toString();
                if (name.endsWith(extension)) {
                    String relative = dir.relativize(file).toString().replace('\\', '/');
                    index.add(namespace + ":" + relative.substring(0, relative.length() - extension.length()));
                }
                return FileVisitResult.CONTINUE;
            }
        });

        return index;
    }

    private static List<Path> findNbtFiles(Path dir) throws IOException {
        // A missing structure folder gives zero files, which run then reports as all valid with
        // exit code 0.
        if (!Files.isDirectory(dir)) return List.of();
        List<Path> files = new ArrayList<>();
        Files.walkFileTree(dir, new SimpleFileVisitor<Path>() {
            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
                String name = file.toString();
                if (name.endsWith(".nbt") && !name.endsWith(".backup"))
                    files.add(file);
                return FileVisitResult.CONTINUE;
            }
        });
        // Sorting by path gives a stable file order, so errors are listed the same way on every
        // run.
        return files.stream().sorted().collect(Collectors.toList());
    }
}
