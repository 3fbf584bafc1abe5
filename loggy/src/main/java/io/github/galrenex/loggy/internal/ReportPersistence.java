/*
 * Writes a report to a new text file under logs/loggy in the server root, then prunes that folder
 * to its ten newest report files.
 */
package io.github.galrenex.loggy.internal;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.UUID;
import java.util.stream.Stream;

final class ReportPersistence {
    /**
     * UTC timestamp to the millisecond, in the form yyyyMMdd-HHmmss-SSS.
     */
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss-SSS").withZone(ZoneOffset.UTC);
    private ReportPersistence() {}
    record SavedReport(Path relativePath, Path absolutePath) {}

    static SavedReport save(Path serverRoot, Instant time, String content) throws IOException {
        Path directory = serverRoot.resolve("logs").resolve("loggy");
        Files.createDirectories(directory);
        // The random UUID keeps names distinct even for two reports in the same millisecond, and
        // CREATE_NEW makes the write fail rather than overwrite an existing file.
        Path file = directory.resolve("report-" + STAMP.format(time) + "-" + UUID.randomUUID() + ".txt");
        Files.writeString(file, content, StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE);
        // Pruning runs after the write, so the new report counts as one of the ten kept.
        retainNewestTen(directory);
        return new SavedReport(serverRoot.relativize(file), file);
    }

    /**
     * Only names starting with report- and ending in .txt are considered, and other files are left
     * alone; the ten with the latest modification times are kept.
     */
    private static void retainNewestTen(Path directory) throws IOException {
        try (Stream<Path> paths = Files.list(directory)) {
            for (Path old : paths.filter(path -> path.getFileName().toString().startsWith("report-") && path.getFileName().toString().endsWith(".txt"))
                .sorted(Comparator.comparingLong(ReportPersistence::modified).reversed()).skip(10).toList())
                Files.deleteIfExists(old);
        }
    }
    /**
     * An unreadable modification time counts as 0, so such files sort oldest and are deleted first
     * once more than ten exist.
     */
    private static long modified(Path path) { try { return Files.getLastModifiedTime(path).toMillis(); } catch (IOException e) { return 0; } }
}
