// Stand-in for Fabric API's IdentifiableResourceReloadListener (a reload listener with an id):
// only what this project calls.
package net.fabricmc.fabric.api.resource;

import net.minecraft.DataReloadListener;
import net.minecraft.class_2960;

public interface IdentifiableResourceReloadListener extends DataReloadListener {
    class_2960 getFabricId();
}
