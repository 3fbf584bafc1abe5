package io.mivotro.bca.loot;

import io.mivotro.bca.util.ModCompat;

import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableSource;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_44;
import net.minecraft.class_52;
import net.minecraft.class_5321;
import net.minecraft.class_55;
import net.minecraft.class_5662;
import net.minecraft.class_7225;
import net.minecraft.class_77;
import net.minecraft.class_7923;

public class ModifyLootTables {

    public static void init(){
        LootTableEvents.MODIFY.register((key, tableBuilder, source, registries) ->
                modifyLootTable(key, tableBuilder, source, registries));
    }

    private static void modifyLootTable(class_5321<class_52> key, class_52.class_53 tableBuilder, LootTableSource source, class_7225.class_7874 registries) {
        if (source.name().equals("VANILLA")) {
            return;
        }

        if (keyCheck(key, "bca:general/attic")) { //Attic
            class_55.class_56 poolBuilder = class_55.method_347()
                    .method_352(new class_5662(new class_44(0.0F), new class_44(1.0F)));
            if (ModCompat.sophisticatedBackpacks) { poolBuilder.method_351(class_77.method_411(class_7923.field_41178.method_10223(class_2960.method_60654("sophisticatedbackpacks:upgrade_base"))).method_437(1)); }
            if (ModCompat.cobblenav) { poolBuilder.method_351(class_77.method_411(class_7923.field_41178.method_10223(class_2960.method_60654("cobblenav:pokenav_item_base"))).method_437(1)); }
            if (ModCompat.travelersbackpack) { poolBuilder.method_351(class_77.method_411(class_7923.field_41178.method_10223(class_2960.method_60654("travelersbackpack:iron_tier_upgrade"))).method_437(1)); }
            poolBuilder.method_351(class_77.method_411(class_1802.field_8162).method_437(4));
            tableBuilder.method_336(poolBuilder);
        }
        if (keyCheck(key, "bca:general/bedroom")) { //Bedroom
            class_55.class_56 poolBuilder = class_55.method_347()
                    .method_352(new class_5662(new class_44(0.0F), new class_44(1.0F)));
            if (ModCompat.sophisticatedBackpacks) { poolBuilder.method_351(class_77.method_411(class_7923.field_41178.method_10223(class_2960.method_60654("sophisticatedbackpacks:backpack"))).method_437(1)); }
            if (ModCompat.cobblenav) { poolBuilder.method_351(class_77.method_411(class_7923.field_41178.method_10223(class_2960.method_60654("cobblenav:pokenav_item_base"))).method_437(1)); }
            if (ModCompat.travelersbackpack) { poolBuilder.method_351(class_77.method_411(class_7923.field_41178.method_10223(class_2960.method_60654("travelersbackpack:iron"))).method_437(1)); }
            if (ModCompat.waystones) { poolBuilder.method_351(class_77.method_411(class_7923.field_41178.method_10223(class_2960.method_60654("waystones:warp_scroll"))).method_437(2)); }
            poolBuilder.method_351(class_77.method_411(class_1802.field_8162).method_437(6));
            tableBuilder.method_336(poolBuilder);
        }
        if (keyCheck(key, "bca:general/kitchen")) { //Kitchen
            class_55.class_56 poolBuilder = class_55.method_347()
                    .method_352(new class_5662(new class_44(0.0F), new class_44(1.0F)));
            if (ModCompat.sophisticatedBackpacks) { poolBuilder.method_351(class_77.method_411(class_7923.field_41178.method_10223(class_2960.method_60654("sophisticatedbackpacks:backpack"))).method_437(1)); }
            if (ModCompat.cobblenav) { poolBuilder.method_351(class_77.method_411(class_7923.field_41178.method_10223(class_2960.method_60654("cobblenav:pokefinder_item_black"))).method_437(1)); }
            if (ModCompat.travelersbackpack) { poolBuilder.method_351(class_77.method_411(class_7923.field_41178.method_10223(class_2960.method_60654("travelersbackpack:red_sleeping_bag"))).method_437(2)); }
            poolBuilder.method_351(class_77.method_411(class_1802.field_8162).method_437(8));
            tableBuilder.method_336(poolBuilder);
        }
        if (keyCheck(key, "bca:general/pokecenter")) { //Pokemon Center
            class_55.class_56 poolBuilder = class_55.method_347()
                    .method_352(new class_5662(new class_44(0.0F), new class_44(1.0F)));
            if (ModCompat.sophisticatedBackpacks) { poolBuilder.method_351(class_77.method_411(class_7923.field_41178.method_10223(class_2960.method_60654("sophisticatedbackpacks:upgrade_base"))).method_437(4))
                                                               .method_351(class_77.method_411(class_7923.field_41178.method_10223(class_2960.method_60654("sophisticatedbackpacks:backpack"))).method_437(1)); }
            if (ModCompat.cobblenav) { poolBuilder.method_351(class_77.method_411(class_7923.field_41178.method_10223(class_2960.method_60654("cobblenav:pokenav_item_base"))).method_437(1)); }
            if (ModCompat.travelersbackpack) { poolBuilder.method_351(class_77.method_411(class_7923.field_41178.method_10223(class_2960.method_60654("travelersbackpack:iron_tier_upgrade"))).method_437(1)); }
            poolBuilder.method_351(class_77.method_411(class_1802.field_8162).method_437(4));
            tableBuilder.method_336(poolBuilder);
        }
        if (keyCheck(key, "bca:general/sittingroom")) { //Sitting Room
            class_55.class_56 poolBuilder = class_55.method_347()
                    .method_352(new class_5662(new class_44(0.0F), new class_44(1.0F)));
            if (ModCompat.sophisticatedBackpacks) { poolBuilder.method_351(class_77.method_411(class_7923.field_41178.method_10223(class_2960.method_60654("sophisticatedbackpacks:upgrade_base"))).method_437(1)); }
            if (ModCompat.cobblenav) { poolBuilder.method_351(class_77.method_411(class_7923.field_41178.method_10223(class_2960.method_60654("cobblenav:pokenav_item_base"))).method_437(1)); }
            if (ModCompat.travelersbackpack) { poolBuilder.method_351(class_77.method_411(class_7923.field_41178.method_10223(class_2960.method_60654("travelersbackpack:iron_tier_upgrade"))).method_437(1)); }
            poolBuilder.method_351(class_77.method_411(class_1802.field_8162).method_437(8));
            tableBuilder.method_336(poolBuilder);
        }
    }

    private static boolean keyCheck(class_5321<class_52> key, String id) {
        return key.method_29177().equals(class_2960.method_60654(id));
    }


}
