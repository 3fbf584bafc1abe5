package io.github.galrenex.loggy.api;

import java.util.List;

/** Provider output composed of ordered sections and findings. */
public record DiagnosticReport(
    List<DiagnosticSection> sections,
    List<DiagnosticFinding> findings
) {
    /**
     * Immutable copies; a null list or null element throws NullPointerException.
     */
    public DiagnosticReport {
        sections = List.copyOf(sections);
        findings = List.copyOf(findings);
    }
}
