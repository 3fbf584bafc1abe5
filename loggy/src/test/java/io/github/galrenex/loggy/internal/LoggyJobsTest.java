/*
 * Drives Loggy end to end by typing console lines on a host started once for the class, with the
 * mclo.gs client pointed at a local service whose answers each test can change. All console output
 * is captured into one buffer, and each step reads only what was printed after it began, waiting
 * until an expected text shows up. The host, the service and the captured output are shared, so a
 * test that changes the service's failure settings puts them back before it ends.
 */
package io.github.galrenex.loggy.internal;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.CommandSyntaxException;

import gs.mclo.api.MclogsClient;

import io.github.galrenex.loggy.ExampleProviderMod;
import io.github.galrenex.loggy.api.Loggy;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_2168;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.host.Host;
import standin.mclogs.MclogsService;

/** Loggy's jobs, typed on the stand-in host's console with Loggy and an example provider mod loaded. */
class LoggyJobsTest {
    /**
     * Static because start, run once before all tests, writes the log file into it.
     */
    @TempDir
    static Path runDirectory;
    /**
     * Grows through the whole class; shows keeps a start offset so earlier output is never matched
     * again.
     */
    static final ByteArrayOutputStream SEEN = new ByteArrayOutputStream();
    static PrintStream console;
    static MclogsService service;
    static Host host;

    @BeforeAll
    static void start() throws Exception {
        service = new MclogsService(0);
        // Set before the host starts, so the client's requests go to the local service.
        System.setProperty(MclogsClient.API_URL_PROPERTY, "http://localhost:" + service.port());
        Files.createDirectories(runDirectory.resolve("logs"));
        // The log line holds an IPv4 address and an access token flag, both of which the report
        // test expects replaced.
        Files.writeString(runDirectory.resolve("logs/latest.log"), "joined from 192.168.0.7 with --accessToken secret\n");
        console = System.out;
        // Redirected before the host starts, so its output lands in SEEN too.
        System.setOut(new PrintStream(SEEN, true, UTF_8));
        host = new Host(runDirectory, List.of(), List.of());
        host.start();
    }

    @AfterAll
    static void stop() throws Exception {
        host.stop();
        service.stop();
        System.setOut(console);
    }

    /** Runs a console line and returns what is shown until the expected text appears. */
    private static String run(String line, String expected) throws Exception {
        return shows(expected, ignored -> host.run(line));
    }

    private static String shows(String expected, Host.ConsoleCommand action) throws Exception {
        int from = SEEN.toString(UTF_8).length();
        action.run("");
        // At most 200 waits of 50 ms, about ten seconds, before the assertion fails and prints
        // everything shown so far.
        for (int wait = 0; wait < 200 && !SEEN.toString(UTF_8).substring(from).contains(expected); wait++) {
            Thread.sleep(50);
        }
        String shown = SEEN.toString(UTF_8).substring(from);
        assertTrue(shown.contains(expected), shown);
        return shown;
    }

    @Test
    void usageForOperatorsOnly() throws Exception {
        run("/loggy", "[chat] Usage: /loggy list | /loggy report <minecraft|target|all>");
        // Built with 1 where the stopping check below uses 4; with it the dispatcher refuses loggy
        // list with a syntax exception.
        class_2168 visitor = new class_2168(host.server, host.player, 1);
        assertThrows(CommandSyntaxException.class, () -> host.dispatcher.execute("loggy list", visitor));
    }

    @Test
    void listAndSuggestTargets() throws Exception {
        // The output must list minecraft, then the example provider's line built from its id, name
        // and description, then all.
        assertTrue(run("/loggy list", "all — ").matches(
            "(?s).*minecraft — .*\\[chat] example — Example: An example provider\n.*all — .*"));
        run("suggest /loggy report ", "[suggestions] minecraft, example, all");
    }

    @Test
    void reportIsSavedUploadedAndCopied() throws Exception {
        service.uploads.clear();
        String shown = run("/loggy report example", "<copy_to_clipboard https://mclo.gs/");
        // Only one upload happened after the clear, so the first key is this report's id.
        String url = "https://mclo.gs/" + service.uploads.keySet().iterator().next();
        assertTrue(shown.contains("[clipboard] " + url + "\n[client chat] Loggy report link copied to clipboard."));
        assertTrue(shown.contains("Loggy report uploaded. Local copy: logs/loggy/report-"));
        assertTrue(shown.contains(url + " <open_url " + url + "> [copy] <copy_to_clipboard " + url + ">"));
        String uploaded = service.uploads.values().iterator().next();
        assertTrue(uploaded.startsWith("Loggy McLogface server report\nTarget: example\n"));
        assertTrue(uploaded.contains("Example (example) - WARN") && uploaded.contains("- WARN: example warning"));
        assertTrue(uploaded.contains("joined from [redacted IPv4] with --accessToken [redacted token]"));
        assertTrue(uploaded.contains("player joined from [redacted IPv4]"));
        // Takes the relative path printed after Local copy and checks that the saved file holds
        // exactly the uploaded text.
        String saved = shown.replaceAll("(?s).*Local copy: (\\S+)\n.*", "$1");
        assertEquals(uploaded, Files.readString(runDirectory.resolve(saved)));
    }

    @Test
    void refusals() throws Exception {
        run("/loggy report nope", "[error] Unknown Loggy report target: nope");
        // A one-second upload delay keeps the first report running while the second command
        // arrives, so the second is refused.
        service.uploadDelaySeconds = 1;
        assertTrue(shows("Loggy report uploaded.", ignored -> {
            host.run("/loggy report minecraft");
            host.run("/loggy report all");
        }).contains("[error] A Loggy report is already in progress for this server."));
        service.uploadDelaySeconds = 0;
        // A separate server object is marked as stopping and the next command runs against it.
        MinecraftServer stopping = new MinecraftServer(runDirectory, List.of());
        LoggyCommands.serverStopping(stopping);
        shows("[error] This server is stopping; no report was started.",
            ignored -> host.dispatcher.execute("loggy report minecraft", new class_2168(stopping, host.player, 4)));
    }

    @Test
    void failuresSaveLocallyAndSaySo() throws Exception {
        int from = SEEN.toString(UTF_8).length();
        // Without regex filters the upload is skipped and the report is only saved locally.
        service.regexFilters = false;
        run("/loggy report minecraft", "[chat] Report saved locally; mclo.gs filters or limits could not be "
            + "verified, so upload was skipped. Saved report: logs/loggy/report-");
        service.regexFilters = true;
        service.uploadStatus = 503;
        run("/loggy report minecraft", "[chat] mclo.gs could not accept the report. Prepared report saved at logs/loggy/");
        service.uploadStatus = 200;
        // Nothing is expected to answer on port 1, so the same skip message appears; finally
        // restores the service URL for later tests.
        System.setProperty(MclogsClient.API_URL_PROPERTY, "http://localhost:1");
        try {
            run("/loggy report minecraft", "so upload was skipped. Saved report: logs/loggy/report-");
        } finally {
            System.setProperty(MclogsClient.API_URL_PROPERTY, "http://localhost:" + service.port());
        }
        // each failure is told once, with no second, false reply
        assertEquals(6, SEEN.toString(UTF_8).substring(from).lines().filter(line -> line.startsWith("[chat]")).count());
    }

    @Test
    void registeringAfterTheServerStartedIsRefused() {
        // The host started in the BeforeAll method, so registration is already closed whatever
        // order the tests run in.
        assertThrows(IllegalStateException.class, () -> Loggy.register(new ExampleProviderMod()));
    }
}
