/*
 * Checks ProviderRegistry's rules for provider ids and names and its freeze, then
 * ProviderReportSupport's static helpers: which registrations a report target selects, the status
 * derived from findings, and how isolate turns a provider's report, exception or null into a
 * ProviderResult.
 */
package io.github.galrenex.loggy.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import io.github.galrenex.loggy.api.DiagnosticContext;
import io.github.galrenex.loggy.api.DiagnosticFinding;
import io.github.galrenex.loggy.api.DiagnosticProvider;
import io.github.galrenex.loggy.api.DiagnosticReport;
import io.github.galrenex.loggy.api.DiagnosticSection;
import io.github.galrenex.loggy.api.Severity;

import java.util.List;

import org.junit.jupiter.api.Test;

/** ProviderRegistry's checks and ProviderReportSupport's selection, status and failure boundary. */
class ProviderRulesTest {
    private static DiagnosticProvider provider(String id, String name) {
        return new DiagnosticProvider() {
            @Override public String id() { return id; }
            @Override public String displayName() { return name; }
            @Override public String description() { return "described"; }
            // Returns null; the registry tests never collect, and the isolate test supplies its
            // own reports.
            @Override public DiagnosticReport collect(DiagnosticContext context) { return null; }
        };
    }

    private static ProviderRegistry.Registration registration(String id) {
        return new ProviderRegistry.Registration(id, id, "described", provider(id, id));
    }

    @Test
    void registryChecksIdsNamesDuplicatesAndFreezes() {
        ProviderRegistry registry = new ProviderRegistry();
        // my_mod-2 is accepted; the loop's last entry then fails as a duplicate of it.
        registry.register(provider("my_mod-2", "Mine"));
        // Refused: uppercase, a leading digit, empty, null, the words minecraft, all, list and
        // report, and a repeated id; each id is passed as the assertion message to show which one
        // failed.
        for (String bad : new String[] {"MyMod", "2mod", "", null, "minecraft", "all", "list", "report", "my_mod-2"}) {
            assertThrows(IllegalArgumentException.class, () -> registry.register(provider(bad, "Name")), bad);
        }
        // A blank display name is refused even with a valid id.
        assertThrows(IllegalArgumentException.class, () -> registry.register(provider("other", " ")));
        registry.freeze();
        assertThrows(IllegalStateException.class, () -> registry.register(provider("later", "Later")));
        // The snapshot holds only the one accepted registration.
        assertEquals(List.of("my_mod-2"), registry.snapshot().stream().map(ProviderRegistry.Registration::id).toList());
    }

    @Test
    void targetsSelectProvidersInIdOrder() {
        List<ProviderRegistry.Registration> all = List.of(registration("b"), registration("a"));
        assertEquals(List.of(), ProviderReportSupport.select("minecraft", all));
        // Given b then a, all returns them sorted by id.
        assertEquals(List.of(all.get(1), all.get(0)), ProviderReportSupport.select("all", all));
        assertEquals(List.of(all.get(0)), ProviderReportSupport.select("b", all));
        // An unknown target gives an empty list, not an exception.
        assertEquals(List.of(), ProviderReportSupport.select("c", all));
    }

    @Test
    void statusIsTheWorstSeverity() {
        // No findings give OK; otherwise the worst severity wins whatever the order, as with ERROR
        // before WARN.
        assertEquals("OK", ProviderReportSupport.status(List.of()));
        assertEquals("WARN", ProviderReportSupport.status(List.of(new DiagnosticFinding(Severity.INFO, "i"),
            new DiagnosticFinding(Severity.WARN, "w"))));
        assertEquals("ERROR", ProviderReportSupport.status(List.of(new DiagnosticFinding(Severity.ERROR, "e"),
            new DiagnosticFinding(Severity.WARN, "w"))));
    }

    @Test
    void aFailingOrMalformedProviderBecomesAnErrorResult() {
        ReportCollection.ProviderResult good = ProviderReportSupport.isolate("a", "A", () -> new DiagnosticReport(
            List.of(new DiagnosticSection("Part", List.of("line"))), List.of(new DiagnosticFinding(Severity.WARN, "w"))));
        // A good report renders each section as a ### title line followed by its lines, each
        // finding as SEVERITY: message, and the status from the worst finding.
        assertEquals(new ReportCollection.ProviderResult("a", "A", List.of("### Part", "line"), List.of("WARN: w"), "WARN"), good);
        ReportCollection.ProviderResult failed = new ReportCollection.ProviderResult("a", "A",
            List.of("Collection failed; see the local server log for provider ID a."), List.of("Provider collection failed."), "ERROR");
        assertEquals(failed, ProviderReportSupport.isolate("a", "A", () -> {
            throw new IllegalStateException("boom");
        }));
        // A null report gives the same ERROR result as a thrown exception.
        assertEquals(failed, ProviderReportSupport.isolate("a", "A", () -> null));
    }
}
