/*
 * Checks FabricConfigDocument's repair of a parsed JSON config against a defaults object, and its
 * typed readers. validateAndBackfill resets values whose JSON type differs from the default's,
 * adds missing keys and keeps unknown ones. It reports repairs to a warning sink and flags the
 * result as changed. The readers return the given fallback when the stored JSON type does not
 * match.
 */
package net.galvalor.brecher_breeding;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The repair rules of the Fabric JSON config document. */
class FabricConfigDocumentTest {

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    @Test
    void missingAndWrongTypedKeysAreRestoredAndUnknownKeysKept() {
        JsonObject defaults = json("{\"a\": true, \"b\": 5, \"c\": \"x\"}");
        List<String> warnings = new ArrayList<>();
        FabricConfigDocument.MergeResult merged = FabricConfigDocument.validateAndBackfill(
                json("{\"a\": \"no\", \"b\": 2.5, \"extra\": 1}"), defaults, warnings::add);
        assertTrue(merged.changed());
        // "a" is a string where a boolean is expected, so it is reset to true. "b" keeps 2.5
        // because any number fits the numeric default. "extra" stays, and "c" is added.
        assertEquals(json("{\"a\": true, \"b\": 2.5, \"extra\": 1, \"c\": \"x\"}"), merged.values());
        // The retyped "a" and the missing "c" make two warnings, so the unknown "extra" adds none.
        assertEquals(2, warnings.size());
    }

    @Test
    void aCompleteDocumentIsLeftUnchanged() {
        JsonObject defaults = json("{\"a\": true, \"b\": 5}");
        FabricConfigDocument.MergeResult merged = FabricConfigDocument.validateAndBackfill(
                json("{\"a\": false, \"b\": 7}"), defaults, warning -> { });
        assertFalse(merged.changed());
    }

    @Test
    void valuesAreReadOnlyFromTheirOwnJsonType() {
        JsonObject values = json("{\"n\": \"5\", \"s\": 5, \"b\": 1, \"ok\": 2.5}");
        // The string "5" is not read as a number, so the fallback 7.0 comes back; likewise 5 is no
        // string and 1 is no boolean.
        assertEquals(7.0, FabricConfigDocument.numericValue(values, "n", 7.0));
        assertEquals("d", FabricConfigDocument.stringValue(values, "s", "d"));
        assertTrue(FabricConfigDocument.booleanValue(values, "b", true));
        assertEquals(2.5, FabricConfigDocument.numericValue(values, "ok", 7.0));
    }
}
