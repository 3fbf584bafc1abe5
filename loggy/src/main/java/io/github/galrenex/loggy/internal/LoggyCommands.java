/*
 * Implements /loggy. It can list targets, or run a report that is collected synchronously in the
 * command and then prepared, saved and uploaded on a two-thread daemon pool. ACTIVE allows one
 * report per server at a time, and STOPPED marks servers whose stopping callback ran. The
 * completion paths of a started report all go through dispatch, which clears both marks and shows
 * the final message on the server thread, or drops it once the server is stopping. Failures at
 * each async stage become a user-facing message rather than propagating.
 */
package io.github.galrenex.loggy.internal;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import io.github.galrenex.loggy.api.Loggy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeoutException;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_3222;
import net.minecraft.class_5250;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LoggyCommands {
    private static final Logger LOGGER = LoggerFactory.getLogger("Loggy");
    /**
     * Servers with a report in flight. A failed add is the in-progress check in report, and each
     * exit path removes the server again.
     */
    private static final Set<MinecraftServer> ACTIVE = ConcurrentHashMap.newKeySet();
    // Servers whose stopping callback has run.
    private static final Set<MinecraftServer> STOPPED = Collections.synchronizedSet(
        Collections.newSetFromMap(new WeakHashMap<>()));
    /**
     * Two daemon threads run the worker task and every async continuation, so the pool does not
     * keep the JVM alive at shutdown.
     */
    private static final ExecutorService WORKERS = Executors.newFixedThreadPool(2, task -> {
        Thread thread = new Thread(task, "Loggy report worker");
        thread.setDaemon(true);
        return thread;
    });

    private LoggyCommands() {
    }

    /**
     * The bare command prints usage. The root node's method_9259(2) check gates every subcommand.
     * Target suggestions come from targetIds at request time.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("loggy")
            .requires(source -> source.method_9259(2))
            .executes(context -> usage(context.getSource()))
            .then(class_2170.method_9247("list")
                .executes(context -> list(context.getSource()))
            )
            .then(class_2170.method_9247("report")
                .then(class_2170.method_9244("target", StringArgumentType.word())
                    .suggests((context, builder) -> class_2172.method_9265(targetIds(), builder))
                    .executes(context -> report(
                        context.getSource(),
                        StringArgumentType.getString(context, "target")
                    ))
                )
            )
        );
    }

    /**
     * Marks the server so report refuses new work and dispatch drops pending messages. STOPPED is
     * weak-keyed, so an entry that is never cleared does not keep the server object alive.
     */
    public static void serverStopping(MinecraftServer server) {
        STOPPED.add(server);
        ACTIVE.remove(server);
    }

    /**
     * Fixed order: minecraft, then provider ids in snapshot order, then all; for example, one
     * provider foo gives [minecraft, foo, all].
     */
    private static List<String> targetIds() {
        List<String> ids = new ArrayList<>();
        ids.add("minecraft");
        LoggyAccess.providers().stream().map(ProviderRegistry.Registration::id).forEach(ids::add);
        ids.add("all");
        return ids;
    }

    private static int usage(class_2168 source) {
        source.method_9226(
            () -> class_2561.method_43470("Usage: /loggy list | /loggy report <minecraft|target|all>"),
            false
        );
        return 1;
    }

    /**
     * Lists targets in the same order as targetIds, formatting each provider as "id — displayName:
     * description".
     */
    private static int list(class_2168 source) {
        source.method_9226(() -> class_2561.method_43470("Loggy report targets:"), false);
        source.method_9226(
            () -> class_2561.method_43470("minecraft — Minecraft and environment diagnostics"),
            false
        );
        for (ProviderRegistry.Registration provider : LoggyAccess.providers()) {
            source.method_9226(
                () -> class_2561.method_43470(
                    provider.id() + " — " + provider.displayName() + ": " + provider.description()
                ),
                false
            );
        }
        source.method_9226(
            () -> class_2561.method_43470("all — Minecraft diagnostics and every registered provider"),
            false
        );
        return 1;
    }

    /**
     * Steps run in order: validate the target, claim ACTIVE, refuse if stopping, then collect.
     * Every early return after the claim removes the server from ACTIVE; otherwise later reports
     * would be refused until the server stops.
     */
    private static int report(class_2168 source, String target) {
        MinecraftServer server = source.method_9211();
        // Only exact, case-sensitive matches pass; for example, Foo is rejected when only foo is
        // registered.
        if (!target.equals("minecraft")
            && !target.equals("all")
            && LoggyAccess.providers().stream().noneMatch(
                provider -> provider.id().equals(target))) {
            source.method_9213(class_2561.method_43470("Unknown Loggy report target: " + target));
            return 0;
        }
        // add on the concurrent key set is atomic, so of two simultaneous commands only one claims
        // the server.
        if (!ACTIVE.add(server)) {
            source.method_9213(class_2561.method_43470("A Loggy report is already in progress for this server."));
            return 0;
        }
        // Reject reports once the server has begun stopping.
        if (STOPPED.contains(server)) {
            // Releases the claim just taken.
            ACTIVE.remove(server);
            source.method_9213(class_2561.method_43470("This server is stopping; no report was started."));
            return 0;
        }
        ReportCollection collection;
        try {
            // Providers are gathered here on the command's thread before any worker starts. A
            // RuntimeException releases the claim and is logged.
            collection = ReportCollector.collect(server, target);
        } catch (RuntimeException failure) {
            ACTIVE.remove(server);
            LOGGER.error("Could not collect Loggy report for target {}", target, failure);
            source.method_9213(class_2561.method_43470("Loggy could not collect the report. See the local server log."));
            return 0;
        }
        source.method_9226(
            () -> class_2561.method_43470("Collecting diagnostics and preparing the report…"),
            false
        );
        // The command returns 1 once the task is queued, and the outcome arrives later through
        // dispatch. exceptionally covers a throw that escapes prepareAndUpload's own catch.
        CompletableFuture.runAsync(() -> prepareAndUpload(server, source, collection), WORKERS)
            .exceptionally(failure -> {
                LOGGER.error("Loggy report worker failed", failure);
                complete(server, source, "Loggy report failed before upload. See the local server log.");
                return null;
            });
        return 1;
    }

    /**
     * Runs on a worker. It reads the log snapshot, builds the draft, then chains preparation and
     * upload, with each continuation on WORKERS. If preparation fails, a locally fitted and
     * redacted report is saved and the upload is skipped. Otherwise the prepared content is saved
     * first, so a local copy can exist even when the upload fails.
     */
    private static void prepareAndUpload(
        MinecraftServer server,
        class_2168 source,
        ReportCollection collection
    ) {
        try {
            CurrentLogSnapshot.Snapshot log = CurrentLogSnapshot.read(
                server.method_3831(), server.method_3816());
            MclogsGateway.ReportDraft draft = new MclogsGateway.ReportDraft(
                ReportText.diagnostics(collection, log.available()),
                log.note(),
                log.content()
            );
            // handleAsync runs for both outcomes; when preparationFailure is set, lease is null.
            MclogsGateway.prepare(draft).handleAsync((lease, preparationFailure) -> {
                try {
                    ReportPersistence.SavedReport saved = null;
                    if (preparationFailure != null) {
                        // Uses the limits 5,242,880 and 5,000 as given to ReportText.fit, then
                        // runs LocalRedactor, because mclo.gs filtering could not be relied on.
                        String fallback = ReportText.fit(
                            draft.diagnostics(),
                            draft.logNote(),
                            draft.log(),
                            5_242_880,
                            5_000
                        );
                        fallback = LocalRedactor.redact(fallback);
                        // A save failure is only logged; it leaves saved null and changes the
                        // reported message.
                        try {
                            saved = ReportPersistence.save(
                                server.method_3831(), collection.collectedAt(), fallback);
                        } catch (Exception saveFailure) {
                            LOGGER.warn("Could not save locally prepared Loggy report", saveFailure);
                        }
                        // Backslashes become slashes, so a relative path like a\b.txt is shown as
                        // a/b.txt.
                        String location = saved == null
                            ? " Local saving also failed."
                            : " Saved report: "
                                + saved.relativePath().toString().replace('\\', '/');
                        String reason = saved == null
                            ? "Local saving failed and mclo.gs filters or limits could not be verified; "
                                + "upload was skipped."
                            : "Report saved locally; mclo.gs filters or limits could not be verified, "
                                + "so upload was skipped.";
                        complete(server, source, reason + location);
                        return null;
                    }
                    // Save the prepared content before uploading it.
                    try {
                        // A failed save does not stop the upload; savedReport stays null and the
                        // messages mention the missing copy.
                        saved = ReportPersistence.save(
                            server.method_3831(), collection.collectedAt(), lease.content());
                    } catch (Exception saveFailure) {
                        LOGGER.warn("Could not save prepared Loggy report", saveFailure);
                    }
                    // Effectively final copy, so the upload callback can capture it.
                    ReportPersistence.SavedReport savedReport = saved;
                    lease.upload().handleAsync((url, uploadFailure) -> {
                        if (uploadFailure == null) {
                            String path = savedReport == null
                                ? " Local saving failed."
                                : " Local copy: "
                                    + savedReport.relativePath().toString().replace('\\', '/');
                            completeUpload(server, source, url, path);
                        } else {
                            // unwrap strips future wrapper layers, so
                            // CompletionException(TimeoutException) still yields the timeout
                            // message.
                            String reason = unwrap(uploadFailure) instanceof TimeoutException
                                ? "The mclo.gs request timed out."
                                : "mclo.gs could not accept the report.";
                            String path = savedReport == null
                                ? " Local saving also failed."
                                : " Prepared report saved at "
                                    + savedReport.relativePath().toString().replace('\\', '/') + ".";
                            complete(server, source, reason + path);
                        }
                        return null;
                    }, WORKERS).exceptionally(failure -> {
                        LOGGER.error("Loggy upload completion callback failed", failure);
                        complete(
                            server,
                            source,
                            "Loggy upload completion failed. See the local server log."
                        );
                        return null;
                    });
                } catch (RuntimeException callbackFailure) {
                    // A lease was obtained but later setup threw, so it is closed here because no
                    // upload callback will handle it.
                    if (lease != null) {
                        lease.close();
                    }
                    LOGGER.error("Could not prepare Loggy report persistence", callbackFailure);
                    complete(server, source, "Loggy could not prepare the local report. See the local server log.");
                }
                return null;
            }, WORKERS).exceptionally(failure -> {
                LOGGER.error("Loggy filter preparation callback failed", failure);
                complete(server, source, "Loggy could not prepare the report. See the local server log.");
                return null;
            });
        } catch (RuntimeException failure) {
            LOGGER.error("Loggy report worker failed", failure);
            complete(server, source, "Loggy report failed before upload. See the local server log.");
        }
    }

    /**
     * Unwraps only while the error is a CompletionException or ExecutionException with a cause.
     * For example, CompletionException → ExecutionException → IOException returns the IOException,
     * and a wrapper with no cause is returned unchanged.
     */
    private static Throwable unwrap(Throwable error) {
        while (error.getCause() != null
            && (error instanceof CompletionException || error instanceof ExecutionException)) {
            error = error.getCause();
        }
        return error;
    }

    private static void complete(
        MinecraftServer server,
        class_2168 source,
        String message
    ) {
        dispatch(server, source, () -> class_2561.method_43470(message));
    }

    /**
     * Runs on the server thread. It first tries the clipboard payload, then returns chat text with
     * the save path, the URL, and a [copy] part. The URL and [copy] each carry a class_2558 click
     * event with the URL and a hover label.
     */
    private static void completeUpload(
        MinecraftServer server,
        class_2168 source,
        String url,
        String path
    ) {
        dispatch(server, source, () -> {
            class_3222 player = source.method_44023();
            // A null player skips the payload, and so do clients without the receiver; they still
            // get the chat link.
            if (player != null && ServerPlayNetworking.canSend(player, ReportReadyPayload.TYPE)) {
                try {
                    ServerPlayNetworking.send(player, new ReportReadyPayload(url));
                } catch (RuntimeException notificationFailure) {
                    // The report is already uploaded; chat and console display
                    // remain the authoritative delivery path.
                    LOGGER.debug("Could not send Loggy clipboard notification", notificationFailure);
                }
            }
            class_5250 message = class_2561.method_43473()
                .method_10852(class_2561.method_43470("Loggy report uploaded." + path + "\n"))
                .method_10852(class_2561.method_43470(url).method_27694(style -> style
                    .method_10958(new class_2558(class_2558.class_2559.field_11749, url))
                    .method_10949(new class_2568(class_2568.class_5247.field_24342,
                        class_2561.method_43470("Open report")))))
                .method_10852(class_2561.method_43470(" "))
                .method_10852(class_2561.method_43470("[copy]").method_27694(style -> style
                    .method_10958(new class_2558(class_2558.class_2559.field_21462, url))
                    .method_10949(new class_2568(class_2568.class_5247.field_24342,
                        class_2561.method_43470("Copy report link")))));
            return message;
        });
    }

    /**
     * Final step of each started report. It clears ACTIVE and STOPPED for the server in every
     * branch and delivers the message on the server thread. A server already marked stopped gets
     * no message.
     */
    private static void dispatch(
        MinecraftServer server,
        class_2168 source,
        Supplier<class_2561> message
    ) {
        // Checked before queueing, so no task is scheduled for a server whose stopping callback
        // already ran.
        if (STOPPED.contains(server)) {
            ACTIVE.remove(server);
            STOPPED.remove(server);
            return;
        }
        try {
            // If scheduling itself throws, the catch below still clears both marks.
            server.execute(() -> {
                try {
                    // Rechecked on the server thread, because stopping may begin between queueing
                    // the task and running it.
                    if (STOPPED.contains(server)) {
                        return;
                    }
                    // The message supplier is evaluated here, on the server thread.
                    if (source != null) {
                        source.method_9226(message, false);
                    } else {
                        // With no source, the text goes to the log instead.
                        LOGGER.info("{}", message.get().getString());
                    }
                } catch (RuntimeException callbackFailure) {
                    LOGGER.debug(
                        "Loggy command source was no longer available",
                        callbackFailure
                    );
                } finally {
                    // finally clears the marks even when the source call throws, so the next
                    // report can start.
                    ACTIVE.remove(server);
                    STOPPED.remove(server);
                }
            });
        } catch (RuntimeException serverStopped) {
            ACTIVE.remove(server);
            STOPPED.remove(server);
        }
    }

    /**
     * Each call reads a fresh registry snapshot, so validation and listing reflect the registry at
     * that moment.
     */
    private static final class LoggyAccess {
        private LoggyAccess() {
        }

        private static List<ProviderRegistry.Registration> providers() {
            return Loggy.registry().snapshot();
        }
    }
}
