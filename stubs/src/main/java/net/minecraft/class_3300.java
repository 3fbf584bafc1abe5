// Stand-in for Minecraft 1.21.1's class_3300 (the resource manager over the data packs' data/
// folders, in stack order): only what this project calls, plus the folder listing the host and
// class_4309 need. A resource id ns:path is the file data/<ns>/<path> of a pack.
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.stream.Stream;

public class class_3300 {
    /** Pack id to pack folder, lowest pack first. */
    private final Map<String, Path> packs = new LinkedHashMap<>();

    public class_3300(Collection<class_3288> packs) {
        packs.forEach(pack -> this.packs.put(pack.method_14463(), pack.folder()));
    }

    /** The resource of the highest pack that has the file. */
    public Optional<class_3298> method_14486(class_2960 id) {
        List<class_3298> all = method_14489(id);
        return all.isEmpty() ? Optional.empty() : Optional.of(all.get(all.size() - 1));
    }

    /** Every pack's resource for the file, in stack order (the last one wins). */
    public List<class_3298> method_14489(class_2960 id) {
        List<class_3298> found = new ArrayList<>();
        packs.forEach((packId, root) -> {
            Path file = root.resolve("data").resolve(id.method_12836()).resolve(id.method_12832());
            if (Files.isRegularFile(file)) found.add(new class_3298(packId, file));
        });
        return found;
    }

    /**
     * The winning resource of every file under data/<ns>/<folder>/ whose name ends with the suffix,
     * by resource id, sorted.
     */
    public Map<class_2960, class_3298> findResources(String folder, String suffix) {
        Map<class_2960, class_3298> found = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));
        packs.forEach((packId, root) -> {
            Path data = root.resolve("data");
            if (!Files.isDirectory(data)) return;
            try (Stream<Path> namespaces = Files.list(data)) {
                for (Path ns : namespaces.filter(Files::isDirectory).toList()) {
                    Path dir = ns.resolve(folder);
                    if (!Files.isDirectory(dir)) continue;
                    try (Stream<Path> files = Files.walk(dir)) {
                        for (Path file : files.filter(Files::isRegularFile).toList()) {
                            String path = ns.relativize(file).toString().replace('\\', '/');
                            if (!path.endsWith(suffix)) continue;
                            found.put(class_2960.method_60655(ns.getFileName().toString(), path),
                                    new class_3298(packId, file));
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        return found;
    }
}
