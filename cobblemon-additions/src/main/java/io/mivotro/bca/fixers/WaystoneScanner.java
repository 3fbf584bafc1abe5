/*
 * Scans every .nbt file under a directory tree for waystone problems and can rewrite the affected
 * files in place. main checks the arguments and passes the directory and an optional fix choice to
 * run. run collects the files through findNBTFiles and asks WaystoneHalfFixer to find half
 * mismatches and origins other than "dungeon". It reports them, then decides whether to fix from
 * the flag or from an interactive prompt. The fix pass reads each file again, applies the fixer's
 * changes, keeps a one-time backup and writes the result back. The exit status carries the
 * outcome: 0 for a clean scan or a finished fix, 1 for bad arguments, declined fixes or files that
 * failed.
 */
package io.mivotro.bca.fixers;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.stream.Collectors;

import net.minecraft.class_2487;
import net.minecraft.class_2505;
import net.minecraft.class_2507;

/**
 * Command-line tool to scan structure NBT files for waystone issues.
 * <p>
 * Detects two types of problems:
 * <ol>
 *   <li><b>Non-dungeon origin</b> — a waystone origin is not "dungeon"</li>
 *   <li><b>Half-waystone mismatch</b> — the two halves of a waystone pair
 *       do not match</li>
 * </ol>
 */
public class WaystoneScanner {

    // ANSI color codes
    private static final String ANSI_RESET = "\u001B[0m";
    /**
     * Each color or style code is put in front of a printed string, and ANSI_RESET is added at its
     * end so the terminal goes back to default styling after that line.
     */
    private static final String ANSI_RED = "\u001B[31m";
    private static final String ANSI_GREEN = "\u001B[32m";
    private static final String ANSI_YELLOW = "\u001B[33m";
    private static final String ANSI_CYAN = "\u001B[36m";
    private static final String ANSI_BOLD = "\u001B[1m";

    /**
     * Only the second argument is checked for a flag, and any further arguments are ignored. Every
     * argument error exits with status 1 before any file is opened.
     */
    public static void main(String[] args) {
        if (args.length < 1) {
            printUsage();
            System.exit(1);
        }

        String directoryPath = args[0];
        Boolean fixFlag = null; // null = ask user, true = fix, false = no fix

        // Parse flags
        if (args.length >= 2) {
            if ("--fix".equals(args[1])) {
                fixFlag = true;
            } else if ("--no-fix".equals(args[1])) {
                fixFlag = false;
            } else {
                System.err.println(ANSI_RED + "Error: Invalid flag. Use --fix or --no-fix" + ANSI_RESET);
                printUsage();
                System.exit(1);
            }
        }

        Path directory = Paths.get(directoryPath);
        if (!Files.exists(directory) || !Files.isDirectory(directory)) {
            System.err.println(ANSI_RED + "Error: Directory does not exist: " + directoryPath + ANSI_RESET);
            System.exit(1);
        }

        try {
            run(directory, fixFlag);
        } catch (IOException e) {
            System.err.println(ANSI_RED + "Error: " + e.getMessage() + ANSI_RESET);
            e.printStackTrace();
            System.exit(1);
        }
    }

