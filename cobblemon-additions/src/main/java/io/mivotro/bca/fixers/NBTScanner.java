/*
 * Walks a directory for .nbt structure files, loads each one, and runs the painting, waystone and
 * entity-attachment scanners on its root. It collects the flagged entries per file in
 * insertion-ordered maps, prints a colored report for each issue kind, and counts the distinct
 * affected files. Whether to repair comes from the --fix/--no-fix flag or, with no flag, from a
 * yes/no prompt on standard input. Repair re-reads each affected file, keeps a one-time .backup
 * copy, runs only the fixers that flagged that file, and writes the root back when any fixer
 * changed something. The process exits with status 0 when nothing is flagged and 1 when issues are
 * left unfixed, so a scan-only run can fail a build.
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
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.class_2487;
import net.minecraft.class_2505;
import net.minecraft.class_2507;

/**
 * Scan NBT files for painting coordinate, waystone half and entity attachment issues.
 * Usage: java NBTScanner <directory> [--fix|--no-fix]
 * 
 * Flags:
 *   --fix      Automatically fix issues without prompting
 *   --no-fix   Scan only, don't fix (for CI/CD)
 *   (none)     Scan and prompt user to fix
 */
public class NBTScanner {

    /**
     * ANSI escape sequences for terminal styling; every message ends with ANSI_RESET so the color
     * does not spill into later output.
     */
    private static final String ANSI_RESET = "\u001B[0m";
    private static final String ANSI_RED = "\u001B[31m";
    private static final String ANSI_GREEN = "\u001B[32m";
    private static final String ANSI_YELLOW = "\u001B[33m";
    private static final String ANSI_CYAN = "\u001B[36m";
    private static final String ANSI_BOLD = "\u001B[1m";

