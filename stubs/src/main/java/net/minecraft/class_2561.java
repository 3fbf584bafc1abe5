// Stand-in for Minecraft 1.21.1's class_2561 (a chat text): only what this project calls.
package net.minecraft;

public interface class_2561 {
    /** A literal text. */
    static class_5250 method_43470(String text) {
        return new class_5250(text);
    }

    /** An empty text, for appending to. */
    static class_5250 method_43473() {
        return new class_5250("");
    }

    /** A translatable text; no language is loaded here, so it shows its key. */
    static class_5250 method_43471(String key) {
        return new class_5250(key);
    }

    String getString();
}
