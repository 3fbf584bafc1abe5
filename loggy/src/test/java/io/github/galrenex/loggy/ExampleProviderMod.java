/*
 * Registers itself as a Loggy provider when the mod initializer runs, under the id example, and
 * answers collect with one fixed section and one WARN finding; the jobs test finds both in the
 * uploaded report and builds a second instance to check that late registration is refused.
 */
package io.github.galrenex.loggy;

import io.github.galrenex.loggy.api.DiagnosticContext;
import io.github.galrenex.loggy.api.DiagnosticFinding;
import io.github.galrenex.loggy.api.DiagnosticProvider;
import io.github.galrenex.loggy.api.DiagnosticReport;
import io.github.galrenex.loggy.api.DiagnosticSection;
import io.github.galrenex.loggy.api.Loggy;
import io.github.galrenex.loggy.api.Severity;

import java.util.List;

import net.fabricmc.api.ModInitializer;

/** A mod that fills Loggy's provider API from its initializer, as other mods do. */
public final class ExampleProviderMod implements ModInitializer, DiagnosticProvider {
    @Override
    public void onInitialize() {
        Loggy.register(this);
    }

    @Override public String id() { return "example"; }
    @Override public String displayName() { return "Example"; }
    @Override public String description() { return "An example provider"; }

    @Override
    public DiagnosticReport collect(DiagnosticContext context) {
        // The section line holds an IPv4 address so the uploaded report shows provider text
        // redacted as well as the log.
        return new DiagnosticReport(
            List.of(new DiagnosticSection("Example", List.of("player joined from 10.1.2.3"))),
            List.of(new DiagnosticFinding(Severity.WARN, "example warning")));
    }
}
