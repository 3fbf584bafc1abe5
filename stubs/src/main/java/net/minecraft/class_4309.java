// Stand-in for Minecraft 1.21.1's class_4309 (a reload listener that reads every JSON file of one
// data folder): only what this project calls. A file that does not parse is logged and left out.
package net.minecraft;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class class_4309 implements DataReloadListener {
    private static final Logger LOGGER = LoggerFactory.getLogger("DataLoader");

    private final Gson gson;
    private final String directory;

    protected class_4309(Gson gson, String directory) {
        this.gson = gson;
        this.directory = directory;
    }

    /** Gets the files' JSON by id (ns:name, without the folder and ".json"). */
    protected abstract void method_18788(Map<class_2960, JsonElement> prepared, class_3300 manager, class_3695 profiler);

    @Override
    public void reload(class_3300 manager) {
        Map<class_2960, JsonElement> prepared = new LinkedHashMap<>();
        manager.findResources(directory, ".json").forEach((file, resource) -> {
            String path = file.method_12832();
            class_2960 id = class_2960.method_60655(file.method_12836(),
                    path.substring(directory.length() + 1, path.length() - ".json".length()));
            try (Reader reader = resource.method_43039()) {
                prepared.put(id, gson.fromJson(reader, JsonElement.class));
            } catch (IOException | JsonParseException e) {
                LOGGER.error("Couldn't parse data file {} from {}", id, file, e);
            }
        });
        method_18788(prepared, manager, new class_3695());
    }
}
