package io.mivotro.bca.fixers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2487;
import net.minecraft.class_2499;

/**
 * Fixes waystone block half/origin inconsistencies in processed structure NBT files.
 *
 * <p>The rule is simple: both blocks of a waystone pair must agree on
 * {@code origin}, {@code facing}, and {@code waterlogged}. The village block
 * is the source of truth — whatever it has, the other block is taught to match.
 * Each block's own {@code half} property (lower / upper) is NEVER touched.
 *
 * <p>The NBT structure format uses a palette: each block in the {@code blocks}
 * list points to a palette entry via {@code state}. This fixer patches at the
 * palette-entry level. If the palette entry being patched is shared by more than
 * one block, a fresh palette index is appended so only the corrected block gains
 * the new state.
 *
 * <p>Palette entry format:
 * <pre>{@code
 * { "Name": "waystones:stone_waystone",
 *   "Properties": { "half": "lower", "facing": "east", "origin": "dungeon", "waterlogged": "false" } }
 * }</pre>
 */
public class WaystoneHalfFixer {

    /** Properties that must match between the two blocks of a pair. */
    static final List<String> SHARED_PROPERTIES = List.of("origin", "facing", "waterlogged");

    // =========================================================================
    // Public entry points
    // =========================================================================

    /**
     * Scans the given NBT root without modifying it.
     *
     * @return one {@link WaystoneAnalysis} per mismatched pair, or an empty list
     */
    public static List<WaystoneAnalysis> scanStructure(class_2487 root) {
        // With no palette or no blocks list there are no pairs. fixStructure then returns before
        // touching the root.
        if (!root.method_10573("palette", 9)) return List.of();
        if (!root.method_10573("blocks",  9)) return List.of();

        class_2499 palette = root.method_10554("palette", 10);
        class_2499 blocks  = root.method_10554("blocks", 10);

        Map<String, BlockEntry> waystonesByKey = indexWaystoneBlocks(palette, blocks);
        return detectMismatches(palette, waystonesByKey);
    }

    /**
     * Does a fast scan without populating {@link WaystoneAnalysis} objects.
     *
     * @param targetOrigin  The origin value we want all waystones to match (e.g. "dungeon")
     * @return number of waystone palette entries whose origin != targetOrigin
     */
    public static int countNonCanonicalOrigins(class_2487 root, String targetOrigin) {
        if (!root.method_10573("palette", 9)) return 0;
        class_2499 palette = root.method_10554("palette", 10);
        int count = 0;
        for (int i = 0; i < palette.size(); i++) {
            class_2487 entry = palette.method_10602(i);
            if (!entry.method_10558("Name").startsWith("waystones:")) continue;
            if (!entry.method_10573("Properties", 10)) continue;
            class_2487 props = entry.method_10562("Properties");
            // This counts palette entries, not blocks: one entry used by many blocks counts once.
            if (!targetOrigin.equals(props.method_10558("origin"))) count++;
        }
        return count;
    }

    /**
     * Normalizes all non-canonical waystone palette entries so their origin = targetOrigin.
     *
     * <p>This directly patches the palette entries in-place — no village
     * reference needed.
     *
     * @param root        The NBT root to patch (modified in-place)
     * @param targetOrigin The origin value to set (e.g. "dungeon")
     * @return number of palette entries that were changed
     */
    public static int normalizeOrigin(class_2487 root, String targetOrigin) {
        if (!root.method_10573("palette", 9)) return 0;
        class_2499 palette = root.method_10554("palette", 10);
        int count = 0;
        for (int i = 0; i < palette.size(); i++) {
            class_2487 entry = palette.method_10602(i);
            if (!entry.method_10558("Name").startsWith("waystones:")) continue;
            if (!entry.method_10573("Properties", 10)) continue;
            class_2487 props = entry.method_10562("Properties");
            // Entries are patched in place with no usage check. Every block sharing a changed
            // entry changes with it, and the count is of palette entries, not blocks.
            if (!targetOrigin.equals(props.method_10558("origin"))) {
                props.method_10582("origin", targetOrigin);
                count++;
            }
        }
        return count;
    }

