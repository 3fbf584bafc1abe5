/*
 * Reads the tail of the instance's logs/latest.log into a Snapshot. The read is bounded at 16 MiB,
 * and a note names the source and any omitted bytes. A truncated read drops its partial first
 * line, so the content starts at a line boundary. An IOException does not propagate; it gives an
 * empty, unavailable snapshot whose note explains the failure.
 */
package io.github.galrenex.loggy.internal;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

final class CurrentLogSnapshot {
    private static final int MAX_BYTES = 16 * 1024 * 1024;

    private CurrentLogSnapshot() {
    }

    static Snapshot read(Path serverRoot, boolean dedicated) {
        Path log = serverRoot.resolve("logs").resolve("latest.log");
        String note = dedicated
            ? "Current instance logs/latest.log (dedicated server)."
            : "Current instance logs/latest.log (shared integrated process log; "
                + "includes client and server messages).";
        try (FileChannel channel = FileChannel.open(log, StandardOpenOption.READ)) {
            long size = channel.size();
            // Example: a 20 MiB file gives length 16,777,216 and position 4 MiB, so only the last
            // 16 MiB are read; a 1 KiB file is read whole from position 0.
            int length = (int) Math.min(size, MAX_BYTES);
            ByteBuffer buffer = ByteBuffer.allocate(length);
            long position = size - length;
            // Positional reads handle short reads without moving the channel position. A
            // non-positive count stops the loop and leaves the buffer only partly filled.
            while (buffer.hasRemaining()) {
                int read = channel.read(buffer, position + buffer.position());
                if (read <= 0) {
                    break;
                }
            }
            String content = StandardCharsets.UTF_8.decode(buffer.flip()).toString();
            boolean truncated = size > length;
            if (truncated) {
                // Drops everything up to the first newline, because the cut may start mid-line or
                // mid-UTF-8 sequence. With no newline at all, the content becomes empty.
                int newline = content.indexOf('\n');
                content = newline >= 0 ? content.substring(newline + 1) : "";
                note += " Earlier bytes omitted because the source exceeded the 16 MiB read bound.";
            }
            return new Snapshot(content, note, truncated, true);
        } catch (IOException e) {
            return new Snapshot(
                "",
                note + " The current log could not be read; diagnostic evidence is still included.",
                false,
                false
            );
        }
    }

    record Snapshot(String content, String note, boolean truncated, boolean available) {
    }
}
