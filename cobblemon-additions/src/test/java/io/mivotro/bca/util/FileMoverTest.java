/*
 * Checks that FileMover.test moves the file at its static sourcePath to targetPath, and that a
 * second call, after the source is gone, prints a line starting with "Move failed: " to standard
 * error instead of throwing.
 */
package io.mivotro.bca.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileMoverTest {

    @Test
    void movesTheFileOnceAndReportsAFailedMove(@TempDir Path dir) throws Exception {
        // writeString returns the path, so the source file is created and recorded in one step.
        FileMover.sourcePath = Files.writeString(dir.resolve("file.txt"), "data");
        FileMover.targetPath = dir.resolve("moved.txt");
        FileMover.test();
        assertFalse(Files.exists(FileMover.sourcePath));
        assertEquals("data", Files.readString(FileMover.targetPath));

        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setErr(new PrintStream(printed, true));
        // The finally block restores standard error even if the move throws, so later output is
        // not lost.
        try {
            FileMover.test();
        } finally {
            System.setErr(err);
        }
        assertTrue(printed.toString().startsWith("Move failed: "));
    }
}
