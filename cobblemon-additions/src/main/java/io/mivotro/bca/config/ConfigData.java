package io.mivotro.bca.config;

/**
 * Constants for BCA's config schema: the enums and defaults used by
 * {@link Config} and other classes.
 */
public final class ConfigData {

    /** Policy for waystones in generated structures. */
    public enum WaystonePolicy {
        /**
         * In Config.buildProcessorChain, NORMAL and NO_DROP add no transformer. Only NO_SPAWN
         * changes the worldgen chain, by adding WaystoneTransformers::removeWaystones.
         */
        NORMAL,
        NO_DROP,
        NO_SPAWN   // remove waystone-like blocks entirely
    }

    // Waystones.
    public static final WaystonePolicy DEFAULT_WAYSTONE_POLICY = WaystonePolicy.NO_DROP;

    // Bookshelves.
    /** Whether empty bookshelf slots are filled. */
    public static final boolean DEFAULT_FILL_BOOKSHELVES = true;

    /** Chance in percent that any given empty bookshelf slot is filled. */
    public static final double DEFAULT_BOOKSHELF_FILL_CHANCE_PERCENT = 15.0;

    // Loot rolls.
    /** Loot roll multiplier in percent. */
    public static final double DEFAULT_LOOT_ROLL_MULTIPLIER_PERCENT = 100.0;

    private ConfigData() {}
}
