// Stand-in for Fabric Loader's Version: a mod's version as written in its fabric.mod.json.
package net.fabricmc.loader.api;

public final class Version {
    private final String text;

    Version(String text) {
        this.text = text;
    }

    public String getFriendlyString() {
        return text;
    }
}
