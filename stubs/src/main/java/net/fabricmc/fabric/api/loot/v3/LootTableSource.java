// Stand-in for Fabric API's LootTableSource (where a loaded loot table comes from): only what this
// project calls, plus the kinds of pack the host tells apart.
package net.fabricmc.fabric.api.loot.v3;

public enum LootTableSource {
    /** The game's own data. */
    BUILT_IN,
    /** A pack that a mod ships. */
    MOD,
    /** A data pack of the world. */
    DATA_PACK
}
