// Stand-in for Minecraft 1.21.1's class_7059 (a structure set: weighted structures and their
// placement): only what this project calls.
package net.minecraft;

import java.util.List;

public record class_7059(List<Entry> comp_510, class_6874 comp_511) {
    /** A structure of the set, with its weight. */
    public record Entry(class_6880<class_3195> comp_512, int comp_513) {
    }
}
