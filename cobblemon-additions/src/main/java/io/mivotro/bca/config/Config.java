package io.mivotro.bca.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import io.mivotro.bca.CobblemonAdditions;
import io.mivotro.bca.worldgen.BcaGeneralProcessor;
import io.mivotro.bca.worldgen.BlockTransformer;
import io.mivotro.bca.worldgen.TransformerChain;
import io.mivotro.bca.worldgen.transformers.BookshelfTransformers;
import io.mivotro.bca.worldgen.transformers.WaystoneTransformers;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;

/**
 * BCA's config:
 *
 * <ul>
 *   <li>Owns the config directory and file ({@code config/cobblemon-additions/cobblemon-additions.json}).
 *   <li>Reads every known knob on load, applies defaults / clamping, and writes the root
 *       object back to disk. The file therefore contains every known key
 *       after {@link #init()} runs.
 *   <li>Populates static fields ({@link #waystonePolicy},
 *       {@link #fillBookshelves}, etc.) so runtime code never
 *       has to do file I/O.
 *   <li>Builds the {@link TransformerChain} used by
 *       {@code BcaGeneralProcessor} from the current settings.
 * </ul>
 */
public final class Config {

    private static final Logger LOGGER = CobblemonAdditions.LOGGER;
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static final Path CONFIG_DIR = FabricLoader.getInstance()
            .getConfigDir().resolve(CobblemonAdditions.MOD_ID);
    private static final Path CONFIG_PATH = CONFIG_DIR.resolve("cobblemon-additions.json");

    // Public settings exposed as static fields so runtime code reads them
    // without any file I/O.
    public static ConfigData.WaystonePolicy waystonePolicy = ConfigData.DEFAULT_WAYSTONE_POLICY;
    public static double lootRollMultiplierPercent = ConfigData.DEFAULT_LOOT_ROLL_MULTIPLIER_PERCENT;
    public static boolean fillBookshelves = ConfigData.DEFAULT_FILL_BOOKSHELVES;
    public static double bookshelfFillChancePercent = ConfigData.DEFAULT_BOOKSHELF_FILL_CHANCE_PERCENT;

    private Config() {}

    /**
     * Entry point called from {@link io.mivotro.bca.CobblemonAdditions#onInitialize()}.
     *
     * <p>Reads the config file (creating it with defaults on first run),
     * populates the static fields above, and builds the processor chain.
     */
    public static void init() {
        ensureConfigDir();
        JsonObject root = loadRoot();

        // getObject returns a fresh object when the key is missing or not an object. Re-adding it
        // below puts the defaults written by the read helpers into the file and replaces a
        // non-object value.
        JsonObject waystones = getObject(root, "waystones");
        waystonePolicy = readEnum(waystones, "generatedWaystonePolicy", ConfigData.WaystonePolicy.class, ConfigData.DEFAULT_WAYSTONE_POLICY);
        root.add("waystones", waystones);

        JsonObject loot = getObject(root, "lootMultiplier");
        // The current field value is the fallback. On the first init it still holds the ConfigData
        // default.
        lootRollMultiplierPercent = readDouble(loot, "lootRollMultiplierPercent", lootRollMultiplierPercent, 0);
        root.add("lootMultiplier", loot);

        JsonObject bookshelves = getObject(root, "bookshelves");
        fillBookshelves = readBoolean(bookshelves, "fillEmptySlots", fillBookshelves);
        bookshelfFillChancePercent = readDouble(bookshelves, "fillChancePercent", bookshelfFillChancePercent, 0);
        root.add("bookshelves", bookshelves);

        // Saved after every read so the file gains all missing keys. A failed save is only logged,
        // and the values read still apply.
        saveRoot(root);
        // Must come after the fields are read, since the chain depends on waystonePolicy and
        // fillBookshelves.
        buildProcessorChain();
    }

    private static void buildProcessorChain() {
        List<BlockTransformer> transformers = new ArrayList<>();

        // Only NO_SPAWN adds a transformer here. NORMAL and NO_DROP leave the chain without
        // waystone handling.
        if (waystonePolicy == ConfigData.WaystonePolicy.NO_SPAWN) {
            transformers.add(WaystoneTransformers::removeWaystones);
        }

        if (fillBookshelves) {
            transformers.add(BookshelfTransformers::fillBookshelves);
        }

        // The chain is replaced as a whole. An empty list is possible when both settings add
        // nothing.
        BcaGeneralProcessor.chain = new TransformerChain(transformers);
    }

    private static void ensureConfigDir() {
        try {
            // A failure here is only logged. The later save will then fail too, and defaults still
            // apply in memory.
            Files.createDirectories(CONFIG_DIR);
        } catch (IOException ex) {
            LOGGER.error("Failed to create config directory: {}", CONFIG_DIR, ex);
        }
    }

    /**
     * A missing, unreadable or unparsable file, or one whose JSON is not an object (an empty file
     * included), yields an empty root. Every key then falls back to its default, and saveRoot
     * overwrites the bad file with defaults.
     */
    private static JsonObject loadRoot() {
        if (Files.exists(CONFIG_PATH)) {
            try {
                String json = Files.readString(CONFIG_PATH);
                return JsonParser.parseString(json).getAsJsonObject();
            } catch (IOException | JsonParseException | IllegalStateException ex) {
                LOGGER.error("Failed to read/parse config file, using empty root", ex);
            }
        }
        return new JsonObject();
    }

    private static void saveRoot(JsonObject root) {
        try {
            Files.writeString(CONFIG_PATH, GSON.toJson(root));
        } catch (IOException ex) {
            LOGGER.error("Failed to save config file", ex);
        }
    }

    private static JsonObject getObject(JsonObject parent, String key) {
        return parent.has(key) && parent.get(key).isJsonObject()
                ? parent.getAsJsonObject(key) : new JsonObject();
    }

    /**
     * Matching ignores case, so "no_spawn" gives NO_SPAWN. An unknown or non-primitive value is
     * replaced in the file by the default's lowercase name.
     */
    private static <E extends Enum<E>> E readEnum(JsonObject obj, String key, Class<E> type, E defaultVal) {
        if (obj.has(key) && obj.get(key).isJsonPrimitive()) {
            try {
                return Enum.valueOf(type, obj.get(key).getAsString().toUpperCase());
            } catch (Exception ignored) {}
        }
        obj.addProperty(key, defaultVal.name().toLowerCase());
        return defaultVal;
    }

    /**
     * Only a missing, non-primitive or unconvertible value is overwritten with the default.
     */
    private static boolean readBoolean(JsonObject obj, String key, boolean defaultVal) {
        if (obj.has(key) && obj.get(key).isJsonPrimitive()) {
            try {
                return obj.get(key).getAsBoolean();
            } catch (Exception ignored) {}
        }
        obj.addProperty(key, defaultVal);
        return defaultVal;
    }

    /**
     * A value below min is clamped in memory but left as-is in the file. For example, -5 reads as
     * 0 and the file keeps -5. There is no upper bound. A missing or non-numeric value is
     * rewritten as the default.
     */
    private static double readDouble(JsonObject obj, String key, double defaultVal, double min) {
        if (obj.has(key) && obj.get(key).isJsonPrimitive()) {
            try {
                double v = obj.get(key).getAsDouble();
                return v < min ? min : v;
            } catch (Exception ignored) {}
        }
        obj.addProperty(key, defaultVal);
        return defaultVal;
    }
}
