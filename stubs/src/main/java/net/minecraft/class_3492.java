// Stand-in for Minecraft 1.21.1's class_3492 (the settings a template is placed with): the
// processors that run on its blocks.
package net.minecraft;

import java.util.List;

public class class_3492 {
    private final List<class_3491> processors;

    public class_3492(List<class_3491> processors) {
        this.processors = List.copyOf(processors);
    }

    public List<class_3491> processors() {
        return processors;
    }
}
