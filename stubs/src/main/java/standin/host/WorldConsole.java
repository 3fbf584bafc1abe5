// The stand-in host's world part: the game's own blocks and items, the blocks and items of other
// installed mods, and the console lines that change and show the overworld:
//   place <block> <x> <y> <z>                      sets the block, with its block entity
//   use <item> [<custom name>] [<x> <y> <z>]       the client uses the item in the main hand, the
//                                                  crosshair on that block (or on nothing)
//   tick [<n>]                                     runs n server ticks (default 1): block entity tickers
//   dump                                           prints the blocks, their states and block entity NBT
package standin.host;

import java.util.Arrays;
import java.util.Collection;

import net.blay09.mods.waystones.block.WaystoneBlockBase;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.PlayerHand;
import net.minecraft.class_1271;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_239;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_7923;
import net.minecraft.class_9334;

public final class WorldConsole {
    private final Host host;
    /** The client's copy of the world, where the client's item use happens. */
    private final class_1937 clientWorld;

    private WorldConsole(Host host) {
        this.host = host;
        this.clientWorld = new class_1937(true, null, host.server.method_30611());
    }

    /** Registers the game's blocks and items and those of the installed mods, and the console lines. */
    static void install(Host host) {
        bootstrap();
        if (FabricLoader.getInstance().isModLoaded("waystones")) {
            class_2378.method_10230(class_7923.field_41175, class_2960.method_60655("waystones", "waystone"),
                    new WaystoneBlockBase(class_4970.class_2251.method_9637()));
        }
        WorldConsole world = new WorldConsole(host);
        host.console.put("place", world::place);
        host.console.put("use", world::use);
        host.console.put("tick", world::tick);
        host.console.put("dump", argument -> world.dump());
    }

    /** Loads the game's blocks, items, block entity types and data component types into their registries. */
    static void bootstrap() {
        for (Class<?> type : new Class<?>[] {class_2246.class, class_1802.class, class_2591.class, class_9334.class}) {
            try {
                Class.forName(type.getName(), true, type.getClassLoader());
            } catch (ClassNotFoundException impossible) {
                throw new IllegalStateException(impossible);
            }
        }
    }

    /** Registers plain items that other installed mods own, e.g. waystones:warp_scroll. */
    public static void registerItems(Collection<String> ids) {
        for (String id : ids) {
            class_2378.method_10230(class_7923.field_41178, class_2960.method_60654(id), new class_1792(new class_1792.class_1793()));
        }
    }

    private void place(String argument) throws Exception {
        String[] words = argument.trim().split("\\s+");
        if (words.length != 4) {
            System.out.println("[host] Usage: place <block> <x> <y> <z>");
            return;
        }
        class_2248 block = class_2246.byId(class_2960.method_60654(words[0]));
        class_2338 pos = position(words, 1);
        class_3218 world = host.server.method_30002();
        host.server.executeAndWait(() -> {
            class_2586 blockEntity = world.setBlock(pos, block.defaultState());
            System.out.println("[host] Placed " + world.method_8320(pos) + " at " + pos
                    + (blockEntity == null ? "" : " with block entity " + blockEntity.type()));
        });
    }

    private void use(String argument) throws Exception {
        String[] words = argument.trim().split("\\s+");
        if (words[0].isEmpty()) {
            System.out.println("[host] Usage: use <item> [<custom name>] [<x> <y> <z>]");
            return;
        }
        boolean aimed = words.length >= 4 && Arrays.stream(words, words.length - 3, words.length).allMatch(w -> w.matches("-?\\d+"));
        int nameEnd = aimed ? words.length - 3 : words.length;
        class_1799 stack = new class_1799(class_7923.field_41178.method_10223(class_2960.method_60654(words[0])));
        if (nameEnd > 1) {
            stack.method_57379(class_9334.field_49631, class_2561.method_43470(String.join(" ", Arrays.copyOfRange(words, 1, nameEnd))));
        }
        host.client.player.setStackInHand(PlayerHand.MAIN_HAND, stack);
        host.player.setStackInHand(PlayerHand.MAIN_HAND, stack);
        host.client.field_1765 = aimed ? new class_3965(position(words, nameEnd)) : class_239.miss();

        class_1271<class_1799> result = UseItemCallback.EVENT.invoker().interact(host.client.player, clientWorld, PlayerHand.MAIN_HAND);
        System.out.println("[host] Client use of " + stack + ": " + result.kind());
        if (result.kind() == class_1271.Kind.PASS) {
            host.server.executeAndWait(() -> System.out.println("[host] Server use of " + stack + ": "
                    + UseItemCallback.EVENT.invoker().interact(host.player, host.player.method_37908(), PlayerHand.MAIN_HAND).kind()));
        }
        // Lets the server run what the use sent it before the next line.
        host.server.executeAndWait(() -> {});
    }

    private void tick(String argument) throws Exception {
        int ticks = argument.isBlank() ? 1 : Integer.parseInt(argument.trim());
        host.server.executeAndWait(() -> {
            for (int i = 0; i < ticks; i++) {
                host.server.method_30002().tick();
            }
        });
        System.out.println("[host] Ran " + ticks + " tick" + (ticks == 1 ? "" : "s"));
    }

    private void dump() throws Exception {
        class_3218 world = host.server.method_30002();
        host.server.executeAndWait(() -> {
            System.out.println("[dump] " + world.blocks().size() + " blocks");
            world.blocks().forEach((pos, state) -> {
                System.out.println("[dump] " + pos + " " + state);
                class_2586 blockEntity = world.method_8321(pos);
                if (blockEntity != null) {
                    System.out.println("[dump]   " + blockEntity.toNbt(world.method_30349()));
                }
            });
        });
    }

    private static class_2338 position(String[] words, int start) {
        return new class_2338(Integer.parseInt(words[start]), Integer.parseInt(words[start + 1]), Integer.parseInt(words[start + 2]));
    }
}
