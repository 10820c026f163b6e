/*
 * Round-trips EggPayload through the EggCodecs byte form and checks which inputs each entry point
 * refuses. On bad bytes fromBytes returns an empty Optional instead of throwing. toBytes and
 * requireValidForSealing throw IllegalArgumentException for a payload that may not be sealed.
 */
package net.galvalor.brecher_breeding.egg;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_2487;
import net.minecraft.class_2507;
import org.junit.jupiter.api.Test;

/** The payload bytes that get sealed: what reads back, and what is refused. */
class EggCodecsTest {

    /**
     * Builds a payload with every field set, so the round trip covers all of them. One IV is -1,
     * while the schema, species and moves change per case.
     */
    private static EggPayload payload(int schema, String species, List<String> moves) {
        return new EggPayload(schema, Optional.of(species), Optional.of("alola"), new IvSpread(31, -1, 12, 31, 7, 31),
                Optional.of("cobblemon:modest"), Optional.of("blaze"), moves, Optional.of("cobblemon:luxury_ball"),
                Optional.of(true), Optional.of(false), List.of("region_bias=kanto"), true, Optional.empty());
    }

    @Test
    void payloadsReadBackAsWrittenAndABareLegacyCompoundIsSchemaOne() throws Exception {
        EggPayload owned = payload(2, "cobblemon:vulpix", List.of("dragondance", "bellydrum"))
                .withProvenance(new EggProvenance(Optional.of(UUID.randomUUID()), true));
        // Legacy properties are not bounded by the codec; the sealing size check refuses them.
        EggPayload legacy = EggPayload.legacy("eevee nickname=" + "a".repeat(9000), false);
        // The cases are schema 1, schema 2 with provenance, and a legacy payload whose
        // 9000-character property string the codec carries without a length check.
        for (EggPayload payload : List.of(payload(1, "eevee", List.of()), owned, legacy)) {
            assertEquals(Optional.of(payload), EggCodecs.fromBytes(EggCodecs.toBytes(payload)));
        }

        // A compound holding only legacy_properties, written directly with
        // class_2507.method_10628, reads back as SCHEMA_UNOWNED with unset IVs. Missing fields
        // therefore take defaults instead of failing the read.
        class_2487 literal = new class_2487();
        literal.method_10582("legacy_properties", "vulpix form=alola");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        class_2507.method_10628(literal, new DataOutputStream(out));
        EggPayload read = EggCodecs.fromBytes(out.toByteArray()).orElseThrow();
        assertEquals(EggPayload.SCHEMA_UNOWNED, read.schema());
        assertEquals(Optional.of("vulpix form=alola"), read.legacyProperties());
        assertEquals(IvSpread.UNSET, read.ivs());
    }

    @Test
    void garbageAndTrailingBytesReadAsNothing() {
        byte[] bytes = EggCodecs.toBytes(payload(2, "eevee", List.of()));
        // One extra byte and one byte short both read as empty, so the reader must consume the
        // buffer exactly. Three arbitrary bytes and an empty array are refused the same way.
        assertTrue(EggCodecs.fromBytes(Arrays.copyOf(bytes, bytes.length + 1)).isEmpty());
        assertTrue(EggCodecs.fromBytes(Arrays.copyOf(bytes, bytes.length - 1)).isEmpty());
        assertTrue(EggCodecs.fromBytes(new byte[] {1, 2, 3}).isEmpty());
        assertTrue(EggCodecs.fromBytes(new byte[0]).isEmpty());
    }

    @Test
    void onlySchemasOneAndTwoWithIdsUpTo256CharactersMayBeSealed() {
        // 256 characters is the longest id accepted, both for the species and for each move.
        assertDoesNotThrow(() -> EggCodecs.requireValidForSealing(payload(1, "x".repeat(256), List.of())));
        assertDoesNotThrow(() -> EggCodecs.requireValidForSealing(payload(2, "eevee", List.of("x".repeat(256)))));
        // Schemas 0 and 3 lie outside the accepted 1 and 2. A 257-character species, or a
        // 257-character move after a valid one, is also refused.
        for (EggPayload refused : List.of(payload(0, "eevee", List.of()), payload(3, "eevee", List.of()),
                payload(2, "x".repeat(257), List.of()), payload(2, "eevee", List.of("tackle", "x".repeat(257))))) {
            assertThrows(IllegalArgumentException.class, () -> EggCodecs.requireValidForSealing(refused));
        }
        // toBytes applies the same check, so an oversized id never reaches the byte form.
        assertThrows(IllegalArgumentException.class, () -> EggCodecs.toBytes(payload(2, "x".repeat(257), List.of())));
    }
}
