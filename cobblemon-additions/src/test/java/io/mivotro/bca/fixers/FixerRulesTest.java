/*
 * Calls the painting, waystone and entity-attachment fixers directly on NBT built by the
 * Structures helpers, with no game or child process. The painting cases check the Y tolerance and
 * centring on the block along the axis picked by facing. The waystone cases check which half of a
 * lower/upper pair is taken as truth, and when a palette entry is edited in place, reused or
 * added. The last case checks which attachment entries are removed. Two small readers look up a
 * palette entry's properties and a block's state index.
 */
package io.mivotro.bca.fixers;

import static io.mivotro.bca.fixers.Structures.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.class_2487;
import net.minecraft.class_2499;
import org.junit.jupiter.api.Test;

/** The rules of the three fixers that the scanners run. */
class FixerRulesTest {
    /**
     * Follows palette[paletteIndex].Properties; NBT list type 10 means a list of compounds.
     */
    private static class_2487 props(class_2487 root, int paletteIndex) {
        return root.method_10554("palette", 10).method_10602(paletteIndex).method_10562("Properties");
    }

    /**
     * Returns the palette index that blocks[blockIndex] uses.
     */
    private static int stateOf(class_2487 root, int blockIndex) {
        return root.method_10554("blocks", 10).method_10602(blockIndex).method_10550("state");
    }

    @Test
    void paintingYIsSnappedOnlyOutsideTheTolerance() {
        // 64.505 is 0.005 from 64.5 and passes, while 64.52 is 0.02 away and is snapped to 64.5,
        // so the tolerance lies between those distances.
        assertFalse(PaintingOffsetFixer.identifyIssues(painting(0, new int[]{0, 64, 0}, 0.5, 64.505, 0.9)).hasIssues);
        PaintingOffsetFixer.PaintingAnalysis low = PaintingOffsetFixer.identifyIssues(painting(0, new int[]{0, 64, 0}, 0.5, 64.52, 0.9));
        assertTrue(low.yOffsetIncorrect);
        assertFalse(low.centeringIncorrect);
        assertEquals(64.5, low.correctedY);
    }

    @Test
    void paintingIsCentredAlongItsWallOnly() {
        // Facing 0 leaves z 2.97 against the wall and centres x: 1.05 becomes 1.5 for block x 1,
        // with Y already at 64.5.
        class_2487 south = painting(0, new int[]{1, 64, 2}, 1.05, 64.5, 2.97);
        PaintingOffsetFixer.PaintingAnalysis fixed = PaintingOffsetFixer.fixOffsets(south);
        assertEquals("Centering axis incorrect", fixed.getIssueDescription());
        class_2499 pos = south.method_10554("pos", 6);
        // fixOffsets writes the corrected values back into the entity's pos list, which is a list
        // of doubles (type 6).
        assertEquals(List.of(1.5, 64.5, 2.97), List.of(pos.method_10611(0), pos.method_10611(1), pos.method_10611(2)));

        // Facing 1 centres z instead: 2.95 becomes 2.5 and x 1.05 is left alone.
        PaintingOffsetFixer.PaintingAnalysis west = PaintingOffsetFixer.identifyIssues(painting(1, new int[]{1, 64, 2}, 1.05, 64.5, 2.95));
        assertEquals(1.05, west.correctedX);
        assertEquals(2.5, west.correctedZ);
        // Facing 3 also centres z; z is already 2.5, so x 1.95 raises nothing.
        assertFalse(PaintingOffsetFixer.identifyIssues(painting(3, new int[]{1, 64, 2}, 1.95, 64.5, 2.5)).hasIssues);
    }

    @Test
    void paintingWithUnknownFacingGetsOnlyItsYFixed() {
        // Facing 7 has no known axis, so x 5.03 and z 2.03 are kept and only Y 64.0 is flagged.
        PaintingOffsetFixer.PaintingAnalysis odd = PaintingOffsetFixer.identifyIssues(painting(7, new int[]{5, 64, 2}, 5.03, 64.0, 2.03));
        assertEquals("Y-offset incorrect", odd.getIssueDescription());
        assertEquals("Unknown(7)", odd.facing);
        assertEquals(5.03, odd.correctedX);
        assertEquals(2.03, odd.correctedZ);
    }

    @Test
    void waystoneTruthIsTheDungeonBlockElseTheLower() {
        // In the first pair the upper half has dungeon origin, so it is truth at [0,1,0] and the
        // lower is corrected. In the second pair neither half is dungeon, so the lower at [3,0,0]
        // is truth and the upper at [3,1,0] must face north like it.
        class_2487 root = structure(list(waystone("lower", "north", "village"), waystone("upper", "east", "dungeon"),
                        waystone("lower", "north", "village"), waystone("upper", "east", "village")),
                list(block(0, 0, 0, 0), block(1, 0, 1, 0), block(2, 3, 0, 0), block(3, 3, 1, 0)), new class_2499());
        List<WaystoneHalfFixer.WaystoneAnalysis> found = WaystoneHalfFixer.scanStructure(root);
        assertEquals("truth=[0,1,0] corrected=[0,0,0]", found.get(0).getPositionDescription());
        assertEquals("truth=[3,0,0] corrected=[3,1,0]", found.get(1).getPositionDescription());
        assertEquals("facing (has: east, should be: north)", found.get(1).getMismatchDescription());
    }

