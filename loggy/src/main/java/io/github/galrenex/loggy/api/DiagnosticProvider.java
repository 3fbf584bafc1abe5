package io.github.galrenex.loggy.api;

/**
 * Contributes diagnostics to a Loggy report.
 */
public interface DiagnosticProvider {
    /** Stable identifier, also used as a report target. */
    String id();

    /** Label used when listing targets. */
    String displayName();

    /** Short provider-supplied target description shown by {@code /loggy list}. */
    String description();

    /**
     * Receives a context whose server and collectedAt are never null.
     */
    DiagnosticReport collect(DiagnosticContext context);
}
