/*
 * Client-side setup that registers a render layer for the two spawner blocks and hooks item use.
 * On the client, using an item that matches class_1802.field_8600 and carries a custom name reads
 * the block currently under the crosshair. It then sends a RaycastBlockC2SPayload holding that
 * block's position and the name as a loot table key. The server half is handled by
 * RaycastReceiver.
 */
package io.mivotro.bca;

import io.mivotro.bca.net.packet.RaycastBlockC2SPayload;
import io.mivotro.bca.registry.CobblemonAdditionsBlocks;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.class_1271;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_9334;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CobblemonAdditionsClient implements ClientModInitializer {
    public static final Logger LOGGER = LoggerFactory.getLogger(CobblemonAdditionsClient.class);

    @Override
    public void onInitializeClient() {
        registerRenderLayers();
        registerItemUseHandler();

        LOGGER.info("Cobblemon Additions client initialized.");
    }

    private void registerRenderLayers() {
        // Both spawner blocks are mapped to the same layer, the one returned by
        // class_1921.method_23581.
        BlockRenderLayerMap.INSTANCE.putBlock(
                CobblemonAdditionsBlocks.POKEMON_SPAWNER,
                class_1921.method_23581());

        BlockRenderLayerMap.INSTANCE.putBlock(
                CobblemonAdditionsBlocks.POKEMON_TRIAL_SPAWNER,
                class_1921.method_23581());
    }

    private void registerItemUseHandler() {
        UseItemCallback.EVENT.register((user, world, hand) -> {
            // The callback runs on both sides; only the client performs the raycast, so the server
            // always passes the held stack on unchanged.
            if (!world.method_8608()) {
                // server-side: just pass the item along
                return class_1271.method_22430(user.method_5998(hand));
            }

            class_1799 held = user.method_5998(hand);
            return handleStickRaycast(held);
        });
    }

    /** Handles the stick + custom name logic on the client side. */
    private class_1271<class_1799> handleStickRaycast(class_1799 held) {
        String customName = getCustomName(held);
        // An unnamed item passes, and so does a named item of any other type, leaving normal use
        // untouched.
        if (!(held.method_31574(class_1802.field_8600) && customName != null)) {
            return class_1271.method_22430(held);
        }

        class_310 client = class_310.method_1551();
        // With no recorded target the use is still consumed, but nothing is sent.
        class_239 hit = client.field_1765;
        if (hit == null)
            return class_1271.method_22427(held);

        switch (hit.method_17783()) {
            case field_1333 -> LOGGER.debug("Raycast missed — no block targeted.");
            case field_1332 -> {
                class_3965 blockHit = (class_3965) hit;
                class_2338 pos = blockHit.method_17777();
                LOGGER.debug("Sending raycast packet for block {} with loot table '{}'",
                        pos, customName);

                // The name is sent exactly as displayed; the server lowercases and trims it before
                // looking it up.
                ClientPlayNetworking.send(new RaycastBlockC2SPayload(pos, customName));
            }
            default -> {
            }
        }

        // a named stick always consumes the use
        return class_1271.method_22427(held);
    }

    /**
     * Returns null when the stack lacks the component, and the client treats null as "not named".
     */
    public static String getCustomName(class_1799 stack) {
        @Nullable
        class_2561 name = stack.method_57824(class_9334.field_49631);
        return name != null ? name.getString() : null;
    }
}
