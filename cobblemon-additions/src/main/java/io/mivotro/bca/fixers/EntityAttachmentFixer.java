/*
 * Finds and strips entity entries in a structure NBT tag whose attachments hold an empty
 * inventory-holder compound. scanStructure only reports matches, while fixStructure edits the tag
 * returned by method_10553 and reports the same entries. Both use hasEmptyHolder to pick entries
 * and describe to label each one by entity id and block position.
 */
package io.mivotro.bca.fixers;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2487;
import net.minecraft.class_2499;

public class EntityAttachmentFixer {
	public static final String ATTACHMENTS_KEY = "fabric:attachments";
	public static final String INVENTORY_HOLDER_KEY = "accessories:inventory_holder";

	/**
	 * Describes one matched entity; blockPos must hold at least three values, which describe
	 * always supplies.
	 */
	public record AttachmentAnalysis(
			String entityId,
			int[] blockPos
	) {
		public String getPositionDescription() {
			return String.format("[%d,%d,%d]", blockPos[0], blockPos[1], blockPos[2]);
		}
	}

	public record FixResult(
			class_2487 fixed,
			List<AttachmentAnalysis> removed
	) {}

	/** Scan a structure NBT tag without modifying it. */
	public static List<AttachmentAnalysis> scanStructure(class_2487 root) {
		List<AttachmentAnalysis> issues = new ArrayList<>();
		// A tag without an entities list gives an empty result rather than an error.
		if (!root.method_10573("entities", 9)) return issues;
		class_2499 entities = root.method_10554("entities", 10);
		for (int i = 0; i < entities.size(); i++) {
			class_2487 entry = entities.method_10602(i);
			if (hasEmptyHolder(entry.method_10562("nbt"))) {
				issues.add(describe(entry));
			}
		}
		return issues;
	}

	/** Return a deep copy of the structure with bad attachment entries removed. */
	public static FixResult fixStructure(class_2487 root) {
		class_2487 fixed = root.method_10553();
		List<AttachmentAnalysis> removed = new ArrayList<>();
		if (!fixed.method_10573("entities", 9)) return new FixResult(fixed, removed);

		class_2499 entities = fixed.method_10554("entities", 10);
		for (int i = 0; i < entities.size(); i++) {
			class_2487 entry = entities.method_10602(i);
			class_2487 nbt = entry.method_10562("nbt");
			if (!hasEmptyHolder(nbt)) continue;

			class_2487 attachments = nbt.method_10562(ATTACHMENTS_KEY);
			attachments.method_10551(INVENTORY_HOLDER_KEY);
			// Once the holder key is gone, an attachments compound with no other keys left is
			// removed too, so no empty attachments key is written back.
			if (attachments.method_33133()) {
				nbt.method_10551(ATTACHMENTS_KEY);
			}
			removed.add(describe(entry));
		}

		return new FixResult(fixed, removed);
	}

	private static boolean hasEmptyHolder(class_2487 entityNbt) {
		// Both levels are type-checked, so an attachments value or a holder stored as some other
		// tag type counts as no match.
		if (!entityNbt.method_10573(ATTACHMENTS_KEY, 10)) return false;
		class_2487 attachments = entityNbt.method_10562(ATTACHMENTS_KEY);
		return attachments.method_10573(INVENTORY_HOLDER_KEY, 10)
				&& attachments.method_10562(INVENTORY_HOLDER_KEY).method_33133();
	}

	private static AttachmentAnalysis describe(class_2487 entry) {
		class_2499 pos = entry.method_10554("blockPos", 3);
		// A blockPos list that does not have exactly three elements is reported as [0,0,0] instead
		// of failing.
		int[] blockPos = pos.size() == 3
				? new int[]{pos.method_10600(0), pos.method_10600(1), pos.method_10600(2)}
				: new int[]{0, 0, 0};
		return new AttachmentAnalysis(entry.method_10562("nbt").method_10558("id"), blockPos);
	}
}
