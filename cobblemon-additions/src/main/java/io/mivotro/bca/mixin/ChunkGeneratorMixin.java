/*
 * Hooks the end of the generateFeatures method of class_2794 through a Mixin injection; the
 * injected handler takes only the callback info and runs no statements.
 */
package io.mivotro.bca.mixin;

import net.minecraft.class_2794;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_2794.class)
public class ChunkGeneratorMixin {

    @Inject(at = @At("TAIL"), method = "generateFeatures")
    private void init(CallbackInfo info) {
    }

}
