/*
 * Record that carries a class_2338 position and a table name string, tagged with the
 * mod-namespaced "raycast_block" identifier. CODEC reads and writes the two fields and rebuilds
 * the record, and method_56479 hands back ID so this payload is tied to that identifier.
 */
package io.mivotro.bca.net.packet;

import io.mivotro.bca.CobblemonAdditions;

import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record RaycastBlockC2SPayload(class_2338 pos, String table) implements class_8710 {
    public static final class_2960 RAYCAST_BLOCK_ID = class_2960.method_60655(CobblemonAdditions.MOD_ID, "raycast_block");
    public static final class_8710.class_9154<RaycastBlockC2SPayload> ID = new class_8710.class_9154<>(RAYCAST_BLOCK_ID);
    /**
     * Each getter is paired with its stream codec in the same order as the record's components,
     * pos then table, so the constructor reference at the end receives the decoded values in
     * matching order.
     */
    public static final class_9139<class_9129, RaycastBlockC2SPayload> CODEC = class_9139.method_56435(
            class_2338.field_48404, RaycastBlockC2SPayload::pos,
            class_9135.field_48554, RaycastBlockC2SPayload::table,
            RaycastBlockC2SPayload::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
