// Stand-in for Minecraft 1.21.1's data pack manager (what MinecraftServer.method_3836 returns):
// only the enabled packs, in stack order.
package net.minecraft;

import java.util.Collection;
import java.util.List;

public final class DataPackList {
    private final List<class_3288> enabled;

    public DataPackList(List<class_3288> enabled) {
        this.enabled = List.copyOf(enabled);
    }

    /** The enabled packs. */
    public Collection<class_3288> method_14444() {
        return enabled;
    }
}
