/*
 * Holds two check routines, each driven by a class_4516 helper. eggDataCodecRoundTrip builds egg
 * payloads and egg data and sends them through the EggCodecs byte form, the PAYLOAD codec,
 * EggData.CODEC with class_2509.field_11560 and EggData.STREAM_CODEC, then compares the results by
 * equals and probes the size and value bounds. configKeyParity compares two config key sets. Each
 * failed check passes a message to helper.method_35995, and method_36036 is called once at the end
 * of each routine. samplePayload is the shared input, used for the byte round trip and again
 * inside EggData.
 */
package net.galvalor.brecher_breeding.gametest;

import io.netty.buffer.Unpooled;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_4516;
import net.minecraft.class_2509;
import net.minecraft.class_2520;
import net.minecraft.class_9129;
import net.galvalor.brecher_breeding.config.BreedingConfig;
import net.galvalor.brecher_breeding.egg.EggCodecs;
import net.galvalor.brecher_breeding.egg.EggData;
import net.galvalor.brecher_breeding.egg.EggFactory;
import net.galvalor.brecher_breeding.egg.EggPayload;
import net.galvalor.brecher_breeding.egg.EggPresentation;
import net.galvalor.brecher_breeding.egg.IvSpread;
import net.galvalor.brecher_breeding.egg.SealedPayload;
import net.galvalor.brecher_breeding.platform.Services;

/**
 * Egg data checks on the common side: the pure egg and sealed-payload types
 * round-trip through their real codecs and bounds, and the loader carries
 * exactly {@link BreedingConfig#KEYS}.
 */
public final class EggGameTestLogic {

    /**
     * Only static members; the private constructor stops instances from being made.
     */
    private EggGameTestLogic() {}

    /**
     * Fills nearly every optional field and mixes 0 and 31 in the IVs, so a round trip that drops
     * or clamps any field shows up as inequality.
     */
    static EggPayload samplePayload() {
        return new EggPayload(
                1,
                Optional.of("cobblemon:charmander"),
                Optional.of("normal"),
                new IvSpread(31, 0, 12, 31, 7, 31),
                Optional.of("cobblemon:modest"),
                Optional.of("blaze"),
                List.of("dragondance", "bellydrum"),
                Optional.of("cobblemon:luxury_ball"),
                Optional.of(true),
                Optional.empty(),
                List.of("region_bias=kanto"),
                false,
                Optional.empty());
    }