    /**
     * Exits with status 1 before any scanning if the directory argument is missing, the second
     * argument is not a known flag, or the path is not an existing directory; arguments after the
     * second are ignored.
     */
    public static void main(String[] args) {
        if (args.length < 1) {
            printUsage();
            System.exit(1);
        }

        String directoryPath = args[0];
        // Three states: null means no flag was given and the user is prompted after the report,
        // while true or false skips the prompt.
        Boolean fixFlag = null;

        if (args.length >= 2) {
            if ("--fix".equals(args[1])) {
                fixFlag = true;
            } else if ("--no-fix".equals(args[1])) {
                fixFlag = false;
            } else {
                System.err.println(ANSI_RED + "Error: Invalid flag. Use --fix or --no-fix (or omit to be prompted)" + ANSI_RESET);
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
            // run may end the process itself through System.exit. An IOException caught here comes
            // from the directory walk, because per-file read and write errors are handled inside
            // run.
            run(directory, fixFlag);
        } catch (IOException e) {
            System.err.println(ANSI_RED + "Error: " + e.getMessage() + ANSI_RESET);
            e.printStackTrace();
            System.exit(1);
        }
    }

    private static void run(Path directory, Boolean fixFlag) throws IOException {
        System.out.println(ANSI_BOLD + ANSI_CYAN + "Scanning structure NBT files..." + ANSI_RESET);
        System.out.println(ANSI_CYAN + "Directory: " + directory.toAbsolutePath() + ANSI_RESET);
        System.out.println();

        // Find all .nbt files
        List<Path> nbtFiles = findNBTFiles(directory);
        System.out.println("Found " + nbtFiles.size() + " NBT files");
        System.out.println();

        // Track issues
        Map<Path, List<PaintingOffsetFixer.PaintingAnalysis>> paintingIssues = new LinkedHashMap<>();
        // One map per issue kind, keyed by file. A file enters a map only when that scanner
        // returned a non-empty list, and LinkedHashMap keeps the sorted scan order for both the
        // report and the fix pass.
        Map<Path, List<WaystoneHalfFixer.WaystoneAnalysis>> waystoneIssues = new LinkedHashMap<>();
        Map<Path, List<EntityAttachmentFixer.AttachmentAnalysis>> attachmentIssues = new LinkedHashMap<>();

        // Scan all files
        for (Path nbtFile : nbtFiles) {
            try {
                // The parsed root is shared by all three scanners and then dropped, so the fix
                // pass has to read the file again.
                class_2487 root = class_2507.method_30613(nbtFile, class_2505.method_53898());
                
                // Check for painting issues
                List<PaintingOffsetFixer.PaintingAnalysis> paintings = PaintingOffsetFixer.scanStructure(root);
                // The painting scanner returns only paintings whose Y is more than 0.01 from block
                // Y + 0.5, or whose wall-axis coordinate is more than 0.4 from the block center.
                // An empty list therefore means no painting needs a change.
                if (!paintings.isEmpty()) {
                    paintingIssues.put(nbtFile, paintings);
                }
                
                // Check for waystone issues
                List<WaystoneHalfFixer.WaystoneAnalysis> waystones = WaystoneHalfFixer.scanStructure(root);
                if (!waystones.isEmpty()) {
                    waystoneIssues.put(nbtFile, waystones);
                }
                
                // Check for entity attachment issues
                List<EntityAttachmentFixer.AttachmentAnalysis> attachments = EntityAttachmentFixer.scanStructure(root);
                if (!attachments.isEmpty()) {
                    attachmentIssues.put(nbtFile, attachments);
                }
            } catch (IOException e) {
                // An unreadable file is reported and kept out of every map, so it is neither
                // counted in the summary nor touched by the fix pass.
                System.err.println(ANSI_RED + "Error reading " + nbtFile.getFileName() + ": " + e.getMessage() + ANSI_RESET);
            }
        }

        // Check if any issues found
        boolean anyIssues = !paintingIssues.isEmpty() || !waystoneIssues.isEmpty() || !attachmentIssues.isEmpty();
        
        // With nothing flagged the process ends here with status 0, before any report or prompt.
        if (!anyIssues) {
            System.out.println(ANSI_GREEN + ANSI_BOLD + "✓ No issues found!" + ANSI_RESET);
            System.exit(0);
        }

        // Print painting issues
        if (!paintingIssues.isEmpty()) {
            System.out.println(ANSI_RED + ANSI_BOLD + "✗ Painting offset issues:" + ANSI_RESET);
            System.out.println();

            int totalPaintingsAffected = 0;
            for (Map.Entry<Path, List<PaintingOffsetFixer.PaintingAnalysis>> entry : paintingIssues.entrySet()) {
                Path file = entry.getKey();
                List<PaintingOffsetFixer.PaintingAnalysis> issues = entry.getValue();

                // Example: two files with 3 and 1 flagged paintings give "Total: 4 painting(s) in
                // 2 file(s)".
                totalPaintingsAffected += issues.size();

                // relativize works because the walk produced every path by resolving it under the
                // same directory.
                System.out.println(ANSI_YELLOW + ANSI_BOLD + "  File: " + directory.relativize(file) + ANSI_RESET);
                System.out.println(ANSI_YELLOW + "    Paintings with issues: " + issues.size() + ANSI_RESET);

                for (PaintingOffsetFixer.PaintingAnalysis analysis : issues) {
                    System.out.println("    • " + analysis.variant + " (facing " + analysis.facing + ")");
                    System.out.println("      Issues:   " + analysis.getIssueDescription());
                    System.out.println("      Position: " + analysis.getPositionDescription());
                }
            }

            System.out.println();
            System.out.println(ANSI_RED + "  Total: " + totalPaintingsAffected + " painting(s) in " + 
                             paintingIssues.size() + " file(s)" + ANSI_RESET);
            System.out.println();
        }

        // Print waystone issues
        if (!waystoneIssues.isEmpty()) {
            System.out.println(ANSI_RED + ANSI_BOLD + "✗ Waystone half mismatch issues:" + ANSI_RESET);
            System.out.println();

            int totalWaystonesAffected = 0;
            for (Map.Entry<Path, List<WaystoneHalfFixer.WaystoneAnalysis>> entry : waystoneIssues.entrySet()) {
                Path file = entry.getKey();
                List<WaystoneHalfFixer.WaystoneAnalysis> issues = entry.getValue();

                // Counts waystone analyses, each of which the report treats as one pair.
                totalWaystonesAffected += issues.size();

                System.out.println(ANSI_YELLOW + ANSI_BOLD + "  File: " + directory.relativize(file) + ANSI_RESET);
                System.out.println(ANSI_YELLOW + "    Waystone pairs with issues: " + issues.size() + ANSI_RESET);

                for (WaystoneHalfFixer.WaystoneAnalysis analysis : issues) {
                    System.out.println("    • " + analysis.blockName);
                    System.out.println("      " + analysis.getPositionDescription());
                    System.out.println("      Mismatches: " + analysis.getMismatchDescription());
                }
            }

            System.out.println();
            System.out.println(ANSI_RED + "  Total: " + totalWaystonesAffected + " pair(s) in " + 
                             waystoneIssues.size() + " file(s)" + ANSI_RESET);
            System.out.println();
        }

        // Print attachment issues
        if (!attachmentIssues.isEmpty()) {
            System.out.println(ANSI_RED + ANSI_BOLD + "✗ Empty accessories:inventory_holder attachments:" + ANSI_RESET);
            System.out.println();

            int totalAttachmentsAffected = 0;
            for (Map.Entry<Path, List<EntityAttachmentFixer.AttachmentAnalysis>> entry : attachmentIssues.entrySet()) {
                Path file = entry.getKey();
                List<EntityAttachmentFixer.AttachmentAnalysis> issues = entry.getValue();

                totalAttachmentsAffected += issues.size();

                System.out.println(ANSI_YELLOW + ANSI_BOLD + "  File: " + directory.relativize(file) + ANSI_RESET);
                System.out.println(ANSI_YELLOW + "    Entities with issues: " + issues.size() + ANSI_RESET);

                for (EntityAttachmentFixer.AttachmentAnalysis analysis : issues) {
                    // Attachment analyses are records, hence the accessor call for the entity id.
                    System.out.println("    • " + analysis.entityId() + " at " + analysis.getPositionDescription());
                }
            }

            System.out.println();
            System.out.println(ANSI_RED + "  Total: " + totalAttachmentsAffected + " entity(ies) in " + 
                             attachmentIssues.size() + " file(s)" + ANSI_RESET);
            System.out.println();
        }

        // Summary
        int totalAffectedFiles = (int) nbtFiles.stream()
            .filter(f -> paintingIssues.containsKey(f) || waystoneIssues.containsKey(f) || attachmentIssues.containsKey(f))
            .count();
            
        // The count above checks the scanned list against all three maps, so a file listed in
        // several sections is counted once. For example, a file with both painting and attachment
        // issues adds 1, not 2.
        System.out.println(ANSI_RED + "═══════════════════════════════════════════════════════" + ANSI_RESET);
        System.out.println(ANSI_RED + ANSI_BOLD + "Summary: " + totalAffectedFiles + " file(s) with issues" + ANSI_RESET);
        System.out.println(ANSI_RED + "═══════════════════════════════════════════════════════" + ANSI_RESET);
        System.out.println();

        // Determine if we should fix
        boolean shouldFix;
        // Only "y" or "yes" is accepted, after trimming and lowercasing, so an empty line or any
        // other answer declines. Closing the Scanner also closes System.in.
        if (fixFlag == null) {
            // No flag provided - prompt user
            System.out.print(ANSI_YELLOW + "Would you like to fix these issues? (y/N): " + ANSI_RESET);
            Scanner scanner = new Scanner(System.in);
            String response = scanner.nextLine().trim().toLowerCase();
            shouldFix = response.equals("y") || response.equals("yes");
            scanner.close();
        } else {
            shouldFix = fixFlag;
        }

        // Declining or passing --no-fix ends with status 1 so that callers see that issues remain.
        if (!shouldFix) {
            System.out.println();
            System.out.println(ANSI_YELLOW + "No changes made. To fix: " + ANSI_BOLD + "./gradlew fixNBT" + ANSI_RESET);
            System.exit(1);
        }

        // Perform fixes
        System.out.println();
        System.out.println(ANSI_CYAN + "Applying fixes..." + ANSI_RESET);
        System.out.println();

        // Get unique set of affected files
        Set<Path> affectedFiles = new LinkedHashSet<>();
        // The union of the three key sets, with each file placed by its first appearance, so a
        // file flagged by several scanners is read and written once.
        affectedFiles.addAll(paintingIssues.keySet());
        affectedFiles.addAll(waystoneIssues.keySet());
        affectedFiles.addAll(attachmentIssues.keySet());

        int totalFilesFixed = 0;
        int totalPaintingsFixed = 0;
        int totalWaystonesFixed = 0;
        int totalAttachmentsFixed = 0;

        for (Path nbtFile : affectedFiles) {
            try {
                // Create backup
                Path backupFile = Paths.get(nbtFile.toString() + ".backup");
                // A backup is made only when none exists, so repeated runs keep the earliest copy
                // instead of overwriting it with an already-fixed file.
                if (!Files.exists(backupFile)) {
                    Files.copy(nbtFile, backupFile, StandardCopyOption.REPLACE_EXISTING);
                }

                // Read, fix, and write
                class_2487 root = class_2507.method_30613(nbtFile, class_2505.method_53898());
                
                // Set only when a fixer reports at least one change; files whose fixers change
                // nothing are not rewritten or counted.
                boolean modified = false;
                
                // Fix paintings if needed
                if (paintingIssues.containsKey(nbtFile)) {
                    // The painting fixer repeats the same checks and replaces the pos list of each
                    // flagged painting in place on root.
                    List<PaintingOffsetFixer.PaintingAnalysis> fixes = PaintingOffsetFixer.fixStructure(root);
                    if (!fixes.isEmpty()) {
                        totalPaintingsFixed += fixes.size();
                        modified = true;
                    }
                }

                // Fix waystones if needed
                if (waystoneIssues.containsKey(nbtFile)) {
                    List<WaystoneHalfFixer.WaystoneAnalysis> fixes = WaystoneHalfFixer.fixStructure(root);
                    if (!fixes.isEmpty()) {
                        totalWaystonesFixed += fixes.size();
                        modified = true;
                    }
                }

                // Fix attachments if needed
                if (attachmentIssues.containsKey(nbtFile)) {
                    // The attachment fixer returns both the removed entries and a compound. On any
                    // removal, that compound replaces root and is what gets written.
                    EntityAttachmentFixer.FixResult result = EntityAttachmentFixer.fixStructure(root);
                    if (!result.removed().isEmpty()) {
                        root = result.fixed();
                        totalAttachmentsFixed += result.removed().size();
                        modified = true;
                    }
                }
                
                // Write fixed NBT back to file if anything was modified
                if (modified) {
                    // Overwrites the original file; the .backup copy made above is the only prior
                    // state kept.
                    class_2507.method_30614(root, nbtFile);

                    totalFilesFixed++;
                    System.out.println(ANSI_GREEN + "✓ Fixed " + directory.relativize(nbtFile) + ANSI_RESET);
                }

            } catch (IOException e) {
                // A failure in the backup, read or write step for one file is printed and the loop
                // moves on to the next file.
                System.err.println(ANSI_RED + "Error processing " + nbtFile.getFileName() + ": " + e.getMessage() + ANSI_RESET);
            }
        }

        System.out.println();
        System.out.println(ANSI_GREEN + "═══════════════════════════════════════════════════════" + ANSI_RESET);
        System.out.println(ANSI_GREEN + ANSI_BOLD + "✓ Fixes applied!" + ANSI_RESET);
        System.out.println(ANSI_GREEN + "  Files fixed:           " + totalFilesFixed + ANSI_RESET);
        // Per-kind totals are printed only when non-zero, while the file count is always shown.
        if (totalPaintingsFixed > 0) {
            System.out.println(ANSI_GREEN + "  Paintings fixed:       " + totalPaintingsFixed + ANSI_RESET);
        }
        if (totalWaystonesFixed > 0) {
            System.out.println(ANSI_GREEN + "  Waystone pairs fixed:  " + totalWaystonesFixed + ANSI_RESET);
        }
        if (totalAttachmentsFixed > 0) {
            System.out.println(ANSI_GREEN + "  Attachments removed:   " + totalAttachmentsFixed + ANSI_RESET);
        }
        System.out.println(ANSI_GREEN + "  Backups created:       .nbt.backup files" + ANSI_RESET);
        System.out.println(ANSI_GREEN + "═══════════════════════════════════════════════════════" + ANSI_RESET);
    }

    /**
     * Collects every file whose path ends in ".nbt"; backups are named with ".nbt.backup" so they
     * never match. Sorting by Path natural order keeps the report and fix order the same across
     * runs.
     */
    private static List<Path> findNBTFiles(Path directory) throws IOException {
        List<Path> nbtFiles = new ArrayList<>();
        
        Files.walkFileTree(directory, new SimpleFileVisitor<Path>() {
            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
                if (file.toString().endsWith(".nbt") && !file.toString().endsWith(".backup")) {
                    nbtFiles.add(file);
                }
                return FileVisitResult.CONTINUE;
            }
        });
        
        return nbtFiles.stream()
            .sorted()
            .collect(Collectors.toList());
    }

    /**
     * Usage goes to standard output even when it follows an error message on standard error.
     */
    private static void printUsage() {
        System.out.println("Usage:");
        System.out.println("  java NBTScanner <directory> [--fix|--no-fix]");
        System.out.println();
        System.out.println("Flags:");
        System.out.println("  --fix      Automatically fix issues without prompting");
        System.out.println("  --no-fix   Scan only, don't fix (useful for CI/CD)");
        System.out.println("  (none)     Scan and prompt user to fix");
        System.out.println();
        System.out.println("Gradle tasks:");
        System.out.println("  ./gradlew scanNBT  - Scan only (no fix)");
        System.out.println("  ./gradlew fixNBT   - Scan and fix automatically");
    }
}
