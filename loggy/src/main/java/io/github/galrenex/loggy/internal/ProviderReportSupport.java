/*
 * Picks which registered providers a report target covers and turns one provider's output into a
 * ProviderResult. isolate is the failure boundary: any RuntimeException from the provider, or a
 * malformed report, becomes a placeholder ERROR result plus a log entry instead of propagating.
 */
package io.github.galrenex.loggy.internal;

import io.github.galrenex.loggy.api.DiagnosticFinding;
import io.github.galrenex.loggy.api.DiagnosticReport;
import io.github.galrenex.loggy.api.DiagnosticSection;
import io.github.galrenex.loggy.api.Severity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class ProviderReportSupport {
    private static final Logger LOGGER = LoggerFactory.getLogger("Loggy");
    private ProviderReportSupport() {}

    /**
     * target must be non-null. minecraft selects no providers, since the built-in section covers
     * it, all selects every one, and any other value selects the exact-ID match or nothing; output
     * is sorted by ID.
     */
    static List<ProviderRegistry.Registration> select(String target, List<ProviderRegistry.Registration> providers) {
        if (target.equals("minecraft")) return List.of();
        return providers.stream().filter(provider -> target.equals("all") || provider.id().equals(target))
            .sorted(Comparator.comparing(ProviderRegistry.Registration::id)).toList();
    }

    /**
     * Worst severity wins: any ERROR gives ERROR, otherwise any WARN gives WARN; an empty list or
     * only other severities gives OK.
     */
    static String status(List<DiagnosticFinding> findings) {
        if (findings.stream().anyMatch(finding -> finding.severity() == Severity.ERROR)) return "ERROR";
        if (findings.stream().anyMatch(finding -> finding.severity() == Severity.WARN)) return "WARN";
        return "OK";
    }

    static ReportCollection.ProviderResult isolate(String id, String name,
                                                   Supplier<DiagnosticReport> collect) {
        try {
            DiagnosticReport report = collect.get();
            // Null lists or null elements are rejected up front; a null deeper in, such as a
            // section's lines or a finding's severity, throws during formatting below and reaches
            // the same catch.
            if (report == null || report.sections() == null || report.findings() == null
                    || report.sections().stream().anyMatch(Objects::isNull)
                    || report.findings().stream().anyMatch(Objects::isNull))
                throw new IllegalArgumentException("Provider returned an invalid report");
            List<String> sections = new ArrayList<>();
            // Each section flattens to a ### title line followed by its lines, in provider order.
            for (DiagnosticSection section : report.sections()) { sections.add("### " + section.title()); sections.addAll(section.lines()); }
            List<String> findings = report.findings().stream().map(finding -> finding.severity().name() + ": " + finding.message()).toList();
            return new ReportCollection.ProviderResult(id, name, sections, findings, status(report.findings()));
        } catch (RuntimeException failure) {
            LOGGER.error("Loggy diagnostic provider '{}' failed", id, failure);
            return new ReportCollection.ProviderResult(id, name,
                List.of("Collection failed; see the local server log for provider ID " + id + "."),
                List.of("Provider collection failed."), "ERROR");
        }
    }
}
