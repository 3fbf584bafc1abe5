package io.github.galrenex.loggy.api;

import java.util.Objects;

/** One finding of a provider, shown in the report as "SEVERITY: message". */
public record DiagnosticFinding(Severity severity, String message) {
    /**
     * Both components are required; a null fails here, with the component name as the message.
     */
    public DiagnosticFinding {
        Objects.requireNonNull(severity, "severity");
        Objects.requireNonNull(message, "message");
    }
}
