// Stand-in for Minecraft 1.21.1's class_2621 (a container whose items may come from a loot table),
// here the chest's block entity: only what this project calls, plus its saved form.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public class class_2621 extends InventoryBlockEntity {
    @Nullable
    private class_5321<class_52> lootTable;

    public class_2621(class_2338 pos, class_2680 state) {
        super(class_2591.CHEST, pos, state, 27);
    }

    /** The key of the loot table that will fill the container, or null. */
    @Nullable
    public class_5321<class_52> method_54869() {
        return lootTable;
    }

    /** A "LootTable" id sets the table; without one the items are read. */
    @Override
    protected void readData(class_2487 nbt, class_7225.class_7874 registries) {
        if (nbt.method_10573("LootTable", 8)) {
            lootTable = class_5321.method_29179(class_7924.LOOT_TABLE, class_2960.method_60654(nbt.method_10558("LootTable")));
        } else {
            super.readData(nbt, registries);
        }
    }

    /** A container with a loot table saves the table instead of its items. */
    @Override
    protected void writeData(class_2487 nbt, class_7225.class_7874 registries) {
        if (lootTable != null) {
            nbt.method_10582("LootTable", lootTable.method_29177().toString());
        } else {
            super.writeData(nbt, registries);
        }
    }
}
