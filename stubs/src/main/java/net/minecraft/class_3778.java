// Stand-in for Minecraft 1.21.1's class_3778 (jigsaw structure placement): only what this project
// calls. The stand-in places one piece, a template of the pool picked by weight, at the position
// through that piece's processors; it follows no jigsaw connections.
package net.minecraft;

import java.io.IOException;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class class_3778 {
    private static final Logger LOGGER = LoggerFactory.getLogger("JigsawPlacement");

    private class_3778() {}

    /** Whether a template was placed. */
    public static boolean method_43729(class_3218 world, class_6880<class_3785> pool, class_2960 start, int maxDepth,
            class_2338 pos, boolean keepJigsaws) {
        // The start, maxDepth and keepJigsaws arguments are ignored in this stub, while the game
        // uses start to name the jigsaw that aligns the first piece and maxDepth to limit how many
        // pieces deep the structure grows.
        if (!pool.method_40227()) {
            LOGGER.error("Unbound template pool {}", pool);
            return false;
        }
        List<class_3785.Element> pieces = pool.comp_349().elements().stream()
                .filter(element -> element.location().isPresent()).toList();
        if (pieces.isEmpty()) {
            LOGGER.error("Template pool {} has no templates", pool);
            return false;
        }
        int roll = world.field_9229.method_43048(pieces.stream().mapToInt(class_3785.Element::weight).sum());
        class_3785.Element piece = pieces.get(0);
        for (class_3785.Element element : pieces) {
            roll -= element.weight();
            if (roll < 0) {
                piece = element;
                break;
            }
        }
        class_2960 location = piece.location().get();
        class_2960 file = class_2960.method_60655(location.method_12836(), "structure/" + location.method_12832() + ".nbt");
        Optional<class_3298> resource = world.method_8503().method_34864().method_14486(file);
        if (resource.isEmpty()) {
            LOGGER.error("Missing structure template {}", location);
            return false;
        }
        try {
            class_3499 template = class_3499.fromNbt(class_2507.method_30613(resource.get().file(), class_2505.method_53898()));
            int placed = template.place(world, pos, new class_3492(piece.processors()));
            LOGGER.info("Placed {} blocks of {} at {}", placed, location, pos);
            return true;
        } catch (IOException e) {
            LOGGER.error("Couldn't read structure template {}", location, e);
            return false;
        }
    }
}
