/*
 * Registers two entries in class_7923.field_49658 under the mod's namespace: "spawner", built with
 * Codec.STRING over String, and "vert_offset", built with Codec.INT over Integer.
 */
package io.mivotro.bca.registry;

import com.mojang.serialization.Codec;

import io.mivotro.bca.CobblemonAdditions;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_9331;

public class CobblemonAdditionsComponents {
    /**
     * Empty on purpose: calling it loads the class, and that runs the static initializers below,
     * which do the registering.
     */
    public static void init() {}

    public static final class_9331<?> SPAWNER = class_2378.method_10230(class_7923.field_49658, class_2960.method_60655(CobblemonAdditions.MOD_ID, "spawner"),
            class_9331.<String>method_57873().method_57881(Codec.STRING).method_57880());
    public static final class_9331<?> VERT_OFFSET = class_2378.method_10230(class_7923.field_49658, class_2960.method_60655(CobblemonAdditions.MOD_ID, "vert_offset"),
            class_9331.<Integer>method_57873().method_57881(Codec.INT).method_57880());
}
