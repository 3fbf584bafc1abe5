package io.mivotro.bca.fixers;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2487;
import net.minecraft.class_2489;
import net.minecraft.class_2499;

/**
 * Fixes TWO painting coordinate issues at once:
 * 1. Y-offset incorrect (not positioned at Y+0.5)
 * 2. Centering axis incorrect (painting not centered on block along its wall)
 * 
 * Paintings need correct Y-offset (0.5) and must be centered on their block position.
 */
public class PaintingOffsetFixer {
    /**
     * Y must lie within 0.01 of block Y + 0.5. An offset of 0.505 passes, while 0.52 is corrected
     * to 0.5.
     */
    private static final double TOLERANCE = 0.01;
    /**
     * Along the wall axis, offsets from 0.1 to 0.9 pass. An offset of 0.05 is 0.45 from centre, so
     * it is corrected to exactly 0.5.
     */
    private static final double CENTERING_THRESHOLD = 0.4; // If centered value is off by more than 0.4, needs fix
    
    // Facing values: 0=South(+Z), 1=West(-X), 2=North(-Z), 3=East(+X)
    
    /**
     * Data class to hold painting analysis results.
     */
    public static class PaintingAnalysis {
        /**
         * As built by identifyIssues, this always equals yOffsetIncorrect || centeringIncorrect.
         */
        public final boolean hasIssues;
        public final boolean yOffsetIncorrect;
        public final boolean centeringIncorrect;
        public final String facing;
        public final double currentX, currentY, currentZ;
        public final double correctedX, correctedY, correctedZ;
        public final String variant;
        
        public PaintingAnalysis(boolean hasIssues, boolean yOffsetIncorrect, boolean centeringIncorrect,
                               String facing, double currentX, double currentY, double currentZ,
                               double correctedX, double correctedY, double correctedZ, String variant) {
            this.hasIssues = hasIssues;
            this.yOffsetIncorrect = yOffsetIncorrect;
            this.centeringIncorrect = centeringIncorrect;
            this.facing = facing;
            this.currentX = currentX;
            this.currentY = currentY;
            this.currentZ = currentZ;
            this.correctedX = correctedX;
            this.correctedY = correctedY;
            this.correctedZ = correctedZ;
            this.variant = variant;
        }
        
        /**
         * Get a human-readable description of what issues were found.
         */
        public String getIssueDescription() {
            // Returns an empty string when neither flag is set. scanStructure and fixStructure
            // never return such an analysis.
            List<String> issues = new ArrayList<>();
            if (yOffsetIncorrect) {
                issues.add("Y-offset incorrect");
            }
            if (centeringIncorrect) {
                issues.add("Centering axis incorrect");
            }
            return String.join(", ", issues);
        }
        
        /**
         * Get the position change description.
         */
        public String getPositionDescription() {
            return String.format("[%.3f, %.3f, %.3f] → [%.3f, %.3f, %.3f]",
                    currentX, currentY, currentZ, correctedX, correctedY, correctedZ);
        }
    }
    
    /**
     * Identify Y-offset and centering issues in a single painting entity.
     * 
     * @param entity The entity NBT compound containing a painting (with pos, blockPos, nbt.facing)
     * @return PaintingAnalysis for the painting (check hasIssues), or null if the entity
     *         is not a painting or lacks the required position data
     */
    public static PaintingAnalysis identifyIssues(class_2487 entity) {
        // Every entity that is not a painting with complete position data yields null rather than
        // an analysis. Callers must check for null before reading hasIssues.
        if (!entity.method_10573("nbt", 10)) {
            return null;
        }
        
        class_2487 nbt = entity.method_10562("nbt");
        String entityId = nbt.method_10558("id");
        
        // Only process paintings
        if (!"minecraft:painting".equals(entityId)) {
            return null;
        }
        
        // Check for required fields
        if (!entity.method_10573("blockPos", 9) || !entity.method_10573("pos", 9) || 
            !nbt.method_10573("facing", 1)) {
            return null;
        }
        
        class_2499 blockPosList = entity.method_10554("blockPos", 3);
        class_2499 posList = entity.method_10554("pos", 6);
        byte facing = nbt.method_10571("facing");
        String variant = nbt.method_10558("variant"); // For identification
        
        // A list of any other length is skipped rather than read by index.
        if (blockPosList.size() != 3 || posList.size() != 3) {
            return null;
        }
        
        // Get block position
        int blockX = blockPosList.method_10600(0);
        int blockY = blockPosList.method_10600(1);
        int blockZ = blockPosList.method_10600(2);
        
        // Get painting position
        double x = posList.method_10611(0);
        double y = posList.method_10611(1);
        double z = posList.method_10611(2);
        
        // Calculate offsets
        double xOffset = x - blockX;
        // For example, with blockY 64 and y 64.0 the offset is 0.0, so Y is flagged and corrected
        // to 64.5.
        double yOffset = y - blockY;
        double zOffset = z - blockZ;
        
        // Y should sit at block Y + 0.5
        boolean yIncorrect = Math.abs(yOffset - 0.5) > TOLERANCE;
        
        // Check that the painting is centered on its block along the wall axis
        boolean centeringIncorrect = false;
        // A facing outside 0–3 matches no case. For such a painting only Y is checked and
        // corrected.
        switch (facing) {
            case 0: // South (+Z) - center X
            case 2: // North (-Z) - center X
                // Only the axis running along the wall is centred. The coordinate into the wall
                // keeps its read value; for facings 0 and 2 that is Z.
                centeringIncorrect = Math.abs(xOffset - 0.5) > CENTERING_THRESHOLD;
                break;
            case 1: // West (-X) - center Z
            case 3: // East (+X) - center Z
                centeringIncorrect = Math.abs(zOffset - 0.5) > CENTERING_THRESHOLD;
                break;
        }
        
        // Calculate corrected position
        double correctedX = x;
        // Y is snapped to exactly blockY + 0.5 only when out of tolerance. A value such as 64.505
        // is kept unchanged.
        double correctedY = yIncorrect ? blockY + 0.5 : y;
        double correctedZ = z;
        
        // Apply centering correction
        if (centeringIncorrect) {
            switch (facing) {
                case 0: // South (+Z) - center X
                case 2: // North (-Z) - center X
                    correctedX = blockX + 0.5;
                    break;
                case 1: // West (-X) - center Z
                case 3: // East (+X) - center Z
                    correctedZ = blockZ + 0.5;
                    break;
            }
        }
        
        boolean hasIssues = yIncorrect || centeringIncorrect;
        String facingName = getFacingName(facing);
        
        return new PaintingAnalysis(
            hasIssues,
            yIncorrect,
            centeringIncorrect,
            facingName,
            x, y, z,
            correctedX, correctedY, correctedZ,
            variant
        );
    }
    
