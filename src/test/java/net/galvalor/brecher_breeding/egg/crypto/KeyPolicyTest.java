/*
 * Tests two pure decisions: whether a key may be generated, and which override file path wins.
 */
package net.galvalor.brecher_breeding.egg.crypto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class KeyPolicyTest {

    @Test
    void onlyAProvisionedDedicatedServerRefusesKeysAndThePropertyBeatsTheEnvironment() {
        // Generation is refused only when both arguments are true.
        assertFalse(KeyPolicy.allowGenerate(true, true));
        assertTrue(KeyPolicy.allowGenerate(true, false));
        assertTrue(KeyPolicy.allowGenerate(false, true));

        // A non-blank first argument wins, a blank one falls back to the second, and null with an
        // empty string gives null.
        assertEquals(Path.of("prop.key"), KeyPolicy.overrideFile("prop.key", "env.key"));
        assertEquals(Path.of("env.key"), KeyPolicy.overrideFile("  ", "env.key"));
        assertNull(KeyPolicy.overrideFile(null, ""));
    }
}
