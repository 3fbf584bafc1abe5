/*
 * Checks loot table JSON under a datapack data directory from the command line, and exits with
 * status 0 when nothing is wrong or 1 otherwise. main checks the argument. run then collects .json
 * files while skipping namespace subfolders not named loot_table, builds a set of bca: table ids
 * from bca/loot_table, and passes each parsed file through validateLootTable, validatePool and
 * validateEntry. These methods never throw on bad data. Each one adds a message, prefixed with the
 * file path and JSON position, to a single shared errors list, and run prints that list at the
 * end.
 */
package io.mivotro.bca.fixers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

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

public class LootTableValidator {

    // ---------------------------------------------------------------------------
    // ANSI colours
    // ---------------------------------------------------------------------------

    private static final String ANSI_RESET  = "\u001B[0m";
    private static final String ANSI_RED    = "\u001B[31m";
    private static final String ANSI_GREEN  = "\u001B[32m";
    private static final String ANSI_YELLOW = "\u001B[33m";
    private static final String ANSI_CYAN   = "\u001B[36m";
    private static final String ANSI_BOLD   = "\u001B[1m";

    // ---------------------------------------------------------------------------
    // Entry point
    // ---------------------------------------------------------------------------

    public static void main(String[] args) {
        // Without a directory argument the tool stops before touching the file system, and run is
        // never reached.
        if (args.length < 1) {
            System.err.println("Usage: java LootTableValidator <data-directory>");
            System.exit(1);
        }

        Path dataDir = Paths.get(args[0]);

        // A path that names a plain file fails this check just as a missing path does.
        if (!Files.exists(dataDir) || !Files.isDirectory(dataDir)) {
            System.err.println(ANSI_RED + "Error: Directory does not exist: " + dataDir + ANSI_RESET);
            System.exit(1);
        }

        // Only failures of the directory walks reach this catch; parseJson turns unreadable or
        // malformed files into entries of the errors list instead.
        try {
            run(dataDir);
        } catch (IOException e) {
            System.err.println(ANSI_RED + "Error: " + e.getMessage() + ANSI_RESET);
            e.printStackTrace();
            System.exit(1);
        }
    }

    // ---------------------------------------------------------------------------
    // Top-level orchestration
    // ---------------------------------------------------------------------------

    private static void run(Path dataDir) throws IOException {
        System.out.println(ANSI_BOLD + ANSI_CYAN + "Validating loot table JSON files..." + ANSI_RESET);
        System.out.println(ANSI_CYAN + "Data directory: " + dataDir.toAbsolutePath() + ANSI_RESET);
        System.out.println();

        List<Path> files = findLootTableFiles(dataDir);
        System.out.println("Found " + files.size() + " loot table file(s)");
        System.out.println();

        // Built once before the loop, so every file's loot_table references are checked against
        // the same set of ids.
        Set<String> bcaIndex = buildBcaIndex(dataDir);

        List<String> errors = new ArrayList<>();

        for (Path file : files) {
            // Display path relative to the parent of dataDir (e.g. "bca/loot_table/chests/foo.json")
            String rel = dataDir.toAbsolutePath().getParent().relativize(file.toAbsolutePath()).toString().replace('\\', '/');

            // parseJson has already recorded the reason when it returns null, so the file is just
            // skipped here.
            JsonElement root = parseJson(file, rel, errors);
            if (root == null) continue;

            // A file holding a bare array or primitive stops here, because the later checks need
            // object fields.
            if (!root.isJsonObject()) {
                errors.add(rel + ": root element must be a JSON object");
                continue;
            }

            validateLootTable(root.getAsJsonObject(), rel, bcaIndex, errors);
        }

        // The exit status gives a calling script the result: 0 when the errors list is empty and 1
        // for one or more errors. Both branches end the process, so run never returns normally.
        if (errors.isEmpty()) {
            System.out.println(ANSI_GREEN + ANSI_BOLD + "✓ All " + files.size()
                    + " loot table files are valid!" + ANSI_RESET);
            System.exit(0);
        } else {
            System.out.println(ANSI_RED + ANSI_BOLD + "✗ Found " + errors.size() + " error(s):" + ANSI_RESET);
            System.out.println();
            for (String error : errors) {
                System.out.println(ANSI_YELLOW + "  • " + error + ANSI_RESET);
            }
            System.out.println();
            System.exit(1);
        }
    }

