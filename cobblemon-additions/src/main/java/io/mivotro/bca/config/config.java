/*
 * Loads the mod's JSON settings from a folder in the Fabric config directory, fills in any missing
 * sections with defaults, and copies the values into the public static fields that other code
 * reads. It then writes the merged tree back, so the file lists every section it reads. Last, it
 * copies bundled data files into a data folder next to the settings file. init must run before
 * anything reads compatOverrides, enableLootScan or lootWeights, because they stay empty or at
 * their defaults until then.
 */
package io.mivotro.bca.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.mivotro.bca.CobblemonAdditions;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;

public class config {
    private static final Logger LOGGER = CobblemonAdditions.LOGGER;
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Both the settings file and the mirrored data tree live under this subfolder.
     */
    private static final Path CONFIG_DIR = FabricLoader.getInstance().getConfigDir().resolve("cobblemon-additions");
    private static final Path CONFIG_PATH = CONFIG_DIR.resolve("cobblemon-additions.json");

    /**
     * Maps each mod id from the "compat" section to its string value and is refilled on every
     * init.
     */
    public static final Map<String, String> compatOverrides = new HashMap<>();

    /**
     * Each id here gets an empty-string compat entry when the file lacks one, so the saved file
     * lists it for editing.
     */
    private static final String[] DEFAULT_MODS = {
            "cobbledollars", "sophisticatedbackpacks", "cobblenav", "travelersbackpack", "waystones"
    };

    /**
     * Used only when the file has no object-valued "lootModWeights". Keys are loot table paths,
     * and air weights dilute item chances: in the attic, 1+1+1+35 gives 38, so with all three mods
     * enabled each item has a 1 in 38 chance per roll.
     */
    private static JsonObject defaultLootWeights() {
        JsonObject lootWeightsObj = new JsonObject();
        lootWeightsObj.add("general/attic", arrayOf(
                entry("sophisticatedbackpacks", "sophisticatedbackpacks:upgrade_base", 1),
                entry("cobblenav", "cobblenav:pokenav_item_base", 1),
                entry("travelersbackpack", "travelersbackpack:iron_tier_upgrade", 1),
                air(35)
        ));
        lootWeightsObj.add("general/bedroom", arrayOf(
                entry("sophisticatedbackpacks", "sophisticatedbackpacks:backpack", 1),
                entry("cobblenav", "cobblenav:pokenav_item_base", 1),
                entry("travelersbackpack", "travelersbackpack:iron", 1),
                entry("waystones", "waystones:warp_scroll", 8),
                air(35)
        ));
        lootWeightsObj.add("general/kitchen", arrayOf(
                entry("sophisticatedbackpacks", "sophisticatedbackpacks:backpack", 1),
                entry("cobblenav", "cobblenav:pokefinder_item_black", 1),
                entry("travelersbackpack", "travelersbackpack:red_sleeping_bag", 2),
                air(35)
        ));
        // The same mod appears twice with different items; each entry is kept separately, so this
        // mod weighs 5 in total here.
        lootWeightsObj.add("general/pokecenter", arrayOf(
                entry("sophisticatedbackpacks", "sophisticatedbackpacks:upgrade_base", 4),
                entry("sophisticatedbackpacks", "sophisticatedbackpacks:backpack", 1),
                entry("cobblenav", "cobblenav:pokenav_item_base", 1),
                entry("travelersbackpack", "travelersbackpack:iron_tier_upgrade", 1),
                air(35)
        ));
        lootWeightsObj.add("general/sittingroom", arrayOf(
                entry("sophisticatedbackpacks", "sophisticatedbackpacks:upgrade_base", 1),
                entry("cobblenav", "cobblenav:pokenav_item_base", 1),
                entry("travelersbackpack", "travelersbackpack:iron_tier_upgrade", 1),
                air(35)
        ));
        return lootWeightsObj;
    }

    private static JsonArray arrayOf(JsonObject... objs) {
        JsonArray arr = new JsonArray();
        for (JsonObject o : objs) arr.add(o);
        return arr;
    }
    /**
     * The mod id decides at loot time whether the entry counts, and the item is a namespaced id
     * looked up in the item registry.
     */
    private static JsonObject entry(String mod, String item, int weight) {
        JsonObject obj = new JsonObject();
        obj.addProperty("mod", mod);
        obj.addProperty("item", item);
        obj.addProperty("weight", weight);
        return obj;
    }
    /**
     * An air entry has no mod or item, and its weight stands for rolls that drop nothing.
     */
    private static JsonObject air(int weight) {
        JsonObject obj = new JsonObject();
        obj.addProperty("air", true);
        obj.addProperty("weight", weight);
        return obj;
    }

    /**
     * The file's value overrides this default; if the file has none, this value is written into
     * it.
     */
    public static boolean enableLootScan = false;
    /**
     * Holds only the keys whose value is an array; other values are skipped.
     */
    public static final Map<String, JsonArray> lootWeights = new HashMap<>();

