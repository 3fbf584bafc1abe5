/*
 * Turns already-collected snapshot data into a report, with the settings section first, then a
 * world generation section, then one section per structure set in the order the snapshot lists
 * them. Findings are collected in a list alongside the sections and follow the same order: the
 * generate-structures error first, then each set's findings. All helpers are static and keep no
 * state, so the same inputs always give the same report text. The only link to live data is the
 * snapshot and the pack id the caller passes in.
 */
package io.mivotro.bca.diagnostics;

import io.github.galrenex.loggy.api.DiagnosticFinding;
import io.github.galrenex.loggy.api.DiagnosticReport;
import io.github.galrenex.loggy.api.DiagnosticSection;
import io.github.galrenex.loggy.api.Severity;
import io.mivotro.bca.diagnostics.model.ConfigSnapshot;
import io.mivotro.bca.diagnostics.model.PlacementSnapshot;
import io.mivotro.bca.diagnostics.model.StructureEntrySnapshot;
import io.mivotro.bca.diagnostics.model.StructureSetSnapshot;
import io.mivotro.bca.diagnostics.model.WorldgenSnapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Pure formatter: BCA config plus a {@link WorldgenSnapshot} (and the id of
 * this mod's own data-pack) in, a {@link DiagnosticReport} out. No game or
 * server types involved.
 *
 * <p>Warnings encode the common failure modes: BCA entries that match no
 * overworld biome, the villages set itself not running in the overworld,
 * unresolved or empty start pools, and structure set definitions being
 * replaced by another pack.
 */
public final class BcaDiagnosticsFormatter {

    /**
     * Compared with each set's id string. The villages set gets heavier severities than other
     * sets, for example ERROR where another set would get INFO or WARN.
     */
    public static final String VILLAGES_SET = "minecraft:villages";

    private BcaDiagnosticsFormatter() {}

    /**
     * ownPackId is passed down so that a set whose winning definition comes from this mod's own
     * pack is not reported as overridden.
     */
    public static DiagnosticReport format(ConfigSnapshot config, WorldgenSnapshot worldgen, String ownPackId) {
        List<DiagnosticSection> sections = new ArrayList<>();
        List<DiagnosticFinding> findings = new ArrayList<>();

        sections.add(settingsSection(config));
        sections.add(new DiagnosticSection("World generation", List.of(
                "Generate structures: " + yesNo(worldgen.generateStructures()),
                "Overworld biomes available: " + worldgen.overworldBiomeCount()
        )));
        // Even with structure generation off, the per-set sections and findings below are still
        // built. The report therefore still shows how each set is configured.
        if (!worldgen.generateStructures()) {
            findings.add(new DiagnosticFinding(Severity.ERROR,
                    "The world's generate-structures setting is off; no villages or other structures will generate."));
        }

        for (StructureSetSnapshot set : worldgen.structureSets()) {
            sections.add(structureSetSection(set));
            findings.addAll(structureSetFindings(set, ownPackId));
        }

        return new DiagnosticReport(sections, findings);
    }

    /**
     * Locale.ROOT keeps the lowercased policy name independent of the JVM's default locale. The
     * doubles use Java's default formatting, so a multiplier of 100 shows as "100.0%". The
     * per-slot chance is shown only when filling is on, for example "yes (15.0% per slot)".
     */
    private static DiagnosticSection settingsSection(ConfigSnapshot config) {
        return new DiagnosticSection("BCA settings", List.of(
                "Mod version: " + config.modVersion(),
                "Generated waystone policy: " + config.waystonePolicy().name().toLowerCase(Locale.ROOT),
                "Waystones mod loaded: " + yesNo(config.waystonesLoaded()),
                "Loot roll multiplier: " + config.lootRollMultiplierPercent() + "%",
                "Fill empty bookshelves: " + yesNo(config.fillBookshelves())
                        + (config.fillBookshelves()
                                ? " (" + config.bookshelfFillChancePercent() + "% per slot)" : "")
        ));
    }

    private static DiagnosticSection structureSetSection(StructureSetSnapshot set) {
        String title = "Structure set " + set.id();
        List<String> lines = new ArrayList<>();
        // Pack ids are joined in stack order, for example a list of vanilla then this mod's pack
        // gives "vanilla < cobblemon-additions (last wins)". An empty list happens when capture
        // has not run or the server has stopped and the tracker was cleared. It is shown as not
        // captured.
        lines.add("Defined by: " + (set.sourcePacks().isEmpty()
                ? "unknown (sources not captured)"
                : String.join(" < ", set.sourcePacks()) + " (last wins)"));

        // A set missing from the registry gets only its source line, because it has no placement
        // or entries to describe.
        if (!set.present()) {
            lines.add("Not present in registry");
            return new DiagnosticSection(title, lines);
        }
        set.placement().ifPresent(p -> lines.add("Placement: " + describePlacement(p)));
        lines.add("Active in overworld: " + yesNo(set.activeInOverworld()));
        // For example, a set with 5 entries, 2 of them BCA, prints "Entries: 5 (2 BCA)".
        long bcaCount = set.entries().stream().filter(StructureEntrySnapshot::isBca).count();
        lines.add("Entries: " + set.entries().size() + " (" + bcaCount + " BCA)");
        set.entries().forEach(e -> lines.add(describeEntry(e)));

        return new DiagnosticSection(title, lines);
    }

    /**
     * Spacing and separation are appended only when present. A random-spread placement with
     * spacing 34 and separation 8 reads "<type>, spacing 34, separation 8", while other placement
     * types show just the type.
     */
    private static String describePlacement(PlacementSnapshot placement) {
        StringBuilder sb = new StringBuilder(placement.type());
        placement.spacing().ifPresent(s -> sb.append(", spacing ").append(s));
        placement.separation().ifPresent(s -> sb.append(", separation ").append(s));
        return sb.toString();
    }

    private static String describeEntry(StructureEntrySnapshot e) {
        StringBuilder sb = new StringBuilder()
                .append(e.structureId())
                .append(" weight=").append(e.weight())
                .append(" biomes=").append(e.biomeSource())
                .append(" (").append(e.biomeCount()).append(", ")
                .append(e.overworldBiomeCount()).append(" in overworld)");
        // Only entries that carry a start pool get this suffix. A pool with no known size prints
        // "unresolved" rather than an element count.
        e.startPool().ifPresent(pool -> sb
                .append(" start_pool=").append(pool)
                .append(" (").append(e.startPoolSize()
                        .map(n -> n + " elements")
                        .orElse("unresolved")).append(")"));
        return sb.toString();
    }

    /**
     * A missing set returns right away with a single finding, ERROR for villages and INFO for any
     * other set. None of the later checks would make sense without entries.
     */
    private static List<DiagnosticFinding> structureSetFindings(StructureSetSnapshot set, String ownPackId) {
        List<DiagnosticFinding> findings = new ArrayList<>();
        boolean isVillages = VILLAGES_SET.equals(set.id());

        if (!set.present()) {
            findings.add(new DiagnosticFinding(isVillages ? Severity.ERROR : Severity.INFO,
                    "Structure set " + set.id() + " is not present in the registry."));
            return findings;
        }

        boolean hasBca = set.entries().stream().anyMatch(StructureEntrySnapshot::isBca);
        // Is non-null only when a winning pack is known and it is not this mod's own pack. An
        // empty source list therefore never counts as an override.
        String overridingPack = set.winningPack()
                .filter(pack -> !pack.equals(ownPackId))
                .orElse(null);

        // Because of the else-if, villages with no BCA entries get one WARN that names the
        // overriding pack inline instead of a separate INFO. Every other overridden set, including
        // villages that still have BCA entries, gets the INFO below.
        if (isVillages && !hasBca) {
            findings.add(new DiagnosticFinding(Severity.WARN,
                    "minecraft:villages contains no BCA villages"
                            + (overridingPack != null
                            ? "; its definition comes from " + overridingPack + "."
                            : ".")));
        } else if (overridingPack != null) {
            // Another pack's definition of this set wins over BCA's.
            findings.add(new DiagnosticFinding(Severity.INFO,
                    set.id() + " definition comes from " + overridingPack
                            + ", overriding BCA's."));
        }

        // Inactive sets are only reported when they matter to this mod: always for villages
        // (ERROR), and for other sets only if they contain BCA entries (WARN).
        if (!set.activeInOverworld() && (isVillages || hasBca)) {
            findings.add(new DiagnosticFinding(isVillages ? Severity.ERROR : Severity.WARN,
                    "Structure set " + set.id() + " is not active in the overworld; none of its structures can generate there."));
        }

        // Only BCA entries are checked. Entries from other packs are listed in the section but
        // never produce findings.
        for (StructureEntrySnapshot e : set.entries()) {
            if (!e.isBca()) {
                continue;
            }
            if (e.overworldBiomeCount() == 0) {
                findings.add(new DiagnosticFinding(Severity.WARN,
                        e.structureId() + " matches no overworld biome (biomes " + e.biomeSource()
                                + "); it cannot generate in this world."));
            }
            // An absent size means the pool could not be resolved, while a size of 0 means it
            // resolved with no elements. Any positive size produces no finding, and entries
            // without a start pool skip this check entirely.
            if (e.startPool().isPresent()) {
                if (e.startPoolSize().isEmpty()) {
                    findings.add(new DiagnosticFinding(Severity.WARN,
                            e.structureId() + " start pool " + e.startPool().get() + " is unresolved."));
                } else if (e.startPoolSize().get() == 0) {
                    findings.add(new DiagnosticFinding(Severity.WARN,
                            e.structureId() + " start pool " + e.startPool().get() + " is empty."));
                }
            }
        }
        return findings;
    }

    private static String yesNo(boolean value) {
        return value ? "yes" : "no";
    }
}
