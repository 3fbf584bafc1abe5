/*
 * Turns a report draft into filtered text and uploads it to mclo.gs, allowing one operation per
 * gateway at a time under a single deadline. prepareOperation takes the busy flag, asks the
 * Transport for the remote filters and limits, then fits, redacts and filters the draft and hands
 * back a Lease holding the final content. The Lease owns the busy flag: it is released when its
 * upload finishes or when close is called, so callers must do one of these. The deadline is
 * measured from the start of preparation and also covers the upload. LibraryTransport is the
 * network-backed Transport behind the shared static instance.
 */
package io.github.galrenex.loggy.internal;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import gs.mclo.api.Log;
import gs.mclo.api.MclogsClient;
import gs.mclo.api.internal.RequestBuilder;
import gs.mclo.api.internal.filter.Filter;
import gs.mclo.api.internal.filter.FilterList;
import gs.mclo.api.internal.filter.RegexFilter;
import gs.mclo.api.response.Limits;
import gs.mclo.api.response.UploadLogResponse;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

/** Raw mclo.gs filter/limit retrieval and upload with one-operation concurrency and a fixed deadline. */
final class MclogsGateway {
    /**
     * Total budget for preparation plus upload; the upload receives whatever remains of it.
     */
    private static final Duration DEADLINE = Duration.ofSeconds(30);
    /**
     * Per-request timeout for each of the two configuration GETs.
     */
    private static final Duration REQUEST_TIMEOUT = Duration.ofSeconds(20);
    private static final String MINECRAFT_VERSION = "1.21.1";
    /**
     * Gateway behind the static prepare entry point, so every caller of prepare shares its busy
     * flag.
     */
    private static final MclogsGateway SHARED = new MclogsGateway(new LibraryTransport());
    /**
     * One daemon thread fires every deadline timeout for both preparation and upload.
     */
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "Loggy upload deadline"); thread.setDaemon(true); return thread;});
    /**
     * True from a successful compareAndSet in prepareOperation until preparation fails or the
     * resulting Lease finishes.
     */
    private final AtomicBoolean busy = new AtomicBoolean();
    private final Transport transport;
    private final Duration deadline;

    /**
     * Seam for the network: LibraryTransport talks to mclo.gs, and the two-argument constructor
     * accepts any other implementation with a chosen deadline.
     */
    interface Transport {
        CompletableFuture<RemoteConfig> fetchConfig();
        CompletableFuture<String> upload(String content, RemoteConfig config, Duration timeout);
    }

    record RemoteConfig(FilterList filters, Limits limits) {}
    record ReportDraft(String diagnostics, String logNote, String log) {}

    MclogsGateway(Transport transport) { this(transport, DEADLINE); }
    MclogsGateway(Transport transport, Duration deadline) {
        this.transport = Objects.requireNonNull(transport);
        this.deadline = Objects.requireNonNull(deadline);
    }

    /** Fetches both endpoints and freezes the final uploadable text. */
    static CompletableFuture<Lease> prepare(ReportDraft draft) { return SHARED.prepareOperation(draft); }

    CompletableFuture<Lease> prepareOperation(ReportDraft draft) {
        Objects.requireNonNull(draft, "draft");
        // A second operation fails at once instead of waiting, and nothing else is touched on that
        // path.
        if (!busy.compareAndSet(false, true)) return CompletableFuture.failedFuture(new IllegalStateException("A Loggy report upload is already in progress."));
        // Carried into the Lease so the upload only gets what is left of the deadline.
        long started = System.nanoTime();
        CompletableFuture<RemoteConfig> config;
        try { config = transport.fetchConfig(); } catch (RuntimeException failure) {  // a throwing transport must release the lock
            busy.set(false);
            return CompletableFuture.failedFuture(new IllegalStateException("Could not verify mclo.gs filters or limits."));
        }
        CompletableFuture<Lease> result = new CompletableFuture<>();
        // Every failure path inside this callback clears busy before failing result, so a failed
        // preparation does not leave the gateway locked.
        config.whenComplete((remote, failure) -> {
            if (failure != null) { busy.set(false); result.completeExceptionally(new IllegalStateException("Could not verify mclo.gs filters or limits.")); return; }
            try {
                // Rechecked here even though LibraryTransport validates filters too, so any
                // Transport that returns null, an empty list or only non-regex filters still
                // fails.
                if (remote == null || remote.filters() == null || remote.filters().getFilters() == null
                        || Arrays.stream(remote.filters().getFilters()).noneMatch(RegexFilter.class::isInstance))
                    throw new IllegalStateException("Remote filters contain no redaction rules"); // never upload without redaction rules
                // Order matters: the draft is first fit to the service's length and line limits,
                // then passed through LocalRedactor, then through the remote filters, and finally
                // handed to enforceFiltered with the same limits, since filtering happens after
                // the first fit.
                String content = ReportText.fit(draft.diagnostics(), draft.logNote(), draft.log(),
                    remote.limits().getMaxLength(), remote.limits().getMaxLines());
                content = LocalRedactor.redact(content);
                content = apply(remote.filters(), content);
                content = ReportText.enforceFiltered(content, draft.logNote(), remote.limits().getMaxLength(), remote.limits().getMaxLines());
                // Any IllegalStateException thrown here lands in the catch below, which frees
                // busy.
                if (!content.startsWith("Loggy McLogface server report")) throw new IllegalStateException("Report heading was lost");
                // If the deadline timer already failed result, complete returns false and the
                // unused lease is closed, which is what releases busy after a timeout during
                // preparation.
                Lease lease = new Lease(content, remote, started); if (!result.complete(lease)) lease.close();
            } catch (Exception invalidFilters) {
                busy.set(false);
                // The specific cause is dropped; callers see one message for every fetch-to-filter
                // failure after the config arrives.
                result.completeExceptionally(new IllegalStateException("Could not safely apply mclo.gs filters."));
            }
        });
        // The timer only fails result and does not cancel config, so busy stays set until config
        // completes and the callback above releases it.
        TIMER.schedule(() -> result.completeExceptionally(new TimeoutException("mclo.gs preparation exceeded its deadline")),
            deadline.toMillis(), TimeUnit.MILLISECONDS);
        return result;
    }

    /**
     * Applies the remote filter list to content through Log.getContent and rejects any result that
     * is null, blank or no longer starts with the report heading.
     */
    private static String apply(FilterList filters, String content) throws IOException {
        Log log = new Log(content).setSource("Loggy McLogface");
        // Every unconfirmed filter result is treated as failure, so a partially filtered
        // report is never displayed, copied, or uploaded.
        String filtered = log.getContent(filters);
        if (filtered == null || filtered.isBlank() || !filtered.startsWith("Loggy McLogface server report"))
            throw new IllegalStateException("Filter response removed the report heading");
        return filtered;
    }

    /**
     * Holds the frozen text and config for one upload and owns the gateway's busy flag; finished
     * makes the release happen once, whether upload completion or close comes first.
     */
    final class Lease implements AutoCloseable {
        private final String content; private final RemoteConfig config; private final long started;
        private final AtomicBoolean finished = new AtomicBoolean();
        private Lease(String content, RemoteConfig config, long started) { this.content = content; this.config = config; this.started = started; }
        String content() { return content; }

        /**
         * A finished upload sets finished, so any later call fails immediately.
         */
        CompletableFuture<String> upload() {
            if (finished.get()) return CompletableFuture.failedFuture(new IllegalStateException("Upload operation is closed"));
            // Example: with the 30 second deadline and 12 seconds spent preparing, remainingNanos
            // is 18 seconds, which becomes both the HTTP timeout and the visible timer delay.
            long remainingNanos = deadline.toNanos() - (System.nanoTime() - started);
            // Past the deadline the lease closes itself, releasing busy without any network call.
            if (remainingNanos <= 0) { close(); return CompletableFuture.failedFuture(new TimeoutException("mclo.gs upload exceeded its deadline")); }
            CompletableFuture<String> actual;
            try { actual = transport.upload(content, config, Duration.ofNanos(remainingNanos)); }
            catch (RuntimeException failure) { close(); return CompletableFuture.failedFuture(failure); }
            // Callers get visible rather than actual, so the deadline timer and link validation
            // can fail it independently of the transport.
            CompletableFuture<String> visible = new CompletableFuture<>();
            // If the timer wins, actual is cancelled; cancellation completes actual, which runs
            // the whenComplete below and releases busy.
            TIMER.schedule(() -> { if (visible.completeExceptionally(new TimeoutException("mclo.gs upload exceeded its deadline"))) actual.cancel(true); },
                remainingNanos, TimeUnit.NANOSECONDS);
            // The finally block releases busy on every outcome; after a timeout visible is already
            // failed, so completing it again is ignored.
            actual.whenComplete((url, failure) -> {
                try {
                    if (failure != null) visible.completeExceptionally(failure);
                    else if (url == null || !url.startsWith("https://mclo.gs/")) visible.completeExceptionally(new IllegalStateException("mclo.gs returned an invalid report link"));
                    else visible.complete(url);
                } finally { if (finished.compareAndSet(false, true)) busy.set(false); }
            });
            return visible;
        }

        /**
         * A second call, or a call after the upload finished, does nothing because finished is
         * already set.
         */
        @Override public void close() { if (finished.compareAndSet(false, true)) busy.set(false); }
    }

    /**
     * Network Transport built on the mclo.gs library and the JDK HttpClient: CLIENT supplies URLs
     * and the Gson instance, HTTP sends the requests.
     */
    static final class LibraryTransport implements Transport {
        private static final MclogsClient CLIENT = new MclogsClient("Loggy McLogface", "1", MINECRAFT_VERSION);
        /**
         * Shared client with a 10 second connect timeout; read timeouts are set per request.
         */
        private static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();

        /**
         * Both GETs start at once and allOf waits for both, so the join calls inside do not block;
         * failures are wrapped in CompletionException so the returned future fails with the inner
         * IllegalStateException as its cause.
         */
        @Override public CompletableFuture<RemoteConfig> fetchConfig() {
            CompletableFuture<String> filters = get(CLIENT.getInstance().getFiltersUrl());
            CompletableFuture<String> limits = get(CLIENT.getInstance().getStorageLimitUrl());
            return CompletableFuture.allOf(filters, limits).thenApply(ignored -> {
                JsonElement filterJson = JsonParser.parseString(filters.join());
                if (!filterJson.isJsonArray()) throw new CompletionException(new IllegalStateException("Malformed filter response"));
                Filter[] filterArray = CLIENT.gson().fromJson(filterJson, Filter[].class);
                if (filterArray == null || filterArray.length == 0
                        || Arrays.stream(filterArray).noneMatch(RegexFilter.class::isInstance))
                    throw new CompletionException(new IllegalStateException("Remote filters contain no redaction rules"));
                Limits serviceLimits = CLIENT.gson().fromJson(limits.join(), Limits.class);
                // Zero or negative limits are rejected here, before prepareOperation passes them
                // to ReportText.
                if (serviceLimits == null || serviceLimits.getMaxLength() <= 0 || serviceLimits.getMaxLines() <= 0)
                    throw new CompletionException(new IllegalStateException("Malformed storage limits"));
                return new RemoteConfig(new FilterList(filterArray), serviceLimits);
            });
        }

        @Override public CompletableFuture<String> upload(String content, RemoteConfig config, Duration timeout) {
            try {
                RequestBuilder builder = new RequestBuilder(CLIENT.gson());
                builder.setProjectName("Loggy McLogface");
                builder.setProjectVersion("1");
                builder.setMinecraftVersion(MINECRAFT_VERSION);
                HttpRequest base = builder.uploadRequest(CLIENT.getInstance().getLogUploadUrl(),
                    new Log(content).setSource("Loggy McLogface"), config.filters());
                // Copies every header of the library-built request, since the filter accepts all,
                // and adds the caller's remaining-deadline timeout.
                HttpRequest request = HttpRequest.newBuilder(base, (name, value) -> true).timeout(timeout).build();
                return HTTP.sendAsync(request, HttpResponse.BodyHandlers.ofString()).thenApply(response ->
                    parseUploadResponse(response.statusCode(), response.body()));
            } catch (Exception error) { return CompletableFuture.failedFuture(error); }
        }

        static String parseUploadResponse(int status, String body) {
            if (status < 200 || status >= 300) throw new IllegalStateException("mclo.gs returned HTTP " + status);
            JsonElement json;
            try { json = JsonParser.parseString(body); }
            catch (RuntimeException malformed) { throw new IllegalStateException("mclo.gs returned malformed JSON"); }
            // A missing "success" field is accepted; a present one must be a true primitive.
            if (!json.isJsonObject() || (json.getAsJsonObject().has("success")
                    && (!json.getAsJsonObject().get("success").isJsonPrimitive() || !json.getAsJsonObject().get("success").getAsBoolean())))
                throw new IllegalStateException("mclo.gs rejected the report");
            UploadLogResponse parsed;
            try { parsed = CLIENT.gson().fromJson(json, UploadLogResponse.class); }
            catch (RuntimeException malformed) { throw new IllegalStateException("mclo.gs returned an invalid response"); }
            if (parsed == null || parsed.getUrl() == null || !parsed.getUrl().startsWith("https://mclo.gs/"))
                throw new IllegalStateException("mclo.gs returned an invalid report link");
            return parsed.getUrl();
        }

        /**
         * JSON GET with the 20 second request timeout; any non-2xx status fails the future with
         * the status in its message.
         */
        private static CompletableFuture<String> get(String url) {
            HttpRequest request = HttpRequest.newBuilder(URI.create(url)).timeout(REQUEST_TIMEOUT)
                .header("Accept", "application/json")
                .header("User-Agent", "Loggy McLogface/1 (Minecraft " + MINECRAFT_VERSION + ")")
                .GET().build();
            return HTTP.sendAsync(request, HttpResponse.BodyHandlers.ofString()).thenApply(response -> {
                if (response.statusCode() < 200 || response.statusCode() >= 300)
                    throw new CompletionException(new IllegalStateException("mclo.gs returned HTTP " + response.statusCode()));
                return response.body();
            });
        }
    }
}
