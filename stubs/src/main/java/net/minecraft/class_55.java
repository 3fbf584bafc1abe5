// Stand-in for Minecraft 1.21.1's class_55 (a loot pool: rolls, entries, conditions): only what
// this project calls. Implements the accessor that the project's mixin would give it.
package net.minecraft;

import io.mivotro.bca.mixin.LootPoolAccessor;

import java.util.ArrayList;
import java.util.List;

public class class_55 implements LootPoolAccessor {
    private final class_5658 rolls;
    private final List<class_79> entries;
    private final List<class_5341> conditions;

    public class_55(class_5658 rolls, List<class_79> entries, List<class_5341> conditions) {
        this.rolls = rolls;
        this.entries = List.copyOf(entries);
        this.conditions = List.copyOf(conditions);
    }

    /** A new pool builder: one roll, no entries. */
    public static class_56 method_347() {
        return new class_56();
    }

    @Override
    public List<class_79> getEntries() {
        return entries;
    }

    @Override
    public List<class_5341> getConditions() {
        return conditions;
    }

    @Override
    public class_5658 getRolls() {
        return rolls;
    }

    /** Stand-in for the game's loot pool builder. */
    public static class class_56 {
        private class_5658 rolls = class_44.method_32448(1.0F);
        private final List<class_79> entries = new ArrayList<>();
        private final List<class_5341> conditions = new ArrayList<>();

        /** A builder holding the pool's rolls, entries and conditions. */
        public static class_56 copyOf(class_55 pool) {
            class_56 builder = new class_56();
            builder.rolls = pool.rolls;
            builder.entries.addAll(pool.entries);
            builder.conditions.addAll(pool.conditions);
            return builder;
        }

        /** Sets the rolls. */
        public class_56 method_352(class_5658 rolls) {
            this.rolls = rolls;
            return this;
        }

        /** Adds an entry. */
        public class_56 method_351(class_79 entry) {
            entries.add(entry);
            return this;
        }

        public class_56 condition(class_5341 condition) {
            conditions.add(condition);
            return this;
        }

        public class_55 build() {
            return new class_55(rolls, entries, conditions);
        }
    }
}
