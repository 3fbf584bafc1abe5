// Stand-in for Minecraft 1.21.1's class_3828 (a structure processor type: the codec of its
// processors), registered in class_7923.field_41161: only what this project calls.
package net.minecraft;

import com.mojang.serialization.MapCodec;

@FunctionalInterface
public interface class_3828<P extends class_3491> {
    MapCodec<P> codec();
}
