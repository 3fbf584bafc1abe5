// Stand-in for Minecraft 1.21.1's class_1761 (a creative inventory tab: its icon, its name and the
// items listed in it) and its builder: only what this project calls, plus listing the items.
package net.minecraft;

import java.util.List;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;

public final class class_1761 {
    private final Supplier<class_1799> icon;
    private final class_2561 name;

    private class_1761(Supplier<class_1799> icon, class_2561 name) {
        this.icon = icon;
        this.name = name;
    }

    /** The stacks the tab lists, as the listeners of ItemGroupEvents add them. */
    public List<class_1799> entries() {
        class_5321<class_1761> key = class_5321.method_29179(class_7924.ITEM_GROUP, class_7923.field_44687.method_10221(this));
        ItemGroupEvents.Entries entries = new ItemGroupEvents.Entries();
        ItemGroupEvents.modifyEntriesEvent(key).invoker().modifyEntries(entries);
        return entries.stacks();
    }

    public static final class Builder {
        private Supplier<class_1799> icon;
        private class_2561 name;

        public Builder method_47320(Supplier<class_1799> icon) {
            this.icon = icon;
            return this;
        }

        public Builder method_47321(class_2561 name) {
            this.name = name;
            return this;
        }

        public class_1761 method_47324() {
            return new class_1761(icon, name);
        }
    }
}
