// Stand-in for Minecraft 1.21.1's class_1937 (a world: blocks, block entities, the server that runs
// it): only what this project calls, plus setting blocks and ticking block entities for the stand-in
// host. Blocks never set are air; the whole world counts as loaded.
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

public class class_1937 implements class_4538 {
    /** Whether this is the client's copy of the world. */
    public final boolean field_9236;
    public final class_5819 field_9229 = class_5819.method_43047();

    @Nullable
    private final MinecraftServer server;
    private final class_5455 registries;
    private final Map<class_2338, class_2680> blocks = new LinkedHashMap<>();
    private final Map<class_2338, class_2586> blockEntities = new LinkedHashMap<>();

    public class_1937(boolean client, @Nullable MinecraftServer server, class_5455 registries) {
        this.field_9236 = client;
        this.server = server;
        this.registries = registries;
    }

    public boolean method_8608() {
        return field_9236;
    }

    /** Whether the chunk at pos is loaded. */
    public boolean method_22340(class_2338 pos) {
        return true;
    }

    /** Whether the player may change the block at pos; the stand-in world has no protected areas. */
    public boolean method_8505(class_1657 player, class_2338 pos) {
        return true;
    }

    @Nullable
    public class_2586 method_8321(class_2338 pos) {
        return blockEntities.get(pos);
    }

    public class_2680 method_8320(class_2338 pos) {
        return blocks.getOrDefault(pos, class_2246.AIR.defaultState());
    }

    /** Tells the clients that the block at pos changed. The stand-in host shows the world only
     *  through dump, so there is no one to tell. */
    public void method_8413(class_2338 pos, class_2680 oldState, class_2680 newState, int flags) {
    }

    @Override
    public class_5455 method_30349() {
        return registries;
    }

    /** The server that runs the world; null in the client's copy. */
    @Nullable
    public MinecraftServer method_8503() {
        return server;
    }

    /** Sets the block; a block with a block entity gets a new one, which is returned. */
    @Nullable
    public class_2586 setBlock(class_2338 pos, class_2680 state) {
        blockEntities.remove(pos);
        if (state.method_27852(class_2246.AIR)) {
            blocks.remove(pos);
            return null;
        }
        blocks.put(pos, state);
        if (state.method_26204() instanceof class_2237 block) {
            class_2586 blockEntity = block.method_10123(pos, state);
            if (blockEntity != null) {
                blockEntity.place(this, state);
                blockEntities.put(pos, blockEntity);
                return blockEntity;
            }
        }
        return null;
    }

    /** Runs the tickers of the block entities once. */
    public void tick() {
        for (class_2586 blockEntity : List.copyOf(blockEntities.values())) {
            tick(blockEntity);
        }
    }

    private <T extends class_2586> void tick(T blockEntity) {
        class_2680 state = method_8320(blockEntity.method_11016());
        if (state.method_26204() instanceof class_2237 block) {
            @SuppressWarnings("unchecked")
            class_5558<T> ticker = block.method_31645(this, state, (class_2591<T>) blockEntity.type());
            if (ticker != null) {
                ticker.tick(this, blockEntity.method_11016(), state, blockEntity);
            }
        }
    }

    /** The blocks that are not air, in the order they were set. */
    public Map<class_2338, class_2680> blocks() {
        return Collections.unmodifiableMap(blocks);
    }
}
