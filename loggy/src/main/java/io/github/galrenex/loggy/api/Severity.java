package io.github.galrenex.loggy.api;

/** Severity of a diagnostic finding. */
public enum Severity {
    /**
     * Declaration order is ordinal order: INFO, then WARN, then ERROR.
     */
    INFO,
    WARN,
    ERROR
}
