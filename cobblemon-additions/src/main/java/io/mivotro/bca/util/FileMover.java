/*
 * Moves one file between two fixed absolute paths. If the move fails, it prints a message to
 * standard error instead of throwing.
 */
package io.mivotro.bca.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class FileMover {

    static Path sourcePath = Paths.get("C:/sourceDirectory/file.txt"); // Adjust path as needed
    static Path targetPath = Paths.get("C:/targetDirectory/file.txt"); // Adjust path as needed

    public static void test() {
        try {
            // With no copy options, Files.move fails if the target already exists. That
            // IOException is caught below.
            Files.move(sourcePath, targetPath);
        } catch (IOException e) {
            System.err.println("Move failed: " + e.getMessage());
        }
    }

}