    /**
     * Full scan-and-fix. Mutates {@code root} in-place.
     *
     * <p>Shared palette entries are respected: if a palette entry is used by more
     * than one block, a fresh entry is appended so only the corrected block changes.
     *
     * @param root The parsed NBT compound (modified in-place)
     * @return the list of analyses describing each pair that was fixed
     */
    public static List<WaystoneAnalysis> fixStructure(class_2487 root) {
        List<WaystoneAnalysis> issues = scanStructure(root);
        if (issues.isEmpty()) return issues;

        // Both lists are known to exist here, because scanStructure returns nothing otherwise.
        class_2499 palette = root.method_10554("palette", 10);
        class_2499 blocks  = root.method_10554("blocks", 10);

        // Usage counts are taken once, before any fix, and applyFix moves a block's count when it
        // repoints the block, so a later fix sees which entries are shared by then.
        Map<Integer, Integer> paletteUsage = countPaletteUsage(blocks);

        for (WaystoneAnalysis analysis : issues) {
            applyFix(palette, blocks, paletteUsage, analysis);
        }

        return issues;
    }

    // =========================================================================
    // Data classes
    // =========================================================================

    /** Raw data for one waystone block position in the structure. */
    public static class BlockEntry {
        final int               blockListIdx;
        final int               stateIdx;
        final int               x, y, z;
        final Map<String,String> props;
        final String            blockName;

        public BlockEntry(int blockListIdx, int stateIdx, int x, int y, int z,
                          String blockName, Map<String,String> props) {
            this.blockListIdx = blockListIdx;
            this.stateIdx     = stateIdx;
            this.x = x; this.y = y; this.z = z;
            this.blockName = blockName;
            this.props     = props;
        }

        String posKey() { return x + "," + y + "," + z; }
        int[] posArray() { return new int[]{x, y, z}; }
    }

    /** Result of analysing one lower/upper pair. */
    public static class WaystoneAnalysis {
        public final int[]               truthPos;
        public final int[]               correctedPos;
        public final String              blockName;
        public final Map<String,String>  truthProps;
        public final Map<String,String>  correctedProps;
        public final List<String>        mismatches;

        public WaystoneAnalysis(int[] truthPos, int[] correctedPos, String blockName,
                                Map<String,String> truthProps, Map<String,String> correctedProps,
                                List<String> mismatches) {
            this.truthPos      = truthPos;
            this.correctedPos  = correctedPos;
            this.blockName     = blockName;
            this.truthProps    = Collections.unmodifiableMap(truthProps);
            this.correctedProps = Collections.unmodifiableMap(correctedProps);
            this.mismatches    = Collections.unmodifiableList(mismatches);
        }

        public String getMismatchDescription() {
            return String.join(", ", mismatches);
        }

        /**
         * For example "truth=[3,64,7] corrected=[3,65,7]".
         */
        public String getPositionDescription() {
            return String.format("truth=[%d,%d,%d] corrected=[%d,%d,%d]",
                    truthPos[0], truthPos[1], truthPos[2],
                    correctedPos[0], correctedPos[1], correctedPos[2]);
        }
    }

    // =========================================================================
    // Internal: scanning
    // =========================================================================

    private static Map<String, BlockEntry> indexWaystoneBlocks(class_2499 palette, class_2499 blocks) {
        Map<String, BlockEntry> map = new LinkedHashMap<>();
        for (int i = 0; i < blocks.size(); i++) {
            class_2487 b   = blocks.method_10602(i);
            int stateIdx   = b.method_10550("state");
            // The state value is used as a palette index directly, so it must lie within the
            // palette.
            class_2487 p   = palette.method_10602(stateIdx);
            String name    = p.method_10558("Name");
            if (!name.startsWith("waystones:")) continue;

            class_2499 pos = b.method_10554("pos", 3);
            int x = pos.method_10600(0), y = pos.method_10600(1), z = pos.method_10600(2);
            Map<String,String> props = readProperties(p);
            BlockEntry e = new BlockEntry(i, stateIdx, x, y, z, name, props);
            // Blocks are keyed by position. If two block-list entries share a position, the later
            // one replaces the earlier. The LinkedHashMap keeps block-list order, so results come
            // out in that order.
            map.put(e.posKey(), e);
        }
        return map;
    }