    // ---------------------------------------------------------------------------
    // Per-file validation
    // ---------------------------------------------------------------------------

    private static void validateLootTable(JsonObject obj, String rel, Set<String> bcaIndex, List<String> errors) {
        // "type": must be a primitive value
        if (!obj.has("type") || !obj.get("type").isJsonPrimitive()) {
            errors.add(rel + ": missing or non-string 'type' field");
        }

        // "pools": must be a non-empty array of valid pool objects
        if (!obj.has("pools") || !obj.get("pools").isJsonArray()) {
            errors.add(rel + ": missing or non-array 'pools' field");
            // Without a usable pools array there is nothing more to walk, so checks for this file
            // end with at most two messages.
            return;
        }

        JsonArray pools = obj.getAsJsonArray("pools");
        if (pools.isEmpty()) {
            errors.add(rel + ": 'pools' array must not be empty");
            return;
        }

        for (int i = 0; i < pools.size(); i++) {
            // Each pool gets a context string naming its index, for example
            // "bca/loot_table/chests/foo.json pools[2]", and entry messages extend it further.
            validatePool(pools.get(i), rel + " pools[" + i + "]", bcaIndex, errors);
        }
    }

    private static void validatePool(JsonElement poolEl, String ctx, Set<String> bcaIndex, List<String> errors) {
        if (!poolEl.isJsonObject()) {
            errors.add(ctx + ": pool must be a JSON object");
            return;
        }

        JsonObject pool = poolEl.getAsJsonObject();

        // "rolls": required — integer/float shorthand or {min,max} object
        if (!pool.has("rolls")) {
            errors.add(ctx + ": missing 'rolls' field");
        } else {
            JsonElement rolls = pool.get("rolls");
            // Only the presence of min and max is checked here, not their values.
            if (rolls.isJsonObject()) {
                JsonObject rollsObj = rolls.getAsJsonObject();
                if (!rollsObj.has("min") || !rollsObj.has("max")) {
                    errors.add(ctx + ": 'rolls' object must have both 'min' and 'max'");
                }
            } else if (!rolls.isJsonPrimitive()) {
                errors.add(ctx + ": 'rolls' must be a number or {min, max} object");
            }
        }

        // "entries": required array
        if (!pool.has("entries") || !pool.get("entries").isJsonArray()) {
            errors.add(ctx + ": missing or non-array 'entries' field");
            // A pool without entries keeps any rolls message added above, but no entry checks run
            // for it.
            return;
        }

        JsonArray entries = pool.getAsJsonArray("entries");
        for (int i = 0; i < entries.size(); i++) {
            // The entry context extends the pool's, e.g. "... pools[0] entries[3]", so a message
            // points at a single JSON node.
            validateEntry(entries.get(i), ctx + " entries[" + i + "]", bcaIndex, errors);
        }
    }

    /**
     * Entry types other than loot_table and item, with or without the minecraft: prefix, pass with
     * only the 'type' check.
     */
    private static void validateEntry(JsonElement entryEl, String ctx, Set<String> bcaIndex, List<String> errors) {
        if (!entryEl.isJsonObject()) {
            errors.add(ctx + ": entry must be a JSON object");
            return;
        }

        JsonObject entry = entryEl.getAsJsonObject();

        // A missing or non-primitive type ends the checks for this entry, because the switch below
        // needs a string to compare.
        if (!entry.has("type") || !entry.get("type").isJsonPrimitive()) {
            errors.add(ctx + ": missing or non-string 'type' field");
            return;
        }

        switch (entry.get("type").getAsString()) {
            case "loot_table", "minecraft:loot_table" -> {
                if (!entry.has("value") || !entry.get("value").isJsonPrimitive()) {
                    errors.add(ctx + ": 'loot_table' entry must have a string 'value' field");
                } else {
                    String value = entry.get("value").getAsString();
                    // Only cross-check bca: references; vanilla/other namespaces are out of scope
                    if (value.startsWith("bca:") && !bcaIndex.contains(value)) {
                        errors.add(ctx + ": references '" + value + "' which does not exist in this datapack");
                    }
                }
            }
            case "item", "minecraft:item" -> {
                // Only the presence of a primitive name is required; the item id itself is not
                // resolved.
                if (!entry.has("name") || !entry.get("name").isJsonPrimitive()) {
                    errors.add(ctx + ": 'item' entry must have a string 'name' field");
                }
            }
        }
    }