    public static void eggDataCodecRoundTrip(class_4516 helper) {
        EggPayload payload = samplePayload();

        // EggPayload through its portable byte form
        byte[] bytes = EggCodecs.toBytes(payload);
        // A failed parse becomes null through orElse, and equals(null) is false, so a parse
        // failure is reported the same way as a changed value.
        if (!payload.equals(EggCodecs.fromBytes(bytes).orElse(null))) {
            helper.method_35995("payload bytes round trip changed the payload");
        }
        // Arrays.copyOf pads with one zero byte; parsing must then fail, which means fromBytes has
        // to reject input left over after the payload.
        if (EggCodecs.fromBytes(Arrays.copyOf(bytes, bytes.length + 1)).isPresent()) {
            helper.method_35995("payload bytes with trailing data were accepted");
        }

        // codec bounds: the identifier is capped
        EggPayload oversized = new EggPayload(1, Optional.of("x".repeat(257)), Optional.empty(),
                IvSpread.UNSET, Optional.empty(), Optional.empty(), List.of(), Optional.empty(),
                Optional.empty(), Optional.empty(), List.of(), false, Optional.empty());
        // A 257-character identifier must leave encodeStart with no result; only encoding is
        // probed here, not parsing.
        if (EggCodecs.PAYLOAD.encodeStart(class_2509.field_11560, oversized).result().isPresent()) {
            helper.method_35995("oversized payload identifier was accepted");
        }

        // a legacy payload keeps its properties through the bytes too
        EggPayload legacy = EggPayload.legacy("vulpix form=alola shiny=yes", false);
        // The legacy payload is built from one free-form string, so this checks that whatever
        // legacy parses out of it survives the byte form.
        if (!legacy.equals(EggCodecs.fromBytes(EggCodecs.toBytes(legacy)).orElse(null))) {
            helper.method_35995("legacy payload bytes round trip changed the payload");
        }
        // Three arbitrary bytes must not yield a payload.
        if (EggCodecs.fromBytes(new byte[] {1, 2, 3}).isPresent()) {
            helper.method_35995("garbage bytes parsed as a payload");
        }

        // EggData through NBT and the stream codec
        EggData data = new EggData(
                UUID.randomUUID(),
                new EggPresentation(
                        Optional.of("cobblemon:charmander"), Optional.empty(), Optional.of("fire"),
                        Optional.empty(), EggPresentation.EggPattern.SPOTTED),
                12000,
                Optional.of(new SealedPayload(1, "0123456789abcdef", new byte[12], new byte[1040])),
                Optional.of(payload),
                false);
        // getOrThrow throws if this valid value fails, unlike the result() probes below. Its
        // sealed payload uses schema 1, a 12-byte nonce and 1040 ciphertext bytes, which lies
        // between the 15-byte and 8193-byte cases rejected later.
        class_2520 encoded = EggData.CODEC.encodeStart(class_2509.field_11560, data).getOrThrow();
        if (!data.equals(EggData.CODEC.parse(class_2509.field_11560, encoded).getOrThrow())) {
            helper.method_35995("EggData NBT round trip changed the value");
        }
        // The stream buffer wraps a growable Unpooled buffer together with what
        // helper.method_35943().method_30349() returns, so encode and decode run on the same
        // buffer.
        class_9129 buf = new class_9129(
                Unpooled.buffer(), helper.method_35943().method_30349());
        EggData.STREAM_CODEC.encode(buf, data);
        // decode reads from the start of what encode just wrote.
        if (!data.equals(EggData.STREAM_CODEC.decode(buf))) {
            helper.method_35995("EggData stream round trip changed the value");
        }

        // SealedPayload's array defensive copies and value equality
        byte[] nonce = new byte[12];
        byte[] ct = {1, 2, 3};
        SealedPayload sealed = new SealedPayload(1, "abcd", nonce, ct);
        // Changes the constructor inputs and then a returned array; the expected 0, 1 and 2 only
        // survive if SealedPayload copies arrays both when it is built and when they are read.
        nonce[0] = 9;
        ct[0] = 9;
        sealed.ciphertext()[1] = 9;
        if (sealed.nonce()[0] != 0 || sealed.ciphertext()[0] != 1 || sealed.ciphertext()[1] != 2) {
            helper.method_35995("SealedPayload exposes its internal arrays");
        }
        // Array fields compare by identity by default, so this needs content-based equals: a copy
        // with the same bytes is equal, and a change in the last byte (3 to 4) is not.
        if (!sealed.equals(new SealedPayload(1, "abcd", new byte[12], new byte[] {1, 2, 3}))
                || sealed.equals(new SealedPayload(1, "abcd", new byte[12], new byte[] {1, 2, 4}))) {
            helper.method_35995("SealedPayload equality is not by value");
        }

        // ciphertext bounds
        EggData oversizedCipher = new EggData(
                UUID.randomUUID(), EggPresentation.UNKNOWN, 1,
                Optional.of(new SealedPayload(1, "k", new byte[12], new byte[8193])), Optional.empty(), false);
        // Encodes and then parses; only success at both steps is reported, so a rejection at
        // either step passes.
        if (EggData.CODEC.encodeStart(class_2509.field_11560, oversizedCipher).result()
                .flatMap(tag -> EggData.CODEC.parse(class_2509.field_11560, tag).result()).isPresent()) {
            helper.method_35995("oversized ciphertext was accepted");
        }
        // an unsupported schema and a ciphertext shorter than the tag must not encode
        EggData unsupportedSchema = new EggData(
                UUID.randomUUID(), EggPresentation.UNKNOWN, 1,
                Optional.of(new SealedPayload(2, "0123456789abcdef", new byte[12], new byte[16])), Optional.empty(), false);
        // Schema 2 is paired with a 16-byte ciphertext that schema 1 accepts, so only the schema
        // number can cause the rejection.
        if (EggData.CODEC.encodeStart(class_2509.field_11560, unsupportedSchema).result().isPresent()) {
            helper.method_35995("unsupported sealed payload schema was accepted");
        }
        EggData shortCiphertext = new EggData(
                UUID.randomUUID(), EggPresentation.UNKNOWN, 1,
                Optional.of(new SealedPayload(1, "0123456789abcdef", new byte[12], new byte[15])), Optional.empty(), false);
        // 15 bytes, one fewer than the accepted 16, must fail to encode.
        if (EggData.CODEC.encodeStart(class_2509.field_11560, shortCiphertext).result().isPresent()) {
            helper.method_35995("ciphertext shorter than an authentication tag was accepted");
        }
        // negative ticks must not encode
        EggData negativeTicks = new EggData(
                UUID.randomUUID(), EggPresentation.UNKNOWN, -1, Optional.empty(), Optional.empty(), false);
        // -1 total ticks must make encoding yield no result.
        if (EggData.CODEC.encodeStart(class_2509.field_11560, negativeTicks).result().isPresent()) {
            helper.method_35995("negative total ticks were accepted");
        }

        // a positive multiplier, however tiny, has to hatch at 1 tick rather than 0
        BreedingConfig.Snapshot near = BreedingConfig.defaults().with("egg_hatch_multiplier", 0.001);
        // Input 1 times multiplier 0.001 gives 0.001, which truncation or rounding would turn into
        // 0; the check requires exactly 1.
        if (EggFactory.hatchTicksFor(1, near) != 1) {
            helper.method_35995("a positive hatch multiplier produced a zero-tick egg");
        }

        // Reached after every check, whether or not any of them reported a message.
        helper.method_36036();
    }

    public static void configKeyParity(class_4516 helper) {
        // Copying KEYS into a HashSet makes the comparison ignore order and duplicates.
        if (!new HashSet<>(BreedingConfig.KEYS).equals(Services.platform().configKeys())) {
            // configKeys is called again so the message shows the loader's actual set.
            helper.method_35995("loader config keys differ from BreedingConfig.KEYS: "
                    + Services.platform().configKeys());
        }
        helper.method_36036();
    }
}
