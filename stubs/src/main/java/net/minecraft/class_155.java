// Stand-in for Minecraft 1.21.1's class_155 (the game's shared constants): only the version this
// project reads.
package net.minecraft;

public final class class_155 {
    private static final GameVersion VERSION = new GameVersion();

    private class_155() {
    }

    public static GameVersion method_16673() {
        return VERSION;
    }

    /** The game's version. */
    public static final class GameVersion {
        private GameVersion() {
        }

        /** Its name. */
        public String method_48019() {
            return "1.21.1";
        }
    }
}
