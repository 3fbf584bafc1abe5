// Stand-in for Minecraft 1.21.1's class_3785 (a template pool: weighted structure pieces): only
// what this project calls, plus its elements for jigsaw placement.
package net.minecraft;

import java.util.List;
import java.util.Optional;

public class class_3785 {
    private final List<Element> elements;

    public class_3785(List<Element> elements) {
        this.elements = List.copyOf(elements);
    }

    /** The number of elements. */
    public int method_16632() {
        return elements.size();
    }

    public List<Element> elements() {
        return elements;
    }

    /** A piece of the pool: the template at location (none for an empty piece) and its processors. */
    public record Element(Optional<class_2960> location, List<class_3491> processors, int weight) {
    }
}
