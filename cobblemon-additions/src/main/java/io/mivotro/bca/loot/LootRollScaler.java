package io.mivotro.bca.loot;

import io.mivotro.bca.config.Config;
import io.mivotro.bca.mixin.LootPoolAccessor;
import io.mivotro.bca.mixin.UniformLootNumberProviderAccessor;

import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.minecraft.class_44;
import net.minecraft.class_5658;
import net.minecraft.class_5662;

/**
 * Multiplies the rolls of every pool of BCA's loot tables by
 * {@link Config#lootRollMultiplierPercent} as the tables load.
 */
public final class LootRollScaler {

    private static final String RESOURCE_NAMESPACE = "bca";

    private LootRollScaler() {}

    /** Registers the loot table listener. Called once from {@code CobblemonAdditions#onInitialize()}. */
    public static void init() {
        LootTableEvents.MODIFY.register((key, tableBuilder, source, registries) -> {
            if (!RESOURCE_NAMESPACE.equals(key.method_29177().method_12836())) return;
            // Read at load time, so the value from the config file applies.
            double percent = Config.lootRollMultiplierPercent;
            if (percent == 100.0) return;
            float factor = (float) (percent / 100.0);

            tableBuilder.modifyPools(pool -> {
                class_5658 rolls = ((LootPoolAccessor) (Object) pool.build()).getRolls();
                class_5658 scaled = scale(rolls, factor);
                if (scaled != null) pool.method_352(scaled);
            });
        });
    }

    /**
     * A constant is scaled by its value, a uniform by its min and max when both are constants;
     * any other kind gives null and keeps its rolls.
     */
    private static class_5658 scale(class_5658 rolls, float factor) {
        if (rolls instanceof class_44 constant) {
            return class_44.method_32448(constant.comp_1895() * factor);
        }
        if (rolls instanceof class_5662 uniform) {
            UniformLootNumberProviderAccessor bounds = (UniformLootNumberProviderAccessor) (Object) uniform;
            if (bounds.getMin() instanceof class_44 min && bounds.getMax() instanceof class_44 max) {
                return class_5662.method_32462(min.comp_1895() * factor, max.comp_1895() * factor);
            }
        }
        return null;
    }
}
