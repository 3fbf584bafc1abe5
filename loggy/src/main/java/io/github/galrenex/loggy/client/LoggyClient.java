/*
 * Client receiver for the report-ready payload. It passes the payload's URL to
 * field_1774.method_1455 and posts a confirmation to the player through method_7353. If either
 * call throws a RuntimeException, the failure is logged at debug level and the player is pointed
 * to the report's [copy] button instead, so delivery of the link never depends on this step.
 */
package io.github.galrenex.loggy.client;

import io.github.galrenex.loggy.internal.ReportReadyPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Client-side handler for Loggy's optional clipboard notification. */
@Environment(EnvType.CLIENT)
public final class LoggyClient implements ClientModInitializer {
    private static final Logger LOGGER = LoggerFactory.getLogger("Loggy");

    @Override
    public void onInitializeClient() {
        // The receiver is global, so it covers every play connection rather than one session.
        ClientPlayNetworking.registerGlobalReceiver(
            ReportReadyPayload.TYPE,
            (payload, context) -> {
                try {
                    context.client().field_1774.method_1455(payload.url());
                    context.player().method_7353(
                        class_2561.method_43470("Loggy report link copied to clipboard."),
                        false
                    );
                } catch (RuntimeException clipboardFailure) {
                    // Clipboard access is secondary; report delivery already
                    // succeeded.
                    LOGGER.debug("Could not copy Loggy report link", clipboardFailure);
                    context.player().method_7353(
                        class_2561.method_43470("Clipboard copy failed; use the report's [copy] button."),
                        false
                    );
                }
            }
        );
    }
}
