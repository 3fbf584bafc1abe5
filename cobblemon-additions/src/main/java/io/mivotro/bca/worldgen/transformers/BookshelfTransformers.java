/*
 * Fills empty slots of one block type in placed structures with books picked at random from
 * BookPoolLoader's pool. fillBookshelves fits the BlockTransformer shape: it loads a six-slot item
 * list from the block's data, rolls each empty, unflagged slot against the configured chance,
 * stores a book and sets that slot's occupied flag, then rebuilds the block info.
 */
package io.mivotro.bca.worldgen.transformers;

import io.mivotro.bca.config.Config;
import io.mivotro.bca.worldgen.BookPoolLoader;

import java.util.List;

import net.minecraft.class_1262;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2371;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_2746;
import net.minecraft.class_3492;
import net.minecraft.class_3499;
import net.minecraft.class_4538;
import net.minecraft.class_5819;
import net.minecraft.class_7225;
import net.minecraft.class_9302;
import net.minecraft.class_9334;

import org.jetbrains.annotations.Nullable;

public class BookshelfTransformers {

    private static final int SLOT_COUNT = 6;

    @Nullable
    public static class_3499.class_3501 fillBookshelves(
            class_4538 level,
            class_2338 pos,
            class_3499.class_3501 info,
            class_3492 settings
    ) {
        class_2680 state = info.comp_1342();
        if (!state.method_27852(class_2246.field_40276)) return info;

        List<class_9302> pool = BookPoolLoader.getPool();
        if (pool.isEmpty()) return info;

        // The config value is a percentage: 25 becomes 0.25, and zero or less turns filling off.
        double fillChance = Config.bookshelfFillChancePercent / 100.0;
        if (fillChance <= 0.0) return info;

        class_5819 random = class_5819.method_43047();
        class_7225.class_7874 registries = level.method_30349();
        class_2487 nbt = info.comp_1343() != null ? info.comp_1343().method_10553() : new class_2487();
        class_2371<class_1799> items = class_2371.method_10213(SLOT_COUNT, class_1799.field_8037);
        class_1262.method_5429(nbt, items, registries);

        boolean changed = false;
        for (int slot = 0; slot < SLOT_COUNT; slot++) {
            // A slot is filled only if it holds no item, its state has a boolean occupied flag and
            // that flag is false.
            if (!items.get(slot).method_7960()) continue;

            class_2746 slotProperty = getSlotOccupiedProperty(state, slot);
            if (slotProperty == null) continue;
            if (state.method_11654(slotProperty)) continue;
            // A roll in [0, 1) below the chance fills the slot; with chance 0.25, a roll of 0.1
            // fills and 0.3 skips.
            if (random.method_43058() >= fillChance) continue;

            // The pool is non-empty here, so the index always falls in range.
            class_9302 content = pool.get(random.method_43048(pool.size()));
            class_1799 book = new class_1799(class_1802.field_8360);
            book.method_57379(class_9334.field_49606, content);
            items.set(slot, book);
            state = state.method_11657(slotProperty, true);
            changed = true;
        }

        // With no change the input object is returned as is, skipping the data rewrite.
        if (!changed) return info;

        class_1262.method_5427(nbt, items, true, registries);
        return new class_3499.class_3501(info.comp_1341(), state, nbt);
    }

    @Nullable
    private static class_2746 getSlotOccupiedProperty(class_2680 state, int slot) {
        try {
            // Both a lookup that throws IllegalArgumentException and a property that is not
            // boolean return null, which makes the caller skip the slot.
            var property = state.method_26204().method_9595().method_11663("slot_" + slot + "_occupied");
            return (property instanceof class_2746 bp) ? bp : null;
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }

    private BookshelfTransformers() {}
}
