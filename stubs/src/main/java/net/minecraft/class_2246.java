// Stand-in for Minecraft 1.21.1's class_2246 (the game's blocks): only the block this project calls,
// the chiseled bookshelf with its six slot_N_occupied properties, plus the blocks the stand-in host
// needs. The game has every vanilla block; any other minecraft: block is made plain when first asked for.
package net.minecraft;

public final class class_2246 {
    public static final class_2248 AIR = register("air", new class_2248(class_4970.class_2251.method_9637()));
    public static final class_2248 CHEST = register("chest", new PlainEntityBlock(() -> class_2591.CHEST));
    public static final class_2248 JUKEBOX = register("jukebox", new PlainEntityBlock(() -> class_2591.JUKEBOX));
    public static final class_2248 field_40276 = register("chiseled_bookshelf", new PlainEntityBlock(
            () -> class_2591.CHISELED_BOOKSHELF, slot(0), slot(1), slot(2), slot(3), slot(4), slot(5)));

    private class_2246() {}

    private static class_2746 slot(int index) {
        return new class_2746("slot_" + index + "_occupied");
    }

    private static class_2248 register(String name, class_2248 block) {
        return class_2378.method_10230(class_7923.field_41175, class_2960.method_60656(name), block);
    }

    /** The block with the id; an unknown minecraft: block is registered as a plain block, any other
     *  unknown id gives air. */
    public static class_2248 byId(class_2960 id) {
        if (id.method_12836().equals("minecraft") && class_7923.field_41175.method_55841(id).isEmpty()) {
            return register(id.method_12832(), new class_2248(class_4970.class_2251.method_9637()));
        }
        return class_7923.field_41175.method_10223(id);
    }
}