    /**
     * Runs in two phases over one shared, sorted file list. Phase 1 only reads files and collects
     * counts. Phase 2 runs only if fixing was chosen or forced.
     */
    private static void run(Path directory, Boolean fixFlag) throws IOException {
        System.out.println(ANSI_BOLD + ANSI_CYAN + "Scanning structure NBT files for waystone issues..." + ANSI_RESET);
        System.out.println(ANSI_CYAN + "Directory: " + directory.toAbsolutePath() + ANSI_RESET);
        System.out.println();

        List<Path> nbtFiles = findNBTFiles(directory);
        System.out.println("Found " + nbtFiles.size() + " NBT files");
        System.out.println();

        int totalFilesWithIssues = 0;
        int totalPairsWithIssues = 0;
        int totalNonDungeonOrigins = 0;
        int totalFilesUnreadable = 0;
        // LinkedHashMap keeps the sorted order that findNBTFiles returned, so the report lists
        // files in the same path order as the scan.
        Map<Path, List<WaystoneHalfFixer.WaystoneAnalysis>> issuesByFile = new LinkedHashMap<>();
        Map<Path, Integer> nonDungeonByFile = new LinkedHashMap<>();

        // Phase 1: Scan all files
        for (Path nbtFile : nbtFiles) {
            try {
                // If a file cannot be read, it is counted as unreadable and skipped, and the scan
                // goes on with the next file.
                class_2487 root = class_2507.method_30613(nbtFile, class_2505.method_53898());

                // Check for half-waystone mismatches
                List<WaystoneHalfFixer.WaystoneAnalysis> issues = WaystoneHalfFixer.scanStructure(root);

                // Check for non-dungeon waystone origins
                int nonDungeon = WaystoneHalfFixer.countNonCanonicalOrigins(
                        root, "dungeon");

                // A file adds one to totalFilesWithIssues however many pairs it holds. For
                // example, a file with three mismatched pairs adds 1 to the file total and 3 to
                // the pair total.
                if (!issues.isEmpty()) {
                    totalFilesWithIssues++;
                    totalPairsWithIssues += issues.size();
                    issuesByFile.put(nbtFile, issues);
                }

                if (nonDungeon > 0) {
                    totalNonDungeonOrigins += nonDungeon;
                    nonDungeonByFile.put(nbtFile, nonDungeon);
                }

            } catch (IOException e) {
                totalFilesUnreadable++;
                System.err.println(ANSI_RED + "Error reading " + nbtFile.getFileName() +
                        ": " + e.getMessage() + ANSI_RESET);
            }
        }

        // Half mismatches, non-dungeon origins and unreadable files are counted separately. Any one
        // makes the run unclean.
        boolean clean = totalFilesWithIssues == 0 && totalNonDungeonOrigins == 0 && totalFilesUnreadable == 0;

        // With no flag, a clean scan exits here, so the prompt below is shown only when something
        // was found.
        if (clean) {
            System.out.println(ANSI_GREEN + ANSI_BOLD + "✓ No waystone issues found!" + ANSI_RESET);
            // A clean scan exits with status 0 unless --fix is given, which still goes on to the
            // fix pass.
            if (!Boolean.TRUE.equals(fixFlag)) {
                System.exit(0);
            }
        }

        // Report non-dungeon origins
        if (totalNonDungeonOrigins > 0) {
            System.out.println(ANSI_RED + ANSI_BOLD + "✗ Found non-dungeon waystone origins:" + ANSI_RESET);
            System.out.println();
            for (Map.Entry<Path, Integer> entry : nonDungeonByFile.entrySet()) {
                // relativize works here because every path was found by walking this same
                // directory.
                System.out.println(ANSI_YELLOW + "  " + directory.relativize(entry.getKey()) +
                        " (" + entry.getValue() + " non-dungeon)" + ANSI_RESET);
            }
            System.out.println();
        }

        // Report half-mismatches
        if (totalFilesWithIssues > 0) {
            System.out.println(ANSI_RED + ANSI_BOLD + "✗ Found waystone half mismatches:" + ANSI_RESET);
            System.out.println();
            for (Map.Entry<Path, List<WaystoneHalfFixer.WaystoneAnalysis>> entry : issuesByFile.entrySet()) {
                Path file = entry.getKey();
                List<WaystoneHalfFixer.WaystoneAnalysis> issues = entry.getValue();
                System.out.println(ANSI_YELLOW + ANSI_BOLD + "File: " +
                        directory.relativize(file) + ANSI_RESET);
                System.out.println(ANSI_YELLOW + "  Waystone pairs with issues: " +
                        issues.size() + ANSI_RESET);
                for (WaystoneHalfFixer.WaystoneAnalysis analysis : issues) {
                    System.out.println("  • " + analysis.blockName);
                    System.out.println("    " + analysis.getPositionDescription());
                    System.out.println("    Mismatches: " + analysis.getMismatchDescription());
                }
                System.out.println();
            }
        }

        if (!clean) {
            System.out.println(ANSI_RED + "═══════════════════════════════════════════════════════" + ANSI_RESET);
            System.out.println(ANSI_RED + ANSI_BOLD + "Summary:" + ANSI_RESET);
            System.out.println(ANSI_RED + "  Files with issues:       " + totalFilesWithIssues + ANSI_RESET);
            System.out.println(ANSI_RED + "  Non-dungeon origins:     " + totalNonDungeonOrigins + ANSI_RESET);
            System.out.println(ANSI_RED + "  Waystone pairs affected: " + totalPairsWithIssues + ANSI_RESET);
            System.out.println(ANSI_RED + "═══════════════════════════════════════════════════════" + ANSI_RESET);
            System.out.println();
        }

        // Determine whether to fix
        boolean shouldFix;
        // Any answer other than y or yes counts as no. Case and surrounding spaces are ignored, so
        // " Yes " becomes "yes" and fixes, while an empty line declines.
        if (fixFlag == null) {
            System.out.print(ANSI_YELLOW + "Would you like to fix these issues? (y/N): " + ANSI_RESET);
            Scanner scanner = new Scanner(System.in);
            String response = scanner.nextLine().trim().toLowerCase();
            shouldFix = response.equals("y") || response.equals("yes");
            // Closing this Scanner also closes System.in; nothing later in the run reads input.
            scanner.close();
        } else {
            shouldFix = fixFlag;
        }

        if (!shouldFix) {
            System.out.println();
            System.out.println(ANSI_YELLOW + "No changes made. To fix: " + ANSI_BOLD +
                    "./gradlew fixWaystones" + ANSI_RESET);
            // Declining to fix always exits with status 1, so a --no-fix run that found issues
            // fails the calling build. A clean run without --fix has already exited with 0 above.
            System.exit(1);
        }

        // Phase 2: Fix all files
        System.out.println();
        System.out.println(ANSI_CYAN + "Applying fixes..." + ANSI_RESET);
        System.out.println();

        int totalFilesFixed = 0;
        int totalPairsFixed = 0;
        int totalEntriesNormalized = 0;
        int totalFilesFailed = 0;

        // Phase 2 reads every file from disk again rather than reusing the phase 1 trees. It works
        // on the current contents, including files that showed no issue when scanned.
        for (Path nbtFile : nbtFiles) {
            try {
                class_2487 root = class_2507.method_30613(nbtFile, class_2505.method_53898());

                // Fix half mismatches while the dungeon half still marks the truth, then normalize
                // non-dungeon origins
                List<WaystoneHalfFixer.WaystoneAnalysis> fixes = WaystoneHalfFixer.fixStructure(root);
                int normalized = WaystoneHalfFixer.normalizeOrigin(
                        root, "dungeon");

                // If the fixer reported no change for a file, that file is neither rewritten nor
                // backed up, and it does not appear in the output.
                if (normalized > 0 || !fixes.isEmpty()) {
                    // Create backup
                    Path backupFile = Paths.get(nbtFile + ".backup");
                    // An existing backup is never replaced, so repeated fix runs keep the copy
                    // made before the first fix touched the file.
                    if (!Files.exists(backupFile)) {
                        Files.copy(nbtFile, backupFile, StandardCopyOption.REPLACE_EXISTING);
                    }

                    // Write fixed data
                    class_2507.method_30614(root, nbtFile);

                    totalFilesFixed++;
                    totalPairsFixed += fixes.size();
                    totalEntriesNormalized += normalized;

                    // Build descriptive message
                    String detail = buildFixDetail(normalized, fixes.size());
                    System.out.println(ANSI_GREEN + "✓ " + directory.relativize(nbtFile) +
                            detail + ANSI_RESET);
                }

            } catch (IOException e) {
                // A failure while reading, backing up or writing one file does not stop the loop
                // over the rest. If a backup was already copied before the write failed, that
                // backup stays on disk.
                totalFilesFailed++;
                System.err.println(ANSI_RED + "Error processing " + nbtFile.getFileName() +
                        ": " + e.getMessage() + ANSI_RESET);
            }
        }

        System.out.println();
        System.out.println(ANSI_GREEN + "═══════════════════════════════════════════════════════" + ANSI_RESET);
        System.out.println(ANSI_GREEN + ANSI_BOLD + "✓ Waystone fixes applied!" + ANSI_RESET);
        System.out.println(ANSI_GREEN + "  Files changed:          " + totalFilesFixed + ANSI_RESET);
        System.out.println(ANSI_GREEN + "  Origins normalized:     " + totalEntriesNormalized + " (→dungeon)" + ANSI_RESET);
        System.out.println(ANSI_GREEN + "  Half-pairs fixed:       " + totalPairsFixed + ANSI_RESET);
        System.out.println(ANSI_GREEN + "  Backups created:        .nbt.backup files" + ANSI_RESET);
        System.out.println(ANSI_GREEN + "═══════════════════════════════════════════════════════" + ANSI_RESET);
        // A file that could not be read, backed up or written is left unfixed, so the run fails.
        if (totalFilesFailed > 0) {
            System.out.println(ANSI_RED + "  Files not fixed:        " + totalFilesFailed + ANSI_RESET);
            System.exit(1);
        }
    }

