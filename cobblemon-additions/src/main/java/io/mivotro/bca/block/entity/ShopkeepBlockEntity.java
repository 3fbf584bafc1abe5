/*
 * Places a structure from a structure pool when the first ShopkeepBlockEntity ticks on the server.
 * Each tick fetches the bca:structures/general pool entry, and a static flag then lets only the
 * first call generate, at that entity's position.
 */
package io.mivotro.bca.block.entity;

import io.mivotro.bca.registry.CobblemonAdditionsBlockEntities;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3778;
import net.minecraft.class_3785;
import net.minecraft.class_5455;
import net.minecraft.class_6880;
import net.minecraft.class_7924;

public class ShopkeepBlockEntity extends class_2586 {
    /**
     * Static, so one flag covers all instances and worlds in the process, and nothing shown resets
     * it.
     */
    private static boolean doOnce = false;

    public ShopkeepBlockEntity(class_2338 pos, class_2680 state) {
        super(CobblemonAdditionsBlockEntities.SHOPKEEP_BLOCK_ENTITY, pos, state);
    }

    // Generates the structure pool once per game session, server side only
    public static void tick(class_1937 world, class_2338 blockPos, class_2680 blockState, ShopkeepBlockEntity entity) {
        // Returns when world.field_9236 is set, so the class_3218 cast below is reached only
        // otherwise.
        if (world.field_9236) {
            return;
        }
        class_3218 serverWorld = (class_3218) world;
        class_5455 drm = serverWorld.method_30349();
        class_2378<class_3785> registry = drm.method_30530(class_7924.field_41249);
        class_6880<class_3785> registryEntry = registry.method_55841(class_2960.method_60654("bca:structures/general")).get();

        if (!doOnce) {
            class_3778.method_43729(
                    serverWorld,
                    registryEntry,
                    class_2960.method_60654("general_structures/the_summer_cottage"),
                    1,
                    blockPos,
                    false
            );
            // Set once the call returns, whatever it yields, so later ticks of any entity skip
            // generation.
            doOnce = true;
        }
    }
}
