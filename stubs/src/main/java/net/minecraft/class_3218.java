// Stand-in for Minecraft 1.21.1's class_3218 (a world as the server runs it): only what this project
// calls, plus its chunk source, which the stand-in host sets from the data packs.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private WorldChunkSource chunkSource;

    public class_3218(MinecraftServer server, class_5455 registries) {
        super(false, server, registries);
    }

    public WorldChunkSource method_14178() {
        return chunkSource;
    }

    public void setChunkSource(WorldChunkSource chunkSource) {
        this.chunkSource = chunkSource;
    }
}