    /**
     * Fix painting Y-offset and centering issues in an entity NBT compound.
     * Modifies the entity in-place by replacing the "pos" list when issues are found.
     * 
     * @param entity The entity NBT compound containing a painting
     * @return PaintingAnalysis for the painting (check hasIssues), or null if it is not a painting
     *         or lacks the required position data
     */
    public static PaintingAnalysis fixOffsets(class_2487 entity) {
        PaintingAnalysis analysis = identifyIssues(entity);
        
        // A painting without issues is returned untouched, so its position data is never
        // rewritten.
        if (analysis == null || !analysis.hasIssues) {
            return analysis;
        }
        
        // Update entity with corrected position (both Y and centering if needed)
        class_2499 newPosList = new class_2499();
        // All three coordinates are written. Those that needed no correction keep the values that
        // were read.
        newPosList.add(class_2489.method_23241(analysis.correctedX));
        newPosList.add(class_2489.method_23241(analysis.correctedY));
        newPosList.add(class_2489.method_23241(analysis.correctedZ));
        entity.method_10566("pos", newPosList);
        
        return analysis;
    }
    
    /**
     * Scan a structure for painting Y-offset and centering issues without modifying it.
     * 
     * @param root The root NBT compound of the structure
     * @return List of analysis results for all painting entities with issues
     */
    public static List<PaintingAnalysis> scanStructure(class_2487 root) {
        List<PaintingAnalysis> issues = new ArrayList<>();
        
        // A structure without an entities list gives an empty result, not an error.
        if (!root.method_10573("entities", 9)) {
            return issues;
        }
        
        class_2499 entities = root.method_10554("entities", 10);
        
        for (int i = 0; i < entities.size(); i++) {
            class_2487 entity = entities.method_10602(i);
            PaintingAnalysis analysis = identifyIssues(entity);
            if (analysis != null && analysis.hasIssues) {
                issues.add(analysis);
            }
        }
        
        return issues;
    }
    
    /**
     * Fix all painting Y-offset and centering issues in a structure.
     * Modifies the structure NBT in-place.
     * 
     * @param root The root NBT compound of the structure
     * @return List of painting analyses showing what was fixed
     */
    public static List<PaintingAnalysis> fixStructure(class_2487 root) {
        List<PaintingAnalysis> fixes = new ArrayList<>();
        
        if (!root.method_10573("entities", 9)) {
            return fixes;
        }
        
        class_2499 entities = root.method_10554("entities", 10);
        
        for (int i = 0; i < entities.size(); i++) {
            class_2487 entity = entities.method_10602(i);
            // Scan and fix share identifyIssues. On unchanged data, fixStructure therefore reports
            // the same paintings that scanStructure found.
            PaintingAnalysis analysis = fixOffsets(entity);
            if (analysis != null && analysis.hasIssues) {
                fixes.add(analysis);
            }
        }
        
        return fixes;
    }
    
    /**
     * These names are for display only. An unknown facing shows its raw byte value.
     */
    private static String getFacingName(byte facing) {
        switch (facing) {
            case 0: return "South";  // +Z
            case 1: return "West";   // -X
            case 2: return "North";  // -Z
            case 3: return "East";   // +X
            default: return "Unknown(" + facing + ")";
        }
    }
}