    /**
     * Builds the text shown after a fixed file's path. For normalized=1 and pairs=3 it returns "
     * (1 origin normalized, 3 half-pairs fixed)", and for normalized=0 and pairs=1 it returns " (1
     * half-pair fixed)". With both at zero it returns an empty string, though run calls it only
     * when at least one count is positive.
     */
    private static String buildFixDetail(int normalized, int pairs) {
        List<String> parts = new ArrayList<>();
        if (normalized > 0) {
            parts.add(normalized + " origin" + (normalized == 1 ? "" : "s") + " normalized");
        }
        if (pairs > 0) {
            parts.add(pairs + " half-pair" + (pairs == 1 ? "" : "s") + " fixed");
        }
        return parts.isEmpty() ? "" : " (" + String.join(", ", parts) + ")";
    }

    /**
     * Walks all subdirectories and keeps files whose paths end in ".nbt". Directories are never
     * added, because only visitFile adds paths. Sorting the result makes scan, report and fix
     * follow the same order on every run.
     */
    private static List<Path> findNBTFiles(Path directory) throws IOException {
        List<Path> nbtFiles = new ArrayList<>();
        Files.walkFileTree(directory, new SimpleFileVisitor<Path>() {
            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
                // The match is on the end of the full path string and is case-sensitive, so a name
                // ending in ".NBT" is not picked up.
                if (file.toString().endsWith(".nbt") && !file.toString().endsWith(".backup")) {
                    nbtFiles.add(file);
                }
                return FileVisitResult.CONTINUE;
            }
        });
        return nbtFiles.stream().sorted().collect(Collectors.toList());
    }

    /**
     * Lists the flag forms that main accepts. It only prints; each caller chooses the exit status
     * that follows.
     */
    private static void printUsage() {
        System.out.println("Usage: java WaystoneScanner <directory> [--fix|--no-fix]");
        System.out.println();
        System.out.println("Flags:");
        System.out.println("  --fix      Automatically fix issues without prompting");
        System.out.println("  --no-fix   Scan only, don't fix (useful for CI/CD)");
        System.out.println("  (none)     Scan and prompt user to fix");
        System.out.println();
        System.out.println("Gradle tasks:");
        System.out.println("  ./gradlew scanWaystones  - Scan only (no fix)");
        System.out.println("  ./gradlew fixWaystones   - Scan and fix automatically");
    }
}
