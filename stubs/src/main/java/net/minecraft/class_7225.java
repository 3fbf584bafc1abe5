// Stand-in for Minecraft 1.21.1's class_7225 (read access to registries): only what this project
// calls. class_7874 finds a registry by its key; class_7226 finds an entry of one registry.
package net.minecraft;

import java.util.Optional;

public interface class_7225 {

    interface class_7226<T> {
        Optional<class_6880.class_6883<T>> method_46746(class_5321<T> key);
    }

    interface class_7874 {
        <T> class_7226<T> method_46762(class_5321<? extends class_2378<? extends T>> registryKey);
    }
}
