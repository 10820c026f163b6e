package net.galvalor.brecher_breeding.egg;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_2487;
import net.minecraft.class_2505;
import net.minecraft.class_2507;
import net.minecraft.class_2509;
import net.minecraft.class_4844;

/** The persistent form of an egg payload, and the NBT bytes that get sealed. */
public final class EggCodecs {

    /** Upper bound for every identifier (species, form, nature, ability, ball, move, feature). */
    private static final int MAX_ID_LENGTH = 256;

    /** Reading budget for payload bytes, the one Minecraft gives NBT from the network. */
    private static final long MAX_READ_BYTES = 2_097_152L;

    private static final Codec<String> ID = Codec.STRING.validate(id -> id.length() <= MAX_ID_LENGTH
            ? DataResult.success(id)
            : DataResult.error(() -> "egg payload identifier longer than " + MAX_ID_LENGTH + " characters"));

    private static final Codec<IvSpread> IVS = Codec.INT.listOf().comapFlatMap(values -> values.size() == 6
            ? DataResult.success(IvSpread.fromList(values))
            : DataResult.error(() -> "egg payload ivs must hold six values"), IvSpread::toList);

    private static final Codec<EggProvenance> PROVENANCE = RecordCodecBuilder.create(instance -> instance.group(
            class_4844.field_25122.optionalFieldOf("owner").forGetter(EggProvenance::owner),
            Codec.BOOL.optionalFieldOf("laid_sterile", false).forGetter(EggProvenance::laidSterile)
    ).apply(instance, EggProvenance::new));

    /**
     * Every field but the schema may be missing, so a bare {@code legacy_properties} compound reads
     * as a schema 1 legacy payload. The legacy properties are not bounded: an oversized legacy egg
     * is refused by the sealing size check, not here.
     */
    public static final Codec<EggPayload> PAYLOAD = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.optionalFieldOf("schema", EggPayload.SCHEMA_UNOWNED).forGetter(EggPayload::schema),
            ID.optionalFieldOf("species").forGetter(EggPayload::species),
            ID.optionalFieldOf("form").forGetter(EggPayload::form),
            IVS.optionalFieldOf("ivs", IvSpread.UNSET).forGetter(EggPayload::ivs),
            ID.optionalFieldOf("nature").forGetter(EggPayload::nature),
            ID.optionalFieldOf("ability").forGetter(EggPayload::ability),
            ID.listOf().optionalFieldOf("moves", List.of()).forGetter(EggPayload::moves),
            ID.optionalFieldOf("ball").forGetter(EggPayload::ball),
            Codec.BOOL.optionalFieldOf("shiny").forGetter(EggPayload::shiny),
            Codec.BOOL.optionalFieldOf("alpha").forGetter(EggPayload::alpha),
            ID.listOf().optionalFieldOf("features", List.of()).forGetter(EggPayload::features),
            Codec.BOOL.optionalFieldOf("random_species", false).forGetter(EggPayload::randomSpecies),
            Codec.STRING.optionalFieldOf("legacy_properties").forGetter(EggPayload::legacyProperties),
            PROVENANCE.optionalFieldOf("provenance", EggProvenance.NONE).forGetter(EggPayload::provenance)
    ).apply(instance, EggPayload::new));

    private EggCodecs() {
    }

    /** The payload as an uncompressed NBT compound; IllegalArgumentException when a field is out of bounds. */
    public static byte[] toBytes(EggPayload payload) {
        class_2487 tag = (class_2487) PAYLOAD.encodeStart(class_2509.field_11560, payload)
                .getOrThrow(IllegalArgumentException::new);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            class_2507.method_10628(tag, new DataOutputStream(out));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** Empty for anything but exactly one valid payload compound. */
    public static Optional<EggPayload> fromBytes(byte[] bytes) {
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        try {
            class_2487 tag = class_2507.method_10625(new DataInputStream(in), new class_2505(MAX_READ_BYTES, 512));
            return in.available() > 0 ? Optional.empty() : PAYLOAD.parse(class_2509.field_11560, tag).result();
        } catch (IOException | RuntimeException e) {
            // Garbage can fail anywhere in the reader, or in the payload's own constructor.
            return Optional.empty();
        }
    }

    /** Throws IllegalArgumentException for a schema other than 1 or 2 or a field out of bounds. */
    public static void requireValidForSealing(EggPayload payload) {
        if (payload.schema() != EggPayload.SCHEMA_UNOWNED && payload.schema() != EggPayload.SCHEMA) {
            throw new IllegalArgumentException("unsupported egg payload schema " + payload.schema());
        }
        PAYLOAD.encodeStart(class_2509.field_11560, payload).getOrThrow(IllegalArgumentException::new);
    }
}
