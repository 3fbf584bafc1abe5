/*
 * Writes a JSON resource under data/cobblemon-additions in the test classes folder and reads it
 * back through JSONReader by file name, without .json. parseStrings and parseIntegers take a key
 * or a dotted path inside each object of the file's array. For a resource that does not exist,
 * parseStrings returns null while parseIntegers throws a NullPointerException.
 */
package io.mivotro.bca.util.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import io.mivotro.bca.util.TestHost;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

class JSONReaderTest {

    @Test
    void readsTheModsDataResourceByKeyAndDottedPath() throws Exception {
        // Written into the test classes folder, which is on the class path.
        Path classes = Path.of(JSONReaderTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        // The classes folder is on the class path, so the reader finds the file at run time
        // without a resource copy step.
        TestHost.write(classes.resolve("data/cobblemon-additions/test_spawns.json"), """
                {"pokemon": [{"name": "pikachu", "spawn": {"level": {"min": 5}}},
                             {"name": "eevee", "spawn": {"level": {"min": 7}}}]}""");
        assertEquals(List.of("pikachu", "eevee"), JSONReader.parseStrings("test_spawns", "name"));
        // "spawn.level.min" descends one nested object per dot and collects each number, in array
        // order.
        assertEquals(List.of(5, 7), JSONReader.parseIntegers("test_spawns", "spawn.level.min"));

        // The two methods differ on a missing resource: null here, an exception below.
        assertNull(JSONReader.parseStrings("missing", "name"));
        assertThrows(NullPointerException.class, () -> JSONReader.parseIntegers("missing", "name"));
    }
}
