package io.github.galrenex.loggy.internal;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Builds the report text and fits it to mclo.gs' byte and line limits. */
final class ReportText {
    /** The first line of every report; the gateway refuses a report that no longer starts with it. */
    static final String HEADING = "Loggy McLogface server report";
    /** The note that fit puts before the log when it left out the log's oldest lines. */
    private static final Pattern LOG_CUT =
        Pattern.compile("\\[Loggy: the (\\d+) oldest log lines were left out to fit the upload limits\\.]\n");

    private ReportText() {
    }

    /** The heading, what the report is of, then each provider result with its sections and findings. */
    static String diagnostics(ReportCollection collection, boolean logAvailable) {
        StringBuilder text = new StringBuilder(HEADING).append('\n')
            .append("Target: ").append(collection.target()).append('\n')
            .append("Side: ").append(collection.side()).append('\n')
            .append("Collected at: ").append(collection.collectedAt()).append('\n')
            .append("Current log included: ").append(logAvailable ? "yes" : "no").append('\n');
        for (ReportCollection.ProviderResult result : collection.providers()) {
            text.append('\n').append("## ").append(result.name()).append(" (").append(result.id()).append(") - ")
                .append(result.status()).append('\n');
            result.sections().forEach(line -> text.append(line).append('\n'));
            text.append(result.findings().isEmpty() ? "Findings: none\n" : "Findings:\n");
            result.findings().forEach(finding -> text.append("- ").append(finding).append('\n'));
        }
        return text.toString();
    }

    /**
     * Diagnostics, the log note, then the log, within maxLength UTF-8 bytes and maxLines lines.
     * The log loses its oldest whole lines first; the diagnostics are cut, from the bottom, only
     * when they alone do not fit, and the heading always stays. Each cut is said in the text.
     */
    static String fit(String diagnostics, String logNote, String log, int maxLength, int maxLines) {
        return fit(diagnostics, logNote, 0, log, maxLength, maxLines);
    }

    /** As above, for a log whose omittedBefore oldest lines were left out already. */
    private static String fit(String diagnostics, String logNote, int omittedBefore, String log, int maxLength,
            int maxLines) {
        String head = diagnostics + "\n" + logNote + "\n";
        if (omittedBefore == 0 && fits(head + log, maxLength, maxLines)) {
            return head + log;
        }
        List<String> logLines = log.lines().toList();
        long[] tailBytes = new long[logLines.size() + 1];
        for (int i = logLines.size() - 1; i >= 0; i--) {
            tailBytes[i] = tailBytes[i + 1] + bytes(logLines.get(i)) + 1;
        }
        long headBytes = bytes(head);
        long headLines = head.lines().count();
        for (int omitted = 1; omitted <= logLines.size(); omitted++) {
            String note = "[Loggy: the " + (omittedBefore + omitted) + " oldest log lines were left out to fit the upload limits.]\n";
            if (headBytes + bytes(note) + tailBytes[omitted] <= maxLength
                    && headLines + 1 + logLines.size() - omitted <= maxLines) {
                return head + note + String.join("\n", logLines.subList(omitted, logLines.size()))
                    + (omitted < logLines.size() ? "\n" : "");
            }
        }
        List<String> diagnosticLines = diagnostics.lines().toList();
        // The heading stays even when nothing else fits.
        String cut = diagnosticLines.get(0);
        StringBuilder kept = new StringBuilder();
        for (int line = 0; line < diagnosticLines.size(); line++) {
            kept.append(diagnosticLines.get(line)).append('\n');
            String candidate = kept + "[Loggy: the report was cut to fit the upload limits; "
                + (diagnosticLines.size() - line - 1) + " diagnostic lines and the log were left out.]\n";
            if (!fits(candidate, maxLength, maxLines)) {
                break;
            }
            cut = candidate;
        }
        return cut;
    }

    /**
     * The same limits again after the remote filters: content within them is returned unchanged.
     * Else, where the log note is found, the log loses its oldest remaining lines as in fit and the
     * note counts every left-out line; without it, the whole lines from the top that fit.
     */
    static String enforceFiltered(String content, String logNote, int maxLength, int maxLines) {
        if (fits(content, maxLength, maxLines)) {
            return content;
        }
        int noteAt = content.indexOf("\n\n" + logNote + "\n");
        if (noteAt >= 0) {
            String log = content.substring(noteAt + logNote.length() + 3);
            Matcher cut = LOG_CUT.matcher(log);
            boolean wasCut = cut.lookingAt();
            return fit(content.substring(0, noteAt + 1), logNote, wasCut ? Integer.parseInt(cut.group(1)) : 0,
                wasCut ? log.substring(cut.end()) : log, maxLength, maxLines);
        }
        int end = 0;
        long used = 0;
        for (int lines = 0; lines < maxLines && end < content.length(); lines++) {
            int newline = content.indexOf('\n', end);
            int next = newline < 0 ? content.length() : newline + 1;
            used += bytes(content.substring(end, next));
            if (used > maxLength) {
                break;
            }
            end = next;
        }
        return content.substring(0, end);
    }

    private static boolean fits(String text, int maxLength, int maxLines) {
        return bytes(text) <= maxLength && text.lines().count() <= maxLines;
    }

    private static long bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8).length;
    }
}
