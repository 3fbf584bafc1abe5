// Stand-in for Fabric Loader's FabricLoader: finds the mods by their fabric.mod.json on the class
// path, creates their entrypoints, and answers what is loaded; the game itself ("minecraft"), the
// loader ("fabricloader") and the other mods named on the stand-in host's command line count as
// loaded too. Only what this project and the host call.
package net.fabricmc.loader.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_155;

public final class FabricLoader {
    private static FabricLoader instance;
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();
    private final Map<String, List<String>> entrypoints = new LinkedHashMap<>();
    private final Path configDir;

    private FabricLoader(Path configDir) {
        this.configDir = configDir;
    }

    public static FabricLoader getInstance() {
        return instance;
    }

    /** Finds the mods and becomes the instance. */
    public static FabricLoader load(Path runDirectory, Collection<String> otherModIds) throws IOException {
        FabricLoader loader = new FabricLoader(runDirectory.resolve("config"));
        loader.add("minecraft", "Minecraft", class_155.method_16673().method_48019());
        loader.add("fabricloader", "Fabric Loader", "stand-in");
        for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                String id = json.get("id").getAsString();
                loader.add(id, json.has("name") ? json.get("name").getAsString() : id, json.get("version").getAsString());
                JsonObject points = json.has("entrypoints") ? json.getAsJsonObject("entrypoints") : new JsonObject();
                for (String key : points.keySet()) {
                    JsonArray classes = points.getAsJsonArray(key);
                    classes.forEach(name -> loader.entrypoints.computeIfAbsent(key, k -> new ArrayList<>()).add(name.getAsString()));
                }
            }
        }
        otherModIds.forEach(id -> loader.add(id, id, "0.0.0"));
        instance = loader;
        return loader;
    }

    private void add(String id, String name, String version) {
        mods.put(id, new ModContainer(new ModMetadata(id, name, new Version(version))));
    }

    /** New instances of the classes that the mods name under this entrypoint key, in mod order. */
    public <T> List<T> entrypoints(String key, Class<T> type) throws ReflectiveOperationException {
        List<T> created = new ArrayList<>();
        for (String name : entrypoints.getOrDefault(key, List.of())) {
            created.add(Class.forName(name).asSubclass(type).getDeclaredConstructor().newInstance());
        }
        return created;
    }

    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(mods.get(id));
    }

    public Collection<ModContainer> getAllMods() {
        return Collections.unmodifiableCollection(mods.values());
    }

    public boolean isModLoaded(String id) {
        return mods.containsKey(id);
    }

    public Path getConfigDir() {
        return configDir;
    }
}
