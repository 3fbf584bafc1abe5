/*
 * Checks ReportText's text rules through its static methods alone: how diagnostics lay out a
 * report, how fit trims the log and then the diagnostics to a character and line limit, and how
 * enforceFiltered re-trims text that redaction made longer. It also checks which values
 * LocalRedactor replaces and which it leaves alone.
 */
package io.github.galrenex.loggy.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Instant;
import java.util.List;

import org.junit.jupiter.api.Test;

/** ReportText's layout and limits, and LocalRedactor. */
class ReportTextRulesTest {
    private static final String HEADING = "Loggy McLogface server report";
    private static final String DIAGNOSTICS = HEADING + "\nTarget: all\n";
    /**
     * The two 90-character "old" lines come before two short "new" lines, so dropping the oldest
     * lines first frees most of the length.
     */
    private static final String LOG = "old".repeat(30) + "\n" + "old".repeat(30) + "\nnew 3\nnew 4\n";

    @Test
    void diagnosticsBeginWithTheHeading() {
        String text = ReportText.diagnostics(new ReportCollection("all", "integrated server", Instant.EPOCH,
            List.of(new ReportCollection.ProviderResult("example", "Example", List.of("### Part", "a line"),
                List.of("WARN: careful"), "WARN"))), false);
        // With false as the last argument, the header reads "Current log included: no". Each
        // provider then gets a "## Title (id) - status" heading, its lines and a "Findings:" list.
        assertTrue(text.startsWith(HEADING + "\nTarget: all\nSide: integrated server\n"), text);
        assertTrue(text.contains("Current log included: no\n\n## Example (example) - WARN\n### Part\na line\nFindings:\n- WARN: careful\n"), text);
    }

    @Test
    void theLogLosesItsOldestLinesFirstUnderEitherLimit() {
        assertEquals(DIAGNOSTICS + "\nnote\n" + LOG, ReportText.fit(DIAGNOSTICS, "note", LOG, 1000, 100));
        String kept = DIAGNOSTICS + "\nnote\n[Loggy: the 2 oldest log lines were left out to fit the upload limits.]\nnew 3\nnew 4\n";
        // The limit is exactly the length of the kept text, which leaves room for the new lines
        // only after both old lines and the marker line.
        assertEquals(kept, ReportText.fit(DIAGNOSTICS, "note", LOG, kept.length(), 100));
        // The kept text has 7 lines: heading, target, blank line, note, marker, new 3 and new 4. A
        // line limit of 7 therefore also drops both old lines.
        assertEquals(kept, ReportText.fit(DIAGNOSTICS, "note", LOG, 1000, 7));
    }

    @Test
    void diagnosticsAreCutOnlyWhenTheyAloneDoNotFit() {
        String longDiagnostics = DIAGNOSTICS + "a\nb\nc\nd\n";
        // The six diagnostic lines must fit in 4 lines, so heading, target, "a" and the marker
        // remain. The note and the log go as well.
        assertEquals(HEADING + "\nTarget: all\na\n[Loggy: the report was cut to fit the upload limits; 3 diagnostic "
            + "lines and the log were left out.]\n", ReportText.fit(longDiagnostics, "note", LOG, 1000, 4));
        // With only 40 characters, not even the marker fits, and just the heading is returned,
        // without a newline.
        assertEquals(HEADING, ReportText.fit(longDiagnostics, "note", LOG, 40, 4));
    }

    @Test
    void enforceFilteredKeepsWholeLinesFromTheTop() {
        String content = "a\nbb\nccc\n";
        // Content already within 9 characters and 3 lines comes back as the same instance.
        assertSame(content, ReportText.enforceFiltered(content, "note", 9, 3));
        assertEquals("a\nbb\n", ReportText.enforceFiltered(content, "note", 9, 2));
        // "a\nbb\n" is 5 characters, over the limit of 4, so only "a\n" remains.
        assertEquals("a\n", ReportText.enforceFiltered(content, "note", 4, 3));
    }

    @Test
    void enforceFilteredDropsMoreOldestLogLinesWhenRedactionOutgrowsTheFit() {
        // Each log line doubles in length when redacted.
        String log = "1.2.3.4 1.2.3.4 1.2.3.4\n".repeat(6) + "last\n";
        String expected = DIAGNOSTICS + "\nnote\n[Loggy: the 5 oldest log lines were left out to fit the upload limits.]\n"
            + "[redacted IPv4] [redacted IPv4] [redacted IPv4]\nlast\n";
        String fitted = ReportText.fit(DIAGNOSTICS, "note", log, expected.length(), 100);
        // fit measured the shorter unredacted lines and so dropped only 4.
        assertTrue(fitted.contains("[Loggy: the 4 oldest"), fitted);
        // After redaction the kept lines no longer fit, so enforceFiltered drops one more oldest
        // line and rewrites the marker's count to 5.
        assertEquals(expected, ReportText.enforceFiltered(LocalRedactor.redact(fitted), "note", expected.length(), 100));
    }

    @Test
    void redactorReplacesAddressesAndTokensOnly() {
        String text = HEADING + "\n192.168.0.7:25565 /0:0:0:0:0:0:0:1:5 [2001:db8::1] --accessToken abc.def "
            + "accessToken=xyz\nMinecraft 1.21.1 at 12:34:56 in Type::method 1.2.3.4.5\n";
        // Port suffixes, a leading slash and square brackets stay around the redacted addresses.
        // The version, the time, "Type::method" and the five-part dotted number are not taken for
        // addresses.
        assertEquals(HEADING + "\n[redacted IPv4]:25565 /[redacted IPv6]:5 [[redacted IPv6]] --accessToken "
            + "[redacted token] accessToken=[redacted token]\nMinecraft 1.21.1 at 12:34:56 in Type::method 1.2.3.4.5\n",
            LocalRedactor.redact(text));
    }
}
