/*
 * Tests MclogsGateway with a Transport whose fetchConfig and upload just hand back futures the
 * test controls, so no network is used and each reply or silence is chosen per test. The tests
 * check that only one prepared operation can be held at a time and what frees it, that local
 * redaction and remote filters are applied and checked, that deadlines fail stalled futures, and
 * how upload responses are judged.
 */
package io.github.galrenex.loggy.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gs.mclo.api.MclogsClient;
import gs.mclo.api.internal.filter.Filter;
import gs.mclo.api.internal.filter.FilterList;
import gs.mclo.api.internal.filter.RegexFilter;
import gs.mclo.api.response.Limits;

import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.TimeoutException;

import org.junit.jupiter.api.Test;

/** The gateway's rules, through a Transport in place of the network. */
class MclogsGatewayTest {
    /**
     * Heading, log note and log; prepared content joins them as heading, blank line, note line and
     * log, so the IPv4 address and the name are what redaction and filters must change.
     */
    private static final MclogsGateway.ReportDraft DRAFT =
        new MclogsGateway.ReportDraft("Loggy McLogface server report\n", "note", "from 10.0.0.1 as Steve\n");

    private static CompletableFuture<MclogsGateway.RemoteConfig> config(Filter... filters) {
        // Limits is filled through the library's own Gson with a 1000-byte, 100-line limit, which
        // DRAFT stays well within.
        Limits limits = new MclogsClient("test", "1", "1.21.1").gson().fromJson("{\"maxLength\":1000,\"maxLines\":100}", Limits.class);
        return CompletableFuture.completedFuture(new MclogsGateway.RemoteConfig(new FilterList(filters), limits));
    }

    private static MclogsGateway gateway(Duration deadline, CompletableFuture<MclogsGateway.RemoteConfig> config,
                                         CompletableFuture<String> upload) {
        return new MclogsGateway(new MclogsGateway.Transport() {
            @Override public CompletableFuture<MclogsGateway.RemoteConfig> fetchConfig() { return config; }
            // Ignores the content and timeout, so any TimeoutException seen must come from the
            // gateway's own deadline.
            @Override public CompletableFuture<String> upload(String content, MclogsGateway.RemoteConfig remote, Duration timeout) { return upload; }
        }, deadline);
    }

    private static Throwable failure(CompletableFuture<?> future) {
        return assertThrows(CompletionException.class, future::join).getCause();
    }

    @Test
    void oneOperationAtATime() {
        CompletableFuture<String> upload = new CompletableFuture<>();
        MclogsGateway gateway = gateway(Duration.ofSeconds(30), config(new RegexFilter("Steve", "****")), upload);
        MclogsGateway.Lease lease = gateway.prepareOperation(DRAFT).join();
        // Worked example: the IP goes through local redaction and the remote filter turns the name
        // into ****.
        assertEquals("Loggy McLogface server report\n\nnote\nfrom [redacted IPv4] as ****\n", lease.content());
        assertEquals("A Loggy report upload is already in progress.", failure(gateway.prepareOperation(DRAFT)).getMessage());
        CompletableFuture<String> url = lease.upload();
        upload.complete("https://mclo.gs/abc");
        assertEquals("https://mclo.gs/abc", url.join());
        // The completed upload freed the slot, and closing this unused lease frees it again for
        // the last call.
        gateway.prepareOperation(DRAFT).join().close();
        gateway.prepareOperation(DRAFT).join();
    }

    @Test
    void noRegexFilterOrALostHeadingIsRefused() {
        MclogsGateway gateway = gateway(Duration.ofSeconds(30), config(), null);
        // No filters at all is refused; getting the same message the second time shows a refused
        // preparation does not keep the operation slot.
        assertEquals("Could not safely apply mclo.gs filters.", failure(gateway.prepareOperation(DRAFT)).getMessage());
        assertEquals("Could not safely apply mclo.gs filters.", failure(gateway.prepareOperation(DRAFT)).getMessage());
        // Replacing Loggy with L changes the report's first line, which the gateway refuses.
        MclogsGateway cutting = gateway(Duration.ofSeconds(30), config(new RegexFilter("Loggy", "L")), null);
        assertEquals("Could not safely apply mclo.gs filters.", failure(cutting.prepareOperation(DRAFT)).getMessage());
    }

    @Test
    void deadlinesEndPreparationAndUpload() throws InterruptedException {
        // The config future never completes, so only the 200 ms deadline can end preparation.
        assertInstanceOf(TimeoutException.class, failure(gateway(Duration.ofMillis(200), new CompletableFuture<>(), null).prepareOperation(DRAFT)));
        CompletableFuture<String> upload = new CompletableFuture<>();
        // A filter that changes nothing, present only because a list without regex filters is
        // refused.
        MclogsGateway gateway = gateway(Duration.ofMillis(300), config(new RegexFilter("x", "x")), upload);
        assertInstanceOf(TimeoutException.class, failure(gateway.prepareOperation(DRAFT).join().upload()));
        CompletableFuture<MclogsGateway.Lease> again = gateway.prepareOperation(DRAFT);
        for (int wait = 0; wait < 50 && again.isCompletedExceptionally(); wait++) {
            Thread.sleep(10); // the flag is released just after the timer cancels the upload
            again = gateway.prepareOperation(DRAFT);
        }
        // The timed-out upload future is cancelled, and a new preparation succeeds once the slot
        // is free.
        assertTrue(upload.isCancelled() && !again.isCompletedExceptionally());
    }

    @Test
    void uploadResponsesAreChecked() {
        // Both 200 and 201 are accepted, and the second body shows that a missing success field is
        // not a refusal.
        assertEquals("https://mclo.gs/abc", MclogsGateway.LibraryTransport.parseUploadResponse(200,
            "{\"success\":true,\"id\":\"abc\",\"url\":\"https://mclo.gs/abc\"}"));
        assertEquals("https://mclo.gs/abc", MclogsGateway.LibraryTransport.parseUploadResponse(201, "{\"url\":\"https://mclo.gs/abc\"}"));
        // Each row is status code, response body and the expected exception message.
        String[][] refused = {{"500", "{\"url\":\"https://mclo.gs/abc\"}", "mclo.gs returned HTTP 500"},
            {"200", "not json {", "mclo.gs returned malformed JSON"},
            {"200", "{\"success\":false,\"url\":\"https://mclo.gs/abc\"}", "mclo.gs rejected the report"},
            {"200", "{\"success\":true,\"url\":\"http://example.com/abc\"}", "mclo.gs returned an invalid report link"}};
        for (String[] answer : refused) {
            assertEquals(answer[2], assertThrows(IllegalStateException.class,
                () -> MclogsGateway.LibraryTransport.parseUploadResponse(Integer.parseInt(answer[0]), answer[1])).getMessage());
        }
    }
}