    // ---------------------------------------------------------------------------
    // File reading and discovery
    // ---------------------------------------------------------------------------

    private static JsonElement parseJson(Path file, String rel, List<String> errors) {
        try {
            // Files.readString decodes as UTF-8, so a file that is not valid UTF-8 surfaces as an
            // IOException caught below.
            return JsonParser.parseString(Files.readString(file));
        } catch (JsonSyntaxException e) {
            // Read failures and syntax failures both become an error message and a null result, so
            // one broken file never stops the rest of the run.
            errors.add(rel + ": JSON syntax error — " + e.getMessage());
            return null;
        } catch (IOException e) {
            errors.add(rel + ": could not read file — " + e.getMessage());
            return null;
        }
    }

    /**
     * Walks only {@code <namespace>/loot_table/} directories two levels below
     * {@code dataDir} (i.e. {@code namespace/loot_table/…}), collecting *.json files.
     * Other sub-trees (worldgen, recipe, etc.) are skipped.
     */
    private static List<Path> findLootTableFiles(Path dataDir) throws IOException {
        List<Path> files = new ArrayList<>();

        Files.walkFileTree(dataDir, new SimpleFileVisitor<Path>() {
            @Override
            public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) {
                // The starting directory has depth 0 and is always entered.
                if (dir.equals(dataDir)) return FileVisitResult.CONTINUE;

                Path relative = dataDir.relativize(dir);
                // For example, with dataDir "data", "data/bca" has depth 1, and
                // "data/bca/loot_table" has depth 2 and is entered. "data/bca/worldgen" also has
                // depth 2 and is skipped along with everything below it.
                int depth = relative.getNameCount();

                if (depth == 1) {
                    // Level 1: namespace root — always descend
                    return FileVisitResult.CONTINUE;
                }
                if (depth == 2) {
                    // Level 2: namespace/loot_table or skip the whole subtree
                    return dir.getFileName().toString().equals("loot_table")
                            ? FileVisitResult.CONTINUE
                            : FileVisitResult.SKIP_SUBTREE;
                }
                // Deeper: we're already inside loot_table — descend normally
                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
                // The suffix test runs on the whole path string and is case-sensitive, so
                // "foo.JSON" is not collected.
                if (file.toString().endsWith(".json")) {
                    files.add(file);
                }
                return FileVisitResult.CONTINUE;
            }
        });

        // Sorting in Path order keeps the file order, and so the order of reported errors, the
        // same from run to run, whatever order the file system lists directories in.
        return files.stream().sorted().collect(Collectors.toList());
    }

    // ---------------------------------------------------------------------------
    // BCA index — built from bca/loot_table/ only, so cross-table links within the
    // same pack can be verified without false-positives from vanilla references.
    // ---------------------------------------------------------------------------

    private static Set<String> buildBcaIndex(Path dataDir) throws IOException {
        Set<String> index = new HashSet<>();
        // Only the bca namespace is indexed, which matches the bca: prefix test in validateEntry.
        Path bcaLootTableDir = dataDir.resolve("bca/loot_table");

        // When bca/loot_table is absent the set stays empty, so every bca: reference found in
        // other namespaces' tables is then reported as missing.
        if (!Files.isDirectory(bcaLootTableDir)) return index;

        Files.walkFileTree(bcaLootTableDir, new SimpleFileVisitor<>() {
            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
                if (file.toString().endsWith(".json")) {
                    // Separators are changed to "/" so that ids built on Windows match the
                    // forward-slash ids used inside loot table JSON.
                    String relative = bcaLootTableDir.relativize(file).toString().replace('\\', '/');
                    // "chests/foo.json" → "bca:chests/foo"
                    String id = "bca:" + relative.substring(0, relative.length() - ".json".length());
                    index.add(id);
                }
                return FileVisitResult.CONTINUE;
            }
        });

        return index;
    }
}
