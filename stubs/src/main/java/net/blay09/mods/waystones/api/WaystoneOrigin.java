// Stand-in for Waystones' WaystoneOrigin (where a waystone came from): only what this project calls,
// the dungeon origin, plus the origin of waystones that came from elsewhere.
package net.blay09.mods.waystones.api;

public enum WaystoneOrigin {
    UNKNOWN,
    DUNGEON
}
