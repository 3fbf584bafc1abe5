// Stand-in for Minecraft 1.21.1's class_3288 (an enabled data pack): its id and the folder that
// holds it, as the stand-in host's command line names them.
package net.minecraft;

import java.nio.file.Path;

public final class class_3288 {
    private final String id;
    private final Path folder;

    public class_3288(String id, Path folder) {
        this.id = id;
        this.folder = folder;
    }

    public String method_14463() {
        return id;
    }

    /** The display name: the folder's name. */
    public class_2561 method_14457() {
        return class_2561.method_43470(folder.getFileName().toString());
    }

    public Path folder() {
        return folder;
    }
}