    private static List<WaystoneAnalysis> detectMismatches(class_2499 palette,
                                                            Map<String, BlockEntry> waystonesByKey) {
        List<WaystoneAnalysis> issues = new ArrayList<>();
        for (BlockEntry lower : waystonesByKey.values()) {
            // A pair is a block whose half is "lower" plus the waystone directly above it (same x
            // and z, y + 1). The upper block's own half value is not checked. Blocks with no
            // partner are skipped.
            if (!"lower".equals(lower.props.get("half"))) continue;
            // This key must use the same "x,y,z" format as BlockEntry.posKey, or no pair would
            // ever be found.
            String upperKey = lower.x + "," + (lower.y + 1) + "," + lower.z;
            BlockEntry upper = waystonesByKey.get(upperKey);
            if (upper == null) continue;

            WaystoneAnalysis analysis = analysePair(lower, upper);
            if (analysis != null) issues.add(analysis);
        }
        return issues;
    }

    /**
     * Returns a {@link WaystoneAnalysis} if the two blocks disagree on any shared
     * property, otherwise returns null.
     *
     * <p>The village block (origin = "dungeon") is always the truth.
     * If neither block is a village block, the lower block wins.
     */
    public static WaystoneAnalysis analysePair(BlockEntry lower, BlockEntry upper) {
        boolean lowerIsVillage = "dungeon".equals(lower.props.get("origin"));
        boolean upperIsVillage = "dungeon".equals(upper.props.get("origin"));

        // Truth selection: the upper block wins only when it has origin "dungeon" and the lower
        // block does not. If both or neither have "dungeon", the lower block is the truth.
        BlockEntry truth     = (upperIsVillage && !lowerIsVillage) ? upper : lower;
        BlockEntry corrected = (truth == lower) ? upper : lower;

        List<String> mismatches = new ArrayList<>();
        for (String prop : SHARED_PROPERTIES) {
            // A missing property counts as "". Missing on one side and set on the other is a
            // mismatch; missing on both sides is a match.
            String truthVal     = truth.props.getOrDefault(prop, "");
            String correctedVal = corrected.props.getOrDefault(prop, "");
            if (!truthVal.equals(correctedVal)) {
                // Produces text such as "facing (has: west, should be: east)".
                mismatches.add(prop + " (has: " + correctedVal + ", should be: " + truthVal + ")");
            }
        }

        if (mismatches.isEmpty()) return null;
        // The property maps are copied before being wrapped read-only, so the analysis keeps its
        // own snapshot.
        return new WaystoneAnalysis(truth.posArray(), corrected.posArray(), truth.blockName,
                new LinkedHashMap<>(truth.props), new LinkedHashMap<>(corrected.props), mismatches);
    }

    // =========================================================================
    // Internal: palette fix
    // =========================================================================

    /**
     * Applies the fix for one analysis result.
     *
     * <p>Strategy:
     * <ol>
     *   <li>Find (or create) a palette entry for the desired truth-property state.</li>
     *   <li>If the desired entry already exists in the palette, point the block at it.</li>
     *   <li>If not:
     *     <ul>
     *       <li>If the current palette entry is used only by this block, patch it in-place.</li>
     *       <li>Otherwise add a new entry and point this block at it.</li>
     *     </ul>
     *   </li>
     * </ol>
     */
    private static void applyFix(class_2499 palette, class_2499 blocks,
                                  Map<Integer, Integer> paletteUsage, WaystoneAnalysis analysis) {
        // The corrected block is found again by position, taking the first block-list match. If no
        // block is at that position, this pair is left unchanged.
        Integer correctedBlockListIdx = findBlockAt(blocks, analysis.correctedPos);
        if (correctedBlockListIdx == null) return;

        class_2487 correctedBlock = blocks.method_10602(correctedBlockListIdx);
        int currentState = correctedBlock.method_10550("state");

        // Build the desired palette entry: waterlogged + facing + origin from TRUTH,
        // but 'half' stays with the corrected block's own value.
        class_2487 desiredEntry = buildDesiredPaletteEntry(analysis);

        int newState = resolveOrCreatePaletteEntry(palette, desiredEntry, paletteUsage, currentState);
        correctedBlock.method_10569("state", newState);
        paletteUsage.merge(currentState, -1, Integer::sum);
        paletteUsage.merge(newState, 1, Integer::sum);
    }

