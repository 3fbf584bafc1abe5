package io.mivotro.bca.mixin;

import net.minecraft.class_1799;
import net.minecraft.class_2586;
import net.minecraft.class_2619;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Allows the jukebox's {@code setTheItem} to store an item when the block
 * entity has no level yet, by writing the field directly.
 *
 * <p>When a level is present, vanilla runs unchanged.
 */
@Mixin(class_2619.class)
public abstract class JukeboxBlockEntityMixin {

    /**
     * Shadowed so the item can be stored without going through the rest of setTheItem.
     */
    @Shadow private class_1799 field_46507;

    @Inject(method = "setTheItem", at = @At("HEAD"), cancellable = true)
    private void bca$setItemWithoutLevel(class_1799 stack, CallbackInfo ci) {
        class_2586 self = (class_2586) (Object) this;
        // Only a null result is intercepted; otherwise the original method runs as normal.
        if (self.method_10997() == null) {
            this.field_46507 = stack;
            // Cancelling at HEAD skips the whole original body, so only the field write takes
            // effect.
            ci.cancel();
        }
    }
}