    @Test
    void waystoneSoleUserIsPatchedInPlaceAndAnExistingStateIsReused() {
        class_2487 root = structure(list(waystone("lower", "east", "dungeon"), waystone("upper", "west", "dungeon"),
                        waystone("lower", "north", "dungeon"), waystone("upper", "north", "village"), waystone("upper", "north", "dungeon")),
                list(block(0, 0, 0, 0), block(1, 0, 1, 0), block(2, 2, 0, 0), block(3, 2, 1, 0), block(3, 9, 9, 9)), new class_2499());
        // The lower half is truth in both pairs, and no entry is added. Entry 1 is used only by
        // the first upper block, so it is rewritten to east. The second upper block needs
        // upper/north/dungeon, which entry 4 already is, so it is repointed there. The stray block
        // at [9,9,9] keeps entry 3.
        assertEquals(2, WaystoneHalfFixer.fixStructure(root).size());
        assertEquals(5, root.method_10554("palette", 10).size());
        assertEquals(1, stateOf(root, 1));
        assertEquals("east", props(root, 1).method_10558("facing"));
        assertEquals("upper", props(root, 1).method_10558("half"));
        assertEquals(4, stateOf(root, 3));
        assertEquals(3, stateOf(root, 4));
    }

    @Test
    void waystoneEntryThatAnEarlierFixSharedIsNotPatchedInPlace() {
        // The first pair's upper block is repointed to the second pair's upper entry, so the second fix appends.
        class_2487 root = structure(list(waystone("lower", "east", "dungeon"), waystone("upper", "west", "village"),
                        waystone("upper", "east", "dungeon"), waystone("lower", "north", "dungeon")),
                list(block(0, 0, 0, 0), block(1, 0, 1, 0), block(3, 5, 0, 5), block(2, 5, 1, 5)), new class_2499());
        // Pair one's lower half is truth, and its upper block moves to the existing
        // upper/east/dungeon entry 2. Block 3 also uses entry 2, so turning block 3 north cannot
        // edit that entry.
        assertEquals(2, WaystoneHalfFixer.fixStructure(root).size());
        assertEquals(2, stateOf(root, 1));
        assertEquals("east", props(root, 2).method_10558("facing"));
        assertEquals("north", props(root, stateOf(root, 3)).method_10558("facing"));
        // An empty rescan shows that both pairs now agree.
        assertTrue(WaystoneHalfFixer.scanStructure(root).isEmpty());
    }

    @Test
    void originsAreCountedAndNormalizedPerPaletteEntry() {
        class_2487 root = structure(list(state("minecraft:stone", "origin", "village"), waystone("lower", "east", "village"),
                        waystone("upper", "east", "wilderness"), waystone("lower", "east", "dungeon")),
                list(block(1, 0, 0, 0), block(1, 5, 0, 0), block(2, 0, 1, 0)), new class_2499());
        // Counts palette entries, not blocks: entries 1 and 2 are non-dungeon waystones, giving 2
        // even though three blocks use them. The stone entry is not a waystone and entry 3 is
        // already dungeon, so neither is counted.
        assertEquals(2, WaystoneHalfFixer.countNonCanonicalOrigins(root, "dungeon"));
        // Returns how many entries were rewritten, after which the count is 0.
        assertEquals(2, WaystoneHalfFixer.normalizeOrigin(root, "dungeon"));
        assertEquals(0, WaystoneHalfFixer.countNonCanonicalOrigins(root, "dungeon"));
        // The stone's own origin property is left as it was.
        assertEquals("village", props(root, 0).method_10558("origin"));
    }

    @Test
    void onlyEmptyInventoryHoldersAreRemoved() {
        class_2487 root = structure(list(), list(), list(holder("minecraft:villager", null, null),
                holder("minecraft:armor_stand", null, "other:thing"), holder("minecraft:villager", "slot", null)));
        // Only the first two entities count, because their holders are empty; the third holder has
        // a slot key.
        assertEquals(2, EntityAttachmentFixer.scanStructure(root).size());

        EntityAttachmentFixer.FixResult result = EntityAttachmentFixer.fixStructure(root);
        // removed() lists the affected entities in entity order, so index 1 is the armor stand.
        assertEquals("minecraft:armor_stand", result.removed().get(1).entityId());
        class_2499 entities = result.fixed().method_10554("entities", 10);
        // The first entity's attachments held only the empty holder, so the whole attachments
        // compound is gone.
        assertFalse(entities.method_10602(0).method_10562("nbt").method_10573(EntityAttachmentFixer.ATTACHMENTS_KEY, 10));
        // The second entity keeps its attachments with only the other key left.
        class_2487 kept = entities.method_10602(1).method_10562("nbt").method_10562(EntityAttachmentFixer.ATTACHMENTS_KEY);
        assertEquals(java.util.Set.of("other:thing"), kept.method_10541());
        assertFalse(entities.method_10602(2).method_10562("nbt").method_10562(EntityAttachmentFixer.ATTACHMENTS_KEY).method_33133());
        // The input root still scans to 2 issues, so the removals are seen only through
        // result.fixed().
        assertEquals(2, EntityAttachmentFixer.scanStructure(root).size());
        assertTrue(EntityAttachmentFixer.scanStructure(result.fixed()).isEmpty());
    }
}
