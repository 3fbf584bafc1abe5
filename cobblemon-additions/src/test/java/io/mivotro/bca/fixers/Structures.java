/*
 * Test helpers that build structure NBT in the shape the fixers read (a root with size, palette,
 * blocks, entities and DataVersion) and run a fixers tool's main as a separate Java process.
 * Palette entries come from state and waystone, block and entity records from block, entity,
 * painting and holder, and structure joins the three lists. Tests build a root, write it to a
 * file, run a tool through run, then load the result with read to inspect it.
 */
package io.mivotro.bca.fixers;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.nbt.ByteBinaryTag;
import net.kyori.adventure.nbt.IntBinaryTag;
import net.minecraft.NbtValue;
import net.minecraft.class_2487;
import net.minecraft.class_2489;
import net.minecraft.class_2499;
import net.minecraft.class_2505;
import net.minecraft.class_2507;

/** Builds structure NBT for the fixer tests and runs a tool's main in a child JVM. */
final class Structures {
    /**
     * Holds the child's exit code and its combined output with colour codes removed.
     */
    record Run(int exit, String out) {}

    /** Runs {@code io.mivotro.bca.fixers.<tool>} in {@code dir} with {@code input} on standard input;
     *  colour codes are dropped from the output. */
    static Run run(Path dir, String input, String tool, String... args) throws Exception {
        // Uses the running JVM's own java binary and class path, so the child sees the same
        // compiled classes and libraries.
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "io.mivotro.bca.fixers." + tool));
        command.addAll(List.of(args));
        // Merging stderr into stdout means one read drains the process, and no second pipe is left
        // unread.
        Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
        // Input is written and the stream closed before reading, so a tool that reads standard
        // input gets the answer, or end of input when it is empty, instead of waiting.
        process.getOutputStream().write(input.getBytes(StandardCharsets.UTF_8));
        process.getOutputStream().close();
        // readAllBytes returns once the child closes its output; waitFor then gives the exit code.
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Strips ANSI colour sequences such as ESC[1;32m, so callers can match plain text.
        return new Run(process.waitFor(), out.replaceAll("\u001B\\[[0-9;]*m", ""));
    }

    static class_2487 read(Path file) throws IOException {
        return class_2507.method_30613(file, class_2505.method_53898());
    }

    static class_2499 ints(int... values) {
        class_2499 list = new class_2499();
        // Each value becomes its own int tag; ints(8, 8, 8) gives the structure size.
        for (int value : values) list.add(new NbtValue(IntBinaryTag.intBinaryTag(value)));
        return list;
    }

    static class_2499 doubles(double... values) {
        class_2499 list = new class_2499();
        for (double value : values) list.add(class_2489.method_23241(value));
        return list;
    }

    static class_2499 list(class_2487... compounds) {
        class_2499 list = new class_2499();
        list.addAll(List.of(compounds));
        return list;
    }

    /** A palette entry; {@code properties} are key, value pairs. */
    static class_2487 state(String name, String... properties) {
        class_2487 entry = new class_2487();
        entry.method_10582("Name", name);
        class_2487 props = new class_2487();
        // Properties are read two at a time, name then value, so the array is expected to have an
        // even length.
        for (int i = 0; i < properties.length; i += 2) props.method_10582(properties[i], properties[i + 1]);
        entry.method_10566("Properties", props);
        return entry;
    }

    static class_2487 waystone(String half, String facing, String origin) {
        // Every waystone entry has these four properties in this order; callers vary only half,
        // facing and origin.
        return state("waystones:waystone", "half", half, "facing", facing, "origin", origin, "waterlogged", "false");
    }

    /**
     * The first argument is the palette index, followed by the x, y, z position.
     */
    static class_2487 block(int state, int x, int y, int z) {
        class_2487 block = new class_2487();
        block.method_10566("pos", ints(x, y, z));
        block.method_10569("state", state);
        return block;
    }

    static class_2487 entity(int[] blockPos, double[] pos, class_2487 nbt) {
        class_2487 entity = new class_2487();
        entity.method_10566("blockPos", ints(blockPos));
        entity.method_10566("pos", doubles(pos));
        entity.method_10566("nbt", nbt);
        return entity;
    }

    static class_2487 painting(int facing, int[] blockPos, double... pos) {
        class_2487 nbt = new class_2487();
        nbt.method_10582("id", "minecraft:painting");
        // facing is stored as a byte tag; callers pass 0, 1, 3 or an unknown value such as 7.
        nbt.method_10566("facing", new NbtValue(ByteBinaryTag.byteBinaryTag((byte) facing)));
        nbt.method_10582("variant", "minecraft:kebab");
        return entity(blockPos, pos, nbt);
    }

    /** An entity whose attachments hold an inventory holder (empty unless {@code holderKey} is
     *  given) and, when {@code otherKey} is given, another attachment. */
    static class_2487 holder(String id, String holderKey, String otherKey) {
        class_2487 holder = new class_2487();
        // The holder stays an empty compound unless holderKey adds one string, which makes the
        // attachment fixer leave it in place.
        if (holderKey != null) holder.method_10582(holderKey, "x");
        class_2487 attachments = new class_2487();
        attachments.method_10566(EntityAttachmentFixer.INVENTORY_HOLDER_KEY, holder);
        if (otherKey != null) attachments.method_10582(otherKey, "x");
        class_2487 nbt = new class_2487();
        nbt.method_10582("id", id);
        nbt.method_10566(EntityAttachmentFixer.ATTACHMENTS_KEY, attachments);
        // Every holder is placed at blockPos [4,70,-2], the position the scanner prints for it.
        return entity(new int[]{4, 70, -2}, new double[]{4.5, 70, -1.5}, nbt);
    }

    static class_2487 structure(class_2499 palette, class_2499 blocks, class_2499 entities) {
        class_2487 root = new class_2487();
        root.method_10566("size", ints(8, 8, 8));
        root.method_10566("palette", palette);
        root.method_10566("blocks", blocks);
        root.method_10566("entities", entities);
        // The size is always 8 by 8 by 8 and DataVersion is a fixed value, whatever the palette
        // and blocks hold.
        root.method_10569("DataVersion", 3955);
        return root;
    }
}
