/*
 * Report section with a required non-blank title and an immutable list of lines.
 */
package io.github.galrenex.loggy.api;

import java.util.List;
import java.util.Objects;

/** A plain-text section in a Loggy report. */
public record DiagnosticSection(String title, List<String> lines) {
    public DiagnosticSection {
        Objects.requireNonNull(title, "title");
        if (title.isBlank()) {
            throw new IllegalArgumentException("Section title must not be blank");
        }
        // List.copyOf rejects a null list or a null line.
        lines = List.copyOf(lines);
    }
}
