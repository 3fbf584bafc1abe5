// Stand-in for Fabric Loader's ModMetadata: a loaded mod's id, name and version.
package net.fabricmc.loader.api;

public final class ModMetadata {
    private final String id;
    private final String name;
    private final Version version;

    ModMetadata(String id, String name, Version version) {
        this.id = id;
        this.name = name;
        this.version = version;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Version getVersion() {
        return version;
    }
}
