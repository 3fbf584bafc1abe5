// Stand-in for Minecraft 1.21.1's class_2591 (a block entity type: how to make the block entity, for
// which blocks), its builder class_2592 and factory class_5559: only what this project calls, plus
// the game's own types that the stand-in host places.
package net.minecraft;

import java.util.Set;

/**
 * Each constant is built by class_2592 and registered in class_7923.field_41181 under a minecraft
 * id when the class loads; create only calls the factory, and toString reads the id back from that
 * registry.
 */
public class class_2591<T extends class_2586> {
    public static final class_2591<class_2621> CHEST = register("chest", class_2621::new, class_2246.CHEST);
    /**
     * The lambda reads CHISELED_BOOKSHELF only when a block entity is made, after the field is
     * assigned, so it does not see null.
     */
    public static final class_2591<InventoryBlockEntity> CHISELED_BOOKSHELF = register("chiseled_bookshelf",
            (pos, state) -> new InventoryBlockEntity(class_2591.CHISELED_BOOKSHELF, pos, state, 6), class_2246.field_40276);
    public static final class_2591<class_2619> JUKEBOX = register("jukebox", class_2619::new, class_2246.JUKEBOX);

    private final class_5559<? extends T> factory;
    private final Set<class_2248> blocks;

    private class_2591(class_5559<? extends T> factory, Set<class_2248> blocks) {
        this.factory = factory;
        this.blocks = blocks;
    }

    private static <T extends class_2586> class_2591<T> register(String name, class_5559<? extends T> factory, class_2248 block) {
        return class_2378.method_10230(class_7923.field_41181, class_2960.method_60656(name),
                class_2592.<T>method_20528(factory, block).build());
    }

    public T create(class_2338 pos, class_2680 state) {
        return factory.create(pos, state);
    }

    @Override
    public String toString() {
        return String.valueOf(class_7923.field_41181.method_10221(this));
    }

    @FunctionalInterface
    public interface class_5559<T extends class_2586> {
        T create(class_2338 pos, class_2680 state);
    }

    public static final class class_2592<T extends class_2586> {
        private final class_5559<? extends T> factory;
        private final Set<class_2248> blocks;

        private class_2592(class_5559<? extends T> factory, Set<class_2248> blocks) {
            this.factory = factory;
            this.blocks = blocks;
        }

        public static <T extends class_2586> class_2592<T> method_20528(class_5559<? extends T> factory, class_2248... blocks) {
            return new class_2592<>(factory, Set.of(blocks));
        }

        public class_2591<T> build() {
            return new class_2591<>(factory, blocks);
        }
    }
}
