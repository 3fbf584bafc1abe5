// Stand-in for Minecraft 1.21.1's class_2507 (NBT file reading and writing): only what this
// project calls. The gzip-compressed binary format is adventure-nbt's BinaryTagIO.
package net.minecraft;

import java.io.IOException;
import java.nio.file.Path;

import net.kyori.adventure.nbt.BinaryTagIO;

public class class_2507 {
    /** Reads a gzip-compressed NBT file. */
    public static class_2487 method_30613(Path path, class_2505 tracker) throws IOException {
        return (class_2487) NbtTag.of(BinaryTagIO.reader(tracker.maxBytes).read(path, BinaryTagIO.Compression.GZIP));
    }

    /** Writes a gzip-compressed NBT file. */
    public static void method_30614(class_2487 nbt, Path path) throws IOException {
        BinaryTagIO.writer().write(nbt.toBinary(), path, BinaryTagIO.Compression.GZIP);
    }
}
