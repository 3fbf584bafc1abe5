/*
 * Registers BcaGeneralProcessor's codec as a processor type under the id
 * cobblemon-additions:general in class_7923.field_41161.
 */
package io.mivotro.bca.registry;

import io.mivotro.bca.worldgen.BcaGeneralProcessor;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3828;
import net.minecraft.class_7923;

public class CobblemonAdditionsProcessors {

    public static final class_3828<BcaGeneralProcessor> GENERAL = class_2378.method_10230(
            class_7923.field_41161,
            class_2960.method_60655("cobblemon-additions", "general"),
            () -> BcaGeneralProcessor.CODEC
    );

    /**
     * Empty; calling it forces class initialization, which runs the registration of GENERAL above.
     */
    public static void init() {}
}
