// Stand-in for Minecraft 1.21.1's block entities that hold items in slots (not named by this project),
// e.g. the chiseled bookshelf's: the slots, saved as "Items".
package net.minecraft;

public class InventoryBlockEntity extends class_2586 {
    private final class_2371<class_1799> items;

    public InventoryBlockEntity(class_2591<?> type, class_2338 pos, class_2680 state, int size) {
        super(type, pos, state);
        this.items = class_2371.method_10213(size, class_1799.field_8037);
    }

    public class_2371<class_1799> items() {
        return items;
    }

    @Override
    protected void readData(class_2487 nbt, class_7225.class_7874 registries) {
        if (nbt.method_10573("Items", 9)) {
            items.replaceAll(stack -> class_1799.field_8037);
            class_1262.method_5429(nbt, items, registries);
        }
    }

    @Override
    protected void writeData(class_2487 nbt, class_7225.class_7874 registries) {
        class_1262.method_5427(nbt, items, false, registries);
    }
}
