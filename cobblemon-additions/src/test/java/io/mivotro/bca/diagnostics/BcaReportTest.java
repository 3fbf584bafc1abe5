/*
 * Builds two data packs in a temporary run directory, starts a host with the BCA pack first and
 * the other pack above it, runs the BCA report command and checks the text of the saved report.
 * The pack helper writes each file under its pack folder. The report's path is only known from the
 * line the command prints, so standard output is captured around the command and restored
 * afterwards. Each expected finding follows from the pack contents: the other pack redefines the
 * villages set, bca:hut names only a nether biome and an undefined pool, and no pack defines
 * ocean_monuments.
 */
package io.mivotro.bca.diagnostics;

import static org.junit.jupiter.api.Assertions.assertTrue;

import gs.mclo.api.MclogsClient;

import io.mivotro.bca.util.TestHost;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_3288;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.host.Host;

/** /loggy report bca on BCA's pack and another pack above it, generate structures off. */
class BcaReportTest {
    /**
     * JUnit gives each test a fresh folder; the packs, the host's files and the saved report all
     * live under it.
     */
    @TempDir
    Path runDirectory;

    /**
     * Placement fragment shared by every structure set; the expected report line "spacing 34,
     * separation 8" is read back from it.
     */
    private static final String SPREAD = "\"placement\": {\"type\": \"minecraft:random_spread\", \"spacing\": 34, \"separation\": 8}";

    /**
     * Writes each map entry to run directory / name / relative path and returns the pack root; an
     * empty map writes nothing but still returns the path.
     */
    private Path pack(String name, Map<String, String> files) throws Exception {
        for (Map.Entry<String, String> file : files.entrySet()) {
            TestHost.write(runDirectory.resolve(name).resolve(file.getKey()), file.getValue());
        }
        return runDirectory.resolve(name);
    }

    @Test
    void reportShowsEachTrackedSetAndItsFindings() throws Exception {
        // Only plains is in the overworld biome source, so #bca:village resolves to 1 biome with 1
        // in the overworld, while bca:hut's direct nether_wastes list matches none there;
        // ocean_structures gives bca:village weight 2, which the report prints as weight=2.
        Path bca = pack("bca", Map.of(
                "data/minecraft/worldgen/biome/plains.json", "{}",
                "data/minecraft/worldgen/biome/nether_wastes.json", "{}",
                "data/minecraft/dimension/overworld.json", "{\"generator\": {\"biome_source\": {\"biome\": \"minecraft:plains\"}}}",
                "data/bca/tags/worldgen/biome/village.json", "{\"values\": [\"minecraft:plains\"]}",
                "data/bca/worldgen/structure/village.json", "{\"biomes\": \"#bca:village\", \"start_pool\": \"bca:village/start\"}",
                "data/bca/worldgen/template_pool/village/start.json", "{\"elements\": [{\"element\": {\"location\": \"bca:village/house\"}}]}",
                "data/bca/worldgen/structure/hut.json", "{\"biomes\": [\"minecraft:nether_wastes\"], \"start_pool\": \"bca:missing\"}",
                "data/minecraft/worldgen/structure_set/ocean_structures.json", "{\"structures\": [{\"structure\": \"bca:village\", \"weight\": 2}], " + SPREAD + "}",
                "data/minecraft/worldgen/structure_set/swamp_huts.json", "{\"structures\": [{\"structure\": \"bca:hut\"}], " + SPREAD + "}",
                "data/minecraft/worldgen/structure_set/villages.json", "{\"structures\": [{\"structure\": \"bca:village\"}], " + SPREAD + "}"));
        // Redefines minecraft:villages with only a vanilla structure; being listed after BCA, its
        // definition is the one that wins.
        Path other = pack("other", Map.of(
                "data/minecraft/worldgen/structure/village_plains.json", "{\"biomes\": \"minecraft:plains\"}",
                "data/minecraft/worldgen/structure_set/villages.json", "{\"structures\": [{\"structure\": \"minecraft:village_plains\"}], " + SPREAD + "}"));
        // No mclo.gs on this port: the report is only saved.
        System.setProperty(MclogsClient.API_URL_PROPERTY, "http://localhost:1");
        // Pack order matters: the second entry sits above the first, which gives the
        // "cobblemon-additions < other" line.
        Host host = new Host(runDirectory, List.of(new class_3288("cobblemon-additions", bca), new class_3288("other", other)), List.of());
        // Set before start so the report reads "Generate structures: no" and raises the ERROR
        // finding.
        host.server.method_27728().setGenerateStructures(false);
        host.start();

        // The original stream is kept so the finally block can put it back even if the command
        // throws.
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        // The matcher starts on an empty string and is reset to each new snapshot of the captured
        // output.
        Matcher saved = Pattern.compile("Saved report: (\\S+)").matcher("");
        try {
            host.run("/loggy report bca");
            // The report may be saved after run returns, so this polls up to 200 times at 50 ms,
            // about 10 seconds, and stops as soon as the saved line appears.
            for (int wait = 0; wait < 200 && !saved.reset(printed.toString(StandardCharsets.UTF_8)).find(); wait++) {
                Thread.sleep(50);
            }
        } finally {
            System.setOut(console);
        }
        // find(0) searches again from the start, so it is correct whether the loop found the line
        // or ran out; on failure the message shows everything printed.
        assertTrue(saved.find(0), printed.toString(StandardCharsets.UTF_8));
        // The captured group is a path relative to the run directory.
        String report = Files.readString(runDirectory.resolve(saved.group(1)));
        // Each fragment is checked with contains, so the order between fragments doesn't matter;
        // only the multi-line ocean_structures block must appear exactly as written.
        for (String line : List.of(
                "Generate structures: no",
                "### Structure set minecraft:ocean_structures\nDefined by: cobblemon-additions (last wins)\n"
                        + "Placement: minecraft:random_spread, spacing 34, separation 8\nActive in overworld: yes\nEntries: 1 (1 BCA)\n"
                        + "bca:village weight=2 biomes=#bca:village (1, 1 in overworld) start_pool=bca:village/start (1 elements)\n",
                "Defined by: cobblemon-additions < other (last wins)",
                "- ERROR: The world's generate-structures setting is off",
                "- WARN: minecraft:villages contains no BCA villages; its definition comes from other.",
                "- WARN: Structure set minecraft:swamp_huts is not active in the overworld",
                "- WARN: bca:hut matches no overworld biome (biomes direct)",
                "- WARN: bca:hut start pool bca:missing is unresolved.",
                "- INFO: Structure set minecraft:ocean_monuments is not present in the registry.")) {
            assertTrue(report.contains(line), line + "\n---\n" + report);
        }
        host.stop();
    }
}
