package io.github.galrenex.loggy.internal;

import java.util.regex.Pattern;

/**
 * Redaction applied locally before a report is saved or uploaded: IP addresses and access tokens
 * become fixed placeholders; every other character stays as it was.
 */
final class LocalRedactor {
    private static final String OCTET = "(?:25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)";
    // Bounded so that version numbers such as 1.2.3.4.5 and longer digit runs are left alone.
    private static final Pattern IPV4 = Pattern.compile("(?<![\\d.])(?:" + OCTET + "\\.){3}" + OCTET + "(?!\\d|\\.\\d)");
    private static final String GROUP = "[0-9A-Fa-f]{1,4}";
    /**
     * The full eight-group form (as Java prints addresses), or a "::" form with groups on both
     * sides, so that "Type::method" and clock times are left alone.
     */
    private static final Pattern IPV6 = Pattern.compile("(?<![\\w:])(?:(?:" + GROUP + ":){7}" + GROUP
        + "|" + GROUP + "(?::" + GROUP + ")*::" + GROUP + "(?::" + GROUP + ")*)(?!\\w)");
    // The value is the run of non-space characters after the flag or the key.
    private static final Pattern TOKEN = Pattern.compile("(--accessToken\\s+|accessToken=)\\S+");

    private LocalRedactor() {
    }

    static String redact(String text) {
        text = IPV6.matcher(text).replaceAll("[redacted IPv6]");
        text = IPV4.matcher(text).replaceAll("[redacted IPv4]");
        return TOKEN.matcher(text).replaceAll("$1[redacted token]");
    }
}
