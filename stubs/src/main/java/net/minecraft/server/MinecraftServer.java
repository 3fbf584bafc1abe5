// Stand-in for Minecraft 1.21.1's MinecraftServer: the integrated server of the stand-in host, with
// its run directory, its enabled data packs and its server thread. Only what this project and the
// host call.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.DataPackList;
import net.minecraft.LootTableLookup;
import net.minecraft.WorldProperties;
import net.minecraft.class_3218;
import net.minecraft.class_3288;
import net.minecraft.class_3300;
import net.minecraft.class_5455;

public class MinecraftServer implements Executor {
    private final Path runDirectory;
    private final DataPackList dataPacks;
    private final ExecutorService serverThread = Executors.newSingleThreadExecutor(
        task -> new Thread(task, "Server thread"));

    private final class_5455 registries = new class_5455();
    private final class_3218 overworld = new class_3218(this, registries);
    private final class_3300 resources;
    private final WorldProperties properties = new WorldProperties();
    private LootTableLookup lootTables = new LootTableLookup(Map.of());

    public MinecraftServer(Path runDirectory, List<class_3288> enabledPacks) {
        this.runDirectory = runDirectory;
        this.dataPacks = new DataPackList(enabledPacks);
        this.resources = new class_3300(enabledPacks);
    }

    /** The data packs' resources. */
    public class_3300 method_34864() {
        return resources;
    }

    /** The loot tables loaded from the data packs. */
    public LootTableLookup method_58576() {
        return lootTables;
    }

    public void setLootTables(LootTableLookup lootTables) {
        this.lootTables = lootTables;
    }

    /** The world's saved settings. */
    public WorldProperties method_27728() {
        return properties;
    }

    /** The run directory. */
    public Path method_3831() {
        return runDirectory;
    }

    /** The registries: the fixed ones and those built from the data packs. */
    public class_5455 method_30611() {
        return registries;
    }

    /** The overworld, the one world of the stand-in server. */
    public class_3218 method_30002() {
        return overworld;
    }

    /** Whether this is a dedicated server; the host's server shares its process with the client. */
    public boolean method_3816() {
        return false;
    }

    public DataPackList method_3836() {
        return dataPacks;
    }

    /** Runs the task on the server thread; throws RejectedExecutionException once the server is halted. */
    @Override
    public void execute(Runnable task) {
        serverThread.execute(task);
    }

    /** Runs the task on the server thread and waits for it and the tasks queued before it. */
    public void executeAndWait(Runnable task) throws InterruptedException {
        try {
            serverThread.submit(task).get();
        } catch (ExecutionException failure) {
            throw failure.getCause() instanceof RuntimeException runtime ? runtime : new IllegalStateException(failure.getCause());
        }
    }

    /** Ends the server thread after the tasks already queued. */
    public void halt() {
        serverThread.shutdown();
    }
}