    public static void init() {
        try {
            // A failure is only logged, and init goes on to read and write the file.
            Files.createDirectories(CONFIG_DIR);
        } catch (IOException e) {
            LOGGER.error("Failed to create config directory: {}", CONFIG_DIR, e);
        }

        JsonObject root;
        // A missing file, or one that cannot be read, starts from an empty object, so every
        // section below takes its defaults.
        if (Files.exists(CONFIG_PATH)) {
            try {
                String json = Files.readString(CONFIG_PATH);
                root = JsonParser.parseString(json).getAsJsonObject();
            } catch (IOException e) {
                LOGGER.error("Failed to read config file", e);
                root = new JsonObject();
            }
        } else {
            root = new JsonObject();
        }

        // A "compat" value that is missing or not an object is replaced by a fresh object.
        JsonObject compatObj = root.has("compat") && root.get("compat").isJsonObject()
                ? root.getAsJsonObject("compat") : new JsonObject();
        ensureDefaults(compatObj);
        // Cleared first so that repeated init calls leave no keys from an earlier run.
        compatOverrides.clear();
        for (Map.Entry<String, JsonElement> entry : compatObj.entrySet()) {
            compatOverrides.put(entry.getKey(), entry.getValue().getAsString());
        }
        // Put back into the root so that the entries added by ensureDefaults are saved.
        root.add("compat", compatObj);

        JsonObject datagenObj = root.has("datagen") && root.get("datagen").isJsonObject()
                ? root.getAsJsonObject("datagen") : new JsonObject();
        if (datagenObj.has("enableLootScan")) {
            enableLootScan = datagenObj.get("enableLootScan").getAsBoolean();
        } else {
            datagenObj.addProperty("enableLootScan", enableLootScan);
        }
        root.add("datagen", datagenObj);

        // Unlike compat, an existing object is not merged with the defaults: any object here, even
        // an empty one, replaces every default table.
        JsonObject lootWeightsObj = root.has("lootModWeights") && root.get("lootModWeights").isJsonObject()
                ? root.getAsJsonObject("lootModWeights") : defaultLootWeights();
        lootWeights.clear();
        for (Map.Entry<String, JsonElement> entry : lootWeightsObj.entrySet()) {
            // Values that are not arrays are ignored for loot but are still written back to the
            // file unchanged.
            if (entry.getValue().isJsonArray()) {
                lootWeights.put(entry.getKey(), entry.getValue().getAsJsonArray());
            }
        }
        root.add("lootModWeights", lootWeightsObj);

        try {
            // The whole file is rewritten pretty-printed on every init, including the sections
            // filled in above.
            Files.writeString(CONFIG_PATH, GSON.toJson(root));
        } catch (IOException e) {
            LOGGER.error("Failed to save config file", e);
        }

        // Mirror all JSONs, plus .nbt files inside any folder whose name contains "store"
        mirrorDataSelective("data", "data");
    }

    /**
     * Adds only the ids that are absent and leaves existing values, empty or not, untouched.
     */
    private static void ensureDefaults(JsonObject compatObj) {
        for (String modId : DEFAULT_MODS) {
            if (!compatObj.has(modId)) {
                compatObj.addProperty(modId, "");
            }
        }
    }

    /**
     * The source tree is resolved against the process working directory, so the copy happens only
     * where that build output exists at the relative path; otherwise it warns and returns.
     */
    private static void mirrorDataSelective(String resourcePath, String targetSubPath) {
        Path targetDir = CONFIG_DIR.resolve(targetSubPath);

        try {
            Files.createDirectories(targetDir);

            Path resourceRoot = Paths.get("../build/resources/main").resolve(resourcePath).normalize();

            if (!Files.exists(resourceRoot)) {
                LOGGER.warn("Resource root not found: {}", resourceRoot);
                return;
            }

            // AtomicInteger lets the lambda below count copies, since it cannot reassign captured
            // locals.
            AtomicInteger copiedJson = new AtomicInteger();
            AtomicInteger copiedNbt = new AtomicInteger();

            // The walk visits every path under the root recursively, and anything that is not a
            // regular file is passed over.
            Files.walk(resourceRoot).forEach(path -> {
                if (!Files.isRegularFile(path)) return;

                // Lowercased so that uppercase .JSON and .NBT extensions also match.
                String name = path.getFileName().toString().toLowerCase();
                boolean isJson = name.endsWith(".json");
                boolean isNbtInStoreFolder = false;

                // Check if file is .nbt and has 'store' in any containing folder
                if (name.endsWith(".nbt")) {
                    Path relative = resourceRoot.relativize(path);
                    // Stops before the last name, which is the file itself, so only folder names
                    // are tested; a/pokestore/x.nbt matches, while store.nbt at the root does not.
                    for (int i = 0; i < relative.getNameCount() - 1; i++) {
                        String folder = relative.getName(i).toString().toLowerCase();
                        if (folder.contains("store")) {
                            isNbtInStoreFolder = true;
                            break;
                        }
                    }
                }

                if (isJson || isNbtInStoreFolder) {
                    try {
                        Path relative = resourceRoot.relativize(path);
                        // Keeps the same relative layout under the target directory.
                        Path targetFile = targetDir.resolve(relative.toString());
                        Files.createDirectories(targetFile.getParent());
                        // Existing copies are never overwritten, so edits to the mirrored files
                        // survive restarts, and a deleted copy comes back on the next init.
                        if (!Files.exists(targetFile)) {
                            Files.copy(path, targetFile);
                            if (isJson) copiedJson.getAndIncrement();
                            else copiedNbt.getAndIncrement();
                        }
                    } catch (IOException e) {
                        // A failure on one file is logged and the walk goes on to the rest.
                        LOGGER.error("Failed to copy {}", path, e);
                    }
                }
            });

        } catch (IOException e) {
            LOGGER.error("Failed to mirror data selectively: {}", targetDir, e);
        }
    }
}
