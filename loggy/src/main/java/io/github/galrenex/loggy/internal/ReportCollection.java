/*
 * Immutable result of one report run; the compact constructors copy each list with List.copyOf, so
 * caller lists may change afterwards, and null elements are rejected.
 */
package io.github.galrenex.loggy.internal;

import java.time.Instant;
import java.util.List;

record ReportCollection(String target, String side, Instant collectedAt, List<ProviderResult> providers) {
    ReportCollection { providers = List.copyOf(providers); }
    record ProviderResult(String id, String name, List<String> sections, List<String> findings, String status) {
        ProviderResult { sections = List.copyOf(sections); findings = List.copyOf(findings); }
    }
}
