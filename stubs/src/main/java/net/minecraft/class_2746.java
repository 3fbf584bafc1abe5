// Stand-in for Minecraft 1.21.1's class_2746 (a true/false block state property, false by default):
// only what this project calls.
package net.minecraft;

import java.util.List;

public class class_2746 extends StateProperty<Boolean> {
    public class_2746(String name) {
        super(name, List.of(false, true));
    }
}
