/*
 * Checks ModCompat's per-mod switches. The config forces sophisticatedbackpacks on with "TRUE",
 * turns waystones off with "False" and leaves cobblenav as "auto", while waystones and cobblenav
 * are the loaded mods. The expected results show that true and false win in any letter case. Any
 * other value falls back to whether the mod is loaded, and names without an entry or a loaded mod
 * give false.
 */
package io.mivotro.bca.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.mivotro.bca.config.config;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModCompatTest {
    @TempDir
    static Path runDirectory;

    @Test
    void overridesTrueAndFalseWinOverDetectionAndOtherValuesDetect() throws Exception {
        TestHost.write(runDirectory.resolve("config/cobblemon-additions/cobblemon-additions.json"),
                "{\"compat\": {\"sophisticatedbackpacks\": \"TRUE\", \"waystones\": \"False\", \"cobblenav\": \"auto\"}}");
        // The config file is written and the loader loaded before both init calls, so
        // ModCompat.init sees the config and the mod list.
        FabricLoader.load(runDirectory, List.of("waystones", "cobblenav"));
        config.init();
        ModCompat.init();
        // waystones is loaded but forced off; travelersbackpack and somemod are neither configured
        // nor loaded.
        assertEquals(List.of(true, false, true, false, false),
                List.of("sophisticatedbackpacks", "waystones", "cobblenav", "travelersbackpack", "somemod").stream().map(ModCompat::isEnabled).toList());
        assertEquals(List.of(true, false, true, false),
                List.of(ModCompat.sophisticatedBackpacks, ModCompat.waystones, ModCompat.cobblenav, ModCompat.travelersbackpack));
    }
}
