/*
 * Hooks the return of two methods on class_4970 to alter blocks whose state has ORIGIN set to
 * DUNGEON, but only while Config.waystonePolicy is NO_DROP. The break-progress hook scales the
 * computed value down, and the drops hook replaces the computed list with an empty one. Both hooks
 * share isDungeonWaystone and return early, leaving the normal result untouched, when either check
 * fails.
 */
package io.mivotro.bca.mixin.waystones;

import io.mivotro.bca.config.Config;
import io.mivotro.bca.config.ConfigData;

import java.util.List;

import net.blay09.mods.waystones.api.WaystoneOrigin;
import net.blay09.mods.waystones.block.WaystoneBlockBase;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_4970;
import net.minecraft.class_8567;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Slows breaking and suppresses drops for dungeon waystones under the NO_DROP policy.
 */
@Mixin(class_4970.class)
public class WaystoneBlockBaseMixin {

    @Inject(method = "getDestroyProgress", at = @At("RETURN"), cancellable = true)
    private void slowBreakForBcaWaystone(class_2680 state, class_1657 player, class_1922 level, class_2338 pos,
                                         CallbackInfoReturnable<Float> cir) {
        if (Config.waystonePolicy != ConfigData.WaystonePolicy.NO_DROP) return;
        if (!isDungeonWaystone(state)) return;
        // Progress per tick drops to one twentieth, so a block that took 10 ticks to break (0.1
        // per tick) now takes 200 (0.005 per tick).
        cir.setReturnValue(cir.getReturnValue() * 0.05f);
    }

    @Inject(method = "getDrops", at = @At("RETURN"), cancellable = true)
    private void suppressDropsForBcaWaystone(class_2680 state, class_8567.class_8568 builder,
                                             CallbackInfoReturnable<List<class_1799>> cir) {
        if (Config.waystonePolicy != ConfigData.WaystonePolicy.NO_DROP) return;
        if (!isDungeonWaystone(state)) return;
        cir.setReturnValue(List.of());
    }

    private static boolean isDungeonWaystone(class_2680 state) {
        // The first check on ORIGIN must pass before its value is read, so states without that
        // property give false here.
        return state.method_28498(WaystoneBlockBase.ORIGIN)
                && state.method_11654(WaystoneBlockBase.ORIGIN) == WaystoneOrigin.DUNGEON;
    }
}
