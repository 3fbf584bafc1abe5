package io.mivotro.bca.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.class_3288;

import standin.host.Host;

/** The stand-in host with the mods on the class path, one data pack made of the given files, and
 *  what each console line prints. Each test class runs in its own JVM, so it may start one. */
public final class TestHost {
    public final Host host;

    private TestHost(Host host) {
        this.host = host;
    }

    /** Files are paths in the data pack ("data/bca/loot_table/...") and their text. */
    public static TestHost start(Path runDirectory, List<String> otherMods, Map<String, String> packFiles) throws Exception {
        Path pack = runDirectory.resolve("pack");
        for (Map.Entry<String, String> file : packFiles.entrySet()) {
            write(pack.resolve(file.getKey()), file.getValue());
        }
        Host host = new Host(runDirectory, List.of(new class_3288("test", pack)), otherMods);
        host.start();
        return new TestHost(host);
    }

    /** Runs the console line and returns what it printed. */
    public String run(String line) throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            host.run(line);
        } finally {
            System.setOut(console);
        }
        String text = printed.toString(StandardCharsets.UTF_8);
        console.print(text);
        return text;
    }

    public static void write(Path file, String text) throws IOException {
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }
}
