// Stand-in for Minecraft 1.21.1's class_3499 (a structure template: blocks at positions relative to
// its corner): only what this project calls, plus reading the game's structure NBT ("palette" of
// {Name, Properties}, "blocks" of {pos, state, nbt}) and placing the blocks through processors.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class class_3499 {
    private final List<class_3501> blocks;

    public class_3499(List<class_3501> blocks) {
        this.blocks = List.copyOf(blocks);
    }

    public static class_3499 fromNbt(class_2487 nbt) {
        List<class_2680> palette = new ArrayList<>();
        class_2499 paletteTag = nbt.method_10554("palette", 10);
        for (int i = 0; i < paletteTag.size(); i++) {
            class_2487 entry = paletteTag.method_10602(i);
            class_2680 state = class_2246.byId(class_2960.method_60654(entry.method_10558("Name"))).defaultState();
            class_2487 properties = entry.method_10562("Properties");
            for (String name : properties.method_10541()) {
                state = state.withText(name, properties.method_10558(name));
            }
            palette.add(state);
        }
        List<class_3501> blocks = new ArrayList<>();
        class_2499 blocksTag = nbt.method_10554("blocks", 10);
        for (int i = 0; i < blocksTag.size(); i++) {
            class_2487 block = blocksTag.method_10602(i);
            class_2499 pos = block.method_10554("pos", 3);
            blocks.add(new class_3501(new class_2338(pos.method_10600(0), pos.method_10600(1), pos.method_10600(2)),
                    palette.get(block.method_10550("state")),
                    block.method_10573("nbt", 10) ? block.method_10562("nbt") : null));
        }
        return new class_3499(blocks);
    }

    public List<class_3501> blocks() {
        return blocks;
    }

    /**
     * Places the blocks with origin as the corner. Each block runs through the settings' processors in
     * order (the original info relative, the current one at its world position); a null from one
     * leaves the block out. Returns the number of blocks placed.
     */
    public int place(class_3218 world, class_2338 origin, class_3492 settings) {
        int placed = 0;
        for (class_3501 original : blocks) {
            class_2338 pos = new class_2338(origin.getX() + original.comp_1341().getX(),
                    origin.getY() + original.comp_1341().getY(), origin.getZ() + original.comp_1341().getZ());
            class_3501 current = new class_3501(pos, original.comp_1342(),
                    original.comp_1343() == null ? null : original.comp_1343().method_10553());
            for (class_3491 processor : settings.processors()) {
                current = processor.method_15110(world, origin, pos, original, current, settings);
                if (current == null) break;
            }
            if (current == null) continue;
            class_2586 blockEntity = world.setBlock(current.comp_1341(), current.comp_1342());
            if (blockEntity != null && current.comp_1343() != null) {
                blockEntity.method_58690(current.comp_1343(), world.method_30349());
            }
            placed++;
        }
        return placed;
    }

    /** One block of a template: position, state and block entity NBT (or null). */
    public record class_3501(class_2338 comp_1341, class_2680 comp_1342, @Nullable class_2487 comp_1343) {
    }
}