    /**
     * Constructs the desired palette entry for the corrected block.
     * Takes "Name" + all properties from truthProps, but sets "half"
     * from the corrected block's own current half value.
     */
    private static class_2487 buildDesiredPaletteEntry(WaystoneAnalysis analysis) {
        class_2487 entry = new class_2487();
        entry.method_10582("Name", analysis.blockName);

        class_2487 props = new class_2487();
        // Every truth property is copied, including any beyond SHARED_PROPERTIES, so the corrected
        // block also takes those from the truth. The truth's half is overwritten just below.
        for (Map.Entry<String,String> e : analysis.truthProps.entrySet()) {
            props.method_10582(e.getKey(), e.getValue());
        }
        // Always keep the corrected block's own half — never copy the truth's half.
        String ownHalf = analysis.correctedProps.getOrDefault("half", "upper");
        props.method_10582("half", ownHalf);

        entry.method_10566("Properties", props);
        return entry;
    }

    /**
     * Returns the index of a palette entry matching {@code desired}.
     *
     * <p>If no exact match exists:
     * <ul>
     *   <li>Patches the current entry in-place if it is used by only one block.</li>
     *   <li>Appends a new entry otherwise (preserving other blocks that share it).</li>
     * </ul>
     */
    private static int resolveOrCreatePaletteEntry(class_2499 palette, class_2487 desired,
                                                     Map<Integer, Integer> paletteUsage,
                                                     int currentState) {
        // Search for an exact match first.
        for (int i = 0; i < palette.size(); i++) {
            // The first palette entry equal to the desired state is reused. The current entry
            // cannot match, because it differs on at least one shared property.
            if (paletteEntriesMatch(palette.method_10602(i), desired)) {
                return i; // Point corrected block at existing entry.
            }
        }

        // No match — decide whether to patch in-place or add a new entry.
        if (paletteUsage.getOrDefault(currentState, 0) <= 1) {
            // Only this block uses this entry — safe to patch in-place.
            class_2487 entry = palette.method_10602(currentState);
            entry.method_10582("Name", desired.method_10558("Name"));
            entry.method_10566("Properties", desired.method_10562("Properties"));
            return currentState;
        }

        // Shared entry — add a new one so other blocks are unaffected.
        palette.add(desired);
        return palette.size() - 1;
    }

    // =========================================================================
    // Internal: NBT helpers
    // =========================================================================

    /** Reads all string properties of a palette entry's "Properties" sub-compound. */
    static Map<String,String> readProperties(class_2487 paletteEntry) {
        Map<String,String> props = new LinkedHashMap<>();
        if (!paletteEntry.method_10573("Properties", 10)) return props;
        class_2487 propsTag = paletteEntry.method_10562("Properties");
        for (String key : propsTag.method_10541()) {
            props.put(key, propsTag.method_10558(key));
        }
        return props;
    }

    /**
     * Returns true if two palette entries have the same block name and
     * identical property strings (same number of keys, same values).
     */
    private static boolean paletteEntriesMatch(class_2487 a, class_2487 b) {
        if (!a.method_10558("Name").equals(b.method_10558("Name"))) return false;
        class_2487 aProps = a.method_10562("Properties");
        class_2487 bProps = b.method_10562("Properties");
        // Comparing key counts first means an entry whose Properties has extra keys never matches.
        // Key order does not matter.
        if (aProps.method_10546() != bProps.method_10546()) return false;
        for (String key : aProps.method_10541()) {
            if (!aProps.method_10558(key).equals(bProps.method_10558(key))) return false;
        }
        return true;
    }

    /** Counts how many block-list entries reference each palette index. */
    private static Map<Integer, Integer> countPaletteUsage(class_2499 blocks) {
        Map<Integer, Integer> usage = new HashMap<>();
        for (int i = 0; i < blocks.size(); i++) {
            int state = blocks.method_10602(i).method_10550("state");
            usage.merge(state, 1, Integer::sum);
        }
        return usage;
    }

    /**
     * Returns the index in the block list whose {@code pos} matches {@code target}.
     * Returns null if no matching block is found.
     */
    private static Integer findBlockAt(class_2499 blocks, int[] target) {
        for (int i = 0; i < blocks.size(); i++) {
            class_2499 pos = blocks.method_10602(i).method_10554("pos", 3);
            if (pos.method_10600(0) == target[0]
                    && pos.method_10600(1) == target[1]
                    && pos.method_10600(2) == target[2]) {
                return i;
            }
        }
        return null;
    }
}
