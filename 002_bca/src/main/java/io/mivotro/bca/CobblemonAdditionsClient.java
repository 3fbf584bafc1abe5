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

public class CobblemonAdditionsClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {

        BlockRenderLayerMap.INSTANCE.putBlock(CobblemonAdditionsBlocks.POKEMON_SPAWNER, class_1921.method_23581());
        BlockRenderLayerMap.INSTANCE.putBlock(CobblemonAdditionsBlocks.POKEMON_TRIAL_SPAWNER, class_1921.method_23581());

        // When a custom-named item of this kind is used, send the targeted block and the item's name as the loot table to the server
        UseItemCallback.EVENT.register((user, world, hand) -> {
            if (world.method_8608()){
                if(user.method_5998(hand).method_31574(class_1802.field_8600) && !(user.method_5998(hand).method_57824(class_9334.field_49631) == null)) {
                    class_310 client = class_310.method_1551();
                    class_239 hit = client.field_1765;
                    switch (hit != null ? hit.method_17783() : null) {
                        case field_1332 -> {
                            class_3965 blockHit = (class_3965) hit;
                            class_2338 blockPos = blockHit.method_17777();

                            RaycastBlockC2SPayload payload = new RaycastBlockC2SPayload(blockPos, user.method_5998(hand).method_7964().method_54160());
                            ClientPlayNetworking.send(payload);
                        }
                        default -> {
                        }
                    }

                    return class_1271.method_22427(user.method_5998(hand));
                }
            }
            return class_1271.method_22430(user.method_5998(hand));
        });
    }

    public static String getCustomName(class_1799 stack) {
        class_2561 name = stack.method_57824(class_9334.field_49631);
        if (name != null) {
            return name.getString();
        }
        return null;
    }
}
