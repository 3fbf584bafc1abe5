// Stand-in for Minecraft 1.21.1's reload listener type (not named by this project): something the
// host runs over the resource manager when the data packs are (re)loaded.
package net.minecraft;

public interface DataReloadListener {
    void reload(class_3300 manager);
}
