package io.mivotro.bca;

import io.mivotro.bca.loot.ModifyLootTables;
import io.mivotro.bca.net.packet.RaycastBlockC2SPayload;
import io.mivotro.bca.registry.CobblemonAdditionsBlockEntities;
import io.mivotro.bca.registry.CobblemonAdditionsBlocks;
import io.mivotro.bca.registry.CobblemonAdditionsComponents;
import io.mivotro.bca.registry.CobblemonAdditionsItems;
import io.mivotro.bca.util.ModCompat;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CobblemonAdditions implements ModInitializer {

    public static String MOD_ID = "bca";
    public static Logger LOGGER = LoggerFactory.getLogger("BCA");


    @Override
    public void onInitialize() {


        // BLOCKS, ITEMS & ENTITIES
        CobblemonAdditionsBlocks.init();
        CobblemonAdditionsItems.init();
        CobblemonAdditionsBlockEntities.init();

        //COMPONENTS
        CobblemonAdditionsComponents.init();

        //ModCompat
        ModCompat.init();

        //LOOT TABLES
        ModifyLootTables.init();

        raycastReceiver();
    }

    // Sets the loot table of the block entity the client pointed at
    private void raycastReceiver() {
        PayloadTypeRegistry.playC2S().register(RaycastBlockC2SPayload.ID, RaycastBlockC2SPayload.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(RaycastBlockC2SPayload.ID, (payload, context) -> {

            class_1937 world = context.player().method_37908();
            class_2586 block = world.method_8321(payload.pos());

            class_2487 nbtCompound = new class_2487();
            nbtCompound.method_10582("LootTable", payload.table());
            class_2680 blockState = block.method_10997().method_8320(payload.pos());
            block.method_58690(nbtCompound, world.method_30349());

            block.method_5431();
            block.method_10997().method_8413(payload.pos(), blockState, blockState, 1);
            context.player().method_43496(class_2561.method_43470("Replacing loot table:"));
            context.player().method_43496(class_2561.method_43470(block.method_11016().toString()));
            context.player().method_43496(class_2561.method_43470("Loot table: " + payload.table()));
        });
    }

}
