/*
 * Checks report retention in the logs/loggy folder and the reading of logs/latest.log: a large log
 * is read only from its tail, starting at a whole line, and a missing log gives an empty,
 * unavailable snapshot with a note.
 */
package io.github.galrenex.loggy.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.time.Instant;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** ReportPersistence's retention and CurrentLogSnapshot's reading of latest.log. */
class ReportFilesTest {
    @TempDir
    Path root;

    @Test
    void theTenNewestReportsAndOtherFilesAreKept() throws Exception {
        Path folder = Files.createDirectories(root.resolve("logs/loggy"));
        Files.writeString(folder.resolve("notes.txt"), "mine");
        // Twelve old reports, report-old-0 the oldest at an hour ago and each later one a second
        // newer.
        for (int i = 0; i < 12; i++) {
            Files.setLastModifiedTime(Files.writeString(folder.resolve("report-old-" + i + ".txt"), "old"),
                FileTime.from(Instant.now().minusSeconds(3600 - i)));
        }
        ReportPersistence.SavedReport saved = ReportPersistence.save(root, Instant.now(), "new");
        assertEquals("new", Files.readString(root.resolve(saved.relativePath())));
        try (Stream<Path> files = Files.list(folder)) {
            // Worked numbers: 12 old reports plus the new one make 13, the newest 10 stay, so
            // report-old-0 to report-old-2 go, and with notes.txt left alone that gives 11 files.
            assertEquals(11, files.count());
        }
        assertTrue(Files.exists(folder.resolve("notes.txt")) && Files.exists(folder.resolve("report-old-3.txt")));
        assertFalse(Files.exists(folder.resolve("report-old-2.txt")));
    }

    @Test
    void aLargeLogIsReadFromItsTailAtALineStart() throws Exception {
        Path log = Files.createDirectories(root.resolve("logs")).resolve("latest.log");
        try (BufferedWriter writer = Files.newBufferedWriter(log)) {
            writer.write("first\n");
            // 278528 lines of 64 bytes each, exactly 17 MiB after the first line, above the 16 MiB
            // read bound named in the note.
            for (int i = 0; i < 17 * 16384; i++) {
                writer.write(String.format("L%07d %s\n", i, "x".repeat(54)));
            }
        }
        CurrentLogSnapshot.Snapshot snapshot = CurrentLogSnapshot.read(root, true);
        assertTrue(snapshot.available() && snapshot.truncated());
        // The content must begin at a whole numbered line, so first is gone, and end with the last
        // line written.
        assertTrue(snapshot.content().matches("L\\d{7} x{54}\n[\\s\\S]*L0278527 x{54}\n"));
        assertTrue(snapshot.note().endsWith("Earlier bytes omitted because the source exceeded the 16 MiB read bound."));
    }

    @Test
    void anUnreadableLogGivesAnEmptySnapshot() {
        // This test's root has no logs folder, so there is nothing to read.
        CurrentLogSnapshot.Snapshot snapshot = CurrentLogSnapshot.read(root, false);
        assertEquals("", snapshot.content());
        assertFalse(snapshot.available());
        assertTrue(snapshot.note().endsWith("The current log could not be read; diagnostic evidence is still included."));
    }
}
