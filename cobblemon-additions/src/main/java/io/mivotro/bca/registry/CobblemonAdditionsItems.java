/*
 * Builds a creative item group and registers it under the mod's "item_group" key. The group is
 * built when the class loads, but it enters the registry only when init runs.
 */
package io.mivotro.bca.registry;

import io.mivotro.bca.CobblemonAdditions;

import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.minecraft.class_1761;
import net.minecraft.class_1799;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7923;

public class CobblemonAdditionsItems {
    public static final class_5321<class_1761> BCA_ITEM_GROUP_KEY = class_5321.method_29179(class_7923.field_44687.method_30517(),
            class_2960.method_60655(CobblemonAdditions.MOD_ID, "item_group"));
    public static final class_1761 BCA_ITEM_GROUP = FabricItemGroup.builder()
            .method_47320(() -> new class_1799(class_7923.field_41178.method_10223(class_2960.method_60655("cobblemon", "pc"))))
            .method_47321(class_2561.method_43471("itemGroup.bca"))
            .method_47324();

    public static void init() {
        // Registers the already built group under BCA_ITEM_GROUP_KEY, which uses the same
        // registry's key so the two stay matched.
        class_2378.method_39197(class_7923.field_44687, BCA_ITEM_GROUP_KEY, BCA_ITEM_GROUP);
    }
}
