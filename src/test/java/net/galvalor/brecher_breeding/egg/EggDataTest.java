/*
 * Tests the EggData component's NBT codec at each bound, its single-field copies, and its network
 * stream codec. nbtRoundTrip encodes with class_2509.field_11560 and parses the tag back. A
 * failure on either side becomes an empty Optional, so a refused egg shows up simply as an absent
 * result.
 */
package net.galvalor.brecher_breeding.egg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_2509;
import net.minecraft.class_5455;
import net.minecraft.class_7923;
import net.minecraft.class_9129;
import org.junit.jupiter.api.Test;

/** The egg data component: its persistent bounds, its copies and its network form. */
class EggDataTest {

    /**
     * Every egg built here shares this presentation, so equality between copies depends only on
     * the fields under test.
     */
    private static final EggPresentation SHOWN = new EggPresentation(Optional.of("cobblemon:charmander"),
            Optional.empty(), Optional.of("fire"), Optional.empty(), EggPresentation.EggPattern.SPOTTED);

    /**
     * Each egg gets a random id and an owner display named Ash. Only ticks, the sealed payload and
     * the revealed payload vary.
     */
    private static EggData egg(int ticks, SealedPayload sealed, Optional<EggPayload> revealed) {
        return new EggData(UUID.randomUUID(), SHOWN, ticks, Optional.of(sealed), revealed, false,
                Optional.of(EggOwnerDisplay.of(UUID.randomUUID(), Optional.of("Ash"))));
    }

    /**
     * Nonce and ciphertext are sized by the arguments, so each length bound can be probed one byte
     * on either side.
     */
    private static SealedPayload sealed(int schema, int nonce, int ciphertext) {
        return new SealedPayload(schema, "0123456789abcdef", new byte[nonce], new byte[ciphertext]);
    }

    private static EggPayload payload(String species) {
        return new EggPayload(2, Optional.of(species), Optional.empty(), new IvSpread(31, 0, 12, 31, 7, 31),
                Optional.empty(), Optional.empty(), List.of("bellydrum"), Optional.empty(), Optional.of(true),
                Optional.empty(), List.of(), false, Optional.empty());
    }

    private static Optional<EggData> nbtRoundTrip(EggData data) {
        return EggData.CODEC.encodeStart(class_2509.field_11560, data).result()
                .flatMap(tag -> EggData.CODEC.parse(class_2509.field_11560, tag).result());
    }

    @Test
    void theCodecKeepsEggsAtTheBoundsAndRefusesEachOneBeyond() {
        // Accepted edges: 0 ticks, sealed schema 1, a 12-byte nonce, ciphertext from 16 to 8192
        // bytes, a 256-character revealed species, and 12000 ticks with the quarantine flag set.
        EggData edge = egg(0, sealed(1, 12, 16), Optional.of(payload("x".repeat(256))));
        assertEquals(Optional.of(edge), nbtRoundTrip(edge));
        EggData largest = egg(12000, sealed(1, 12, 8192), Optional.empty()).withQuarantined(true);
        assertEquals(Optional.of(largest), nbtRoundTrip(largest));

        // Each refused egg steps one past a bound: ticks -1, sealed schema 2, a nonce of 11 or 13
        // bytes, ciphertext of 15 or 8193 bytes, or a 257-character revealed species. The last
        // case is a 257-character presentation species on an egg with nothing sealed.
        for (EggData refused : List.of(
                egg(-1, sealed(1, 12, 16), Optional.empty()),
                egg(1, sealed(2, 12, 16), Optional.empty()),
                egg(1, sealed(1, 11, 16), Optional.empty()),
                egg(1, sealed(1, 13, 16), Optional.empty()),
                egg(1, sealed(1, 12, 15), Optional.empty()),
                egg(1, sealed(1, 12, 8193), Optional.empty()),
                egg(1, sealed(1, 12, 16), Optional.of(payload("x".repeat(257)))),
                new EggData(UUID.randomUUID(), new EggPresentation(Optional.of("x".repeat(257)), Optional.empty(),
                        Optional.empty(), Optional.empty(), EggPresentation.EggPattern.PLAIN), 1, Optional.empty(),
                        Optional.empty(), false))) {
            // The supplier builds the failure message only if an egg was accepted, and names that
            // egg.
            assertFalse(nbtRoundTrip(refused).isPresent(), () -> "accepted " + refused);
        }
    }

    @Test
    void copiesChangeOneFieldAndKeepTheSealedPayloadInstance() {
        EggData data = egg(100, sealed(1, 12, 32), Optional.empty());
        EggData quarantined = data.withQuarantined(true);
        EggData revealed = data.withRevealed(Optional.of(payload("eevee")));
        EggData ownerless = data.withOwner(Optional.empty());
        for (EggData copy : List.of(quarantined, revealed, ownerless)) {
            // assertSame shows that every copy holds the very same SealedPayload instance as the
            // original.
            assertSame(data.sealed().get(), copy.sealed().get());
        }
        // Each copy differs from the original in exactly one field, and setting that field back
        // gives an egg equal to the original.
        assertEquals(new EggData(data.eggId(), SHOWN, 100, data.sealed(), Optional.empty(), true, data.owner()),
                quarantined);
        assertEquals(data, revealed.withRevealed(Optional.empty()));
        assertEquals(data, ownerless.withOwner(data.owner()));
    }

    @Test
    void theStreamCodecRoundTrips() {
        // A 1040-byte ciphertext with a revealed payload gives the packet every optional part.
        EggData data = egg(12000, sealed(1, 12, 1040), Optional.of(payload("cobblemon:charmander")));
        class_9129 buf = new class_9129(Unpooled.buffer(), class_5455.method_40302(class_7923.field_41167));
        EggData.STREAM_CODEC.encode(buf, data);
        assertEquals(data, EggData.STREAM_CODEC.decode(buf));
        // No readable bytes left means decode consumed exactly what encode wrote.
        assertEquals(0, buf.readableBytes());
    }
}
