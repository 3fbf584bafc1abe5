// Stand-in for Waystones' WaystoneBlockBase (the waystone blocks): only what this project calls, the
// ORIGIN state property.
package net.blay09.mods.waystones.block;

import net.blay09.mods.waystones.api.WaystoneOrigin;
import net.minecraft.EnumStateProperty;
import net.minecraft.class_2248;
import net.minecraft.class_4970;

public class WaystoneBlockBase extends class_2248 {
    public static final EnumStateProperty<WaystoneOrigin> ORIGIN = new EnumStateProperty<>("origin", WaystoneOrigin.class);

    public WaystoneBlockBase(class_4970.class_2251 settings) {
        super(settings, ORIGIN);
    }
}
