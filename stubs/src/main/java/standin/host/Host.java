// The stand-in host: plays Minecraft 1.21.1 with Fabric for the mods on the class path, as one
// integrated server and its one client in one process. It finds the mods by their fabric.mod.json,
// runs their main and then their client entrypoints, starts the server and reads console lines
// from standard input. What the player and the console see goes to standard output, which (with
// standard error, where the mods log) is also written to logs/latest.log of the run directory.
package standin.host;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.ClientSidePlayer;
import net.minecraft.class_1934;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3288;
import net.minecraft.server.MinecraftServer;

public final class Host {
    public final Path runDirectory;
    public final FabricLoader loader;
    public final MinecraftServer server;
    /** The one player: an operator (permission level 4), in creative mode. */
    public final class_3222 player;
    public final class_310 client;
    /** The player as the source of the commands typed on the console. */
    public final class_2168 source;
    public final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    /** Console commands by their first word; the rest of the line is their argument. */
    public final Map<String, ConsoleCommand> console = new LinkedHashMap<>();
    /** Run after the mods' commands are registered and before the server starts (loading data packs, ...). */
    public final List<Runnable> beforeStart = new ArrayList<>();

    /** The data packs are the enabled ones in stack order; the other mod ids count as installed mods. */
    public Host(Path runDirectory, List<class_3288> dataPacks, Collection<String> otherMods) throws IOException {
        this.runDirectory = runDirectory.toAbsolutePath().normalize();
        Files.createDirectories(this.runDirectory.resolve("config"));
        Files.createDirectories(this.runDirectory.resolve("logs"));
        loader = FabricLoader.load(this.runDirectory, otherMods);
        server = new MinecraftServer(this.runDirectory, dataPacks);
        player = new class_3222(server);
        client = new class_310(new ClientSidePlayer(player));
        source = new class_2168(server, player, 4);
        console.put("suggest", line -> System.out.println("[suggestions] "
            + String.join(", ", dispatcher.suggest(line.startsWith("/") ? line.substring(1) : line, source))));
        installParts();
    }

    /** The other parts of the host add their console commands and start steps here. */
    private void installParts() {
        WorldConsole.install(this);
        DataPackHost.install(this);
    }

    /** Runs the entrypoints, registers the commands and starts the server. */
    public void start() throws Exception {
        for (ModInitializer mod : loader.entrypoints("main", ModInitializer.class)) {
            mod.onInitialize();
        }
        for (ClientModInitializer mod : loader.entrypoints("client", ClientModInitializer.class)) {
            mod.onInitializeClient();
        }
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, class_2170.Environment.INTEGRATED);
        beforeStart.forEach(Runnable::run);
        server.executeAndWait(() -> {
            ServerLifecycleEvents.SERVER_STARTING.invoker().on(server);
            ServerLifecycleEvents.SERVER_STARTED.invoker().on(server);
        });
    }

    /** Runs one console line: "/<command>" as the player on the server thread, or a console command. */
    public void run(String line) throws Exception {
        if (line.startsWith("/")) {
            server.executeAndWait(() -> {
                try {
                    dispatcher.execute(line.substring(1), source);
                } catch (CommandSyntaxException unknown) {
                    System.out.println("[error] " + unknown.getMessage());
                } catch (RuntimeException failure) {
                    failure.printStackTrace();
                    System.out.println("[error] The command failed: " + failure);
                }
            });
            return;
        }
        String word = line.split(" ", 2)[0];
        ConsoleCommand command = console.get(word);
        if (command == null) {
            System.out.println("[host] Unknown console command: " + word + " (known: /<command>, "
                + String.join(", ", console.keySet()) + ", stop)");
        } else {
            command.run(line.length() > word.length() ? line.substring(word.length() + 1) : "");
        }
    }

    /** Fires the stop events on the server thread and ends it. */
    public void stop() throws InterruptedException {
        server.executeAndWait(() -> {
            ServerLifecycleEvents.SERVER_STOPPING.invoker().on(server);
            ServerLifecycleEvents.SERVER_STOPPED.invoker().on(server);
        });
        server.halt();
    }

    /**
     * Options: --run-dir DIR (default: the working directory), --datapack ID=FOLDER (repeated, in
     * stack order), --mod ID (repeated: another installed mod), --item ID (repeated: an item such a
     * mod owns), --survival (the player is in survival mode, not creative), --no-structures (the
     * world's generate structures setting is off).
     */
    public static void main(String[] args) throws Exception {
        Path runDirectory = Path.of("");
        List<class_3288> dataPacks = new ArrayList<>();
        List<String> otherMods = new ArrayList<>();
        List<String> otherItems = new ArrayList<>();
        class_1934 gameMode = class_1934.field_9220;
        boolean generateStructures = true;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--run-dir" -> runDirectory = Path.of(args[++i]);
                case "--datapack" -> {
                    String[] pack = args[++i].split("=", 2);
                    dataPacks.add(new class_3288(pack[0], Path.of(pack[1])));
                }
                case "--mod" -> otherMods.add(args[++i]);
                case "--item" -> otherItems.add(args[++i]);
                case "--survival" -> gameMode = class_1934.SURVIVAL;
                case "--no-structures" -> generateStructures = false;
                default -> throw new IllegalArgumentException("Unknown option: " + args[i]);
            }
        }
        logTo(runDirectory.resolve("logs").resolve("latest.log"));
        Host host = new Host(runDirectory, dataPacks, otherMods);
        WorldConsole.registerItems(otherItems);
        host.player.setGameMode(gameMode);
        host.client.player.setGameMode(gameMode);
        host.server.method_27728().setGenerateStructures(generateStructures);
        host.start();
        System.out.println("[host] Server started. Console: /<command>, "
            + String.join(", ", host.console.keySet()) + ", stop.");
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = input.readLine()) != null && !line.equals("stop")) {
            if (!line.isBlank()) {
                System.out.println("> " + line);
                host.run(line);
            }
        }
        host.stop();
        System.out.println("[host] Server stopped.");
    }

    /** Standard output and standard error are also written to the log file from here on. */
    private static void logTo(Path log) throws IOException {
        Files.createDirectories(log.getParent());
        OutputStream file = Files.newOutputStream(log);
        System.setOut(new PrintStream(new Tee(System.out, file), true, StandardCharsets.UTF_8));
        System.setErr(new PrintStream(new Tee(System.err, file), true, StandardCharsets.UTF_8));
    }

    @FunctionalInterface
    public interface ConsoleCommand {
        void run(String argument) throws Exception;
    }

    private static final class Tee extends OutputStream {
        private final OutputStream console;
        private final OutputStream file;

        Tee(OutputStream console, OutputStream file) {
            this.console = console;
            this.file = file;
        }

        @Override
        public void write(int b) throws IOException {
            write(new byte[] {(byte) b}, 0, 1);
        }

        @Override
        public void write(byte[] bytes, int offset, int length) throws IOException {
            synchronized (file) {
                console.write(bytes, offset, length);
                file.write(bytes, offset, length);
            }
        }

        @Override
        public void flush() throws IOException {
            synchronized (file) {
                console.flush();
                file.flush();
            }
        }
    }
}
