/*
 * Describes what is shown of an egg (species, form, two types and a shell pattern) and converts it
 * to and from serialized data through CODEC. Decoding reads each text field as an optional string
 * under a snake_case key and the pattern through EggPattern.CODEC. It then rejects the whole
 * record if any present text exceeds MAX_FIELD_LENGTH. The constructor itself only rejects null
 * components.
 */
package net.galvalor.brecher_breeding.egg;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Stream;

/**
 * The public presentation of an egg: species, form, types and shell pattern.
 *
 * <p>All text fields are optional; this record only bounds their length.
 */
public record EggPresentation(
        Optional<String> species,
        Optional<String> formName,
        Optional<String> primaryType,
        Optional<String> secondaryType,
        EggPattern pattern
) {

    /** Upper bound for every stored text field. */
    private static final int MAX_FIELD_LENGTH = 256;

    /** The egg's shell pattern. */
    public enum EggPattern {
        PLAIN,
        SPOTTED,
        MANAPHY,
        UNKNOWN;

        /**
         * Strings decode through parse, so any unrecognised name becomes UNKNOWN rather than an
         * error; encoding writes the lower-cased constant name, so "SPOTTED" and "spotted" both
         * decode to SPOTTED and re-encode as "spotted".
         */
        public static final Codec<EggPattern> CODEC = Codec.STRING.xmap(
                EggPattern::parse,
                p -> p.name().toLowerCase(Locale.ROOT)
        );

        /** Parses defensively: unknown or absent data yields UNKNOWN, never a crash. */
        public static EggPattern parse(String raw) {
            if (raw == null) {
                return UNKNOWN;
            }
            try {
                // Upper-casing with Locale.ROOT makes the match case-insensitive and independent
                // of the default locale; valueOf throws for any other name, which is caught below.
                return EggPattern.valueOf(raw.toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException ignored) {
                return UNKNOWN;
            }
        }
    }

    /** Nothing known at all. */
    public static final EggPresentation UNKNOWN = new EggPresentation(
            Optional.empty(), Optional.empty(), Optional.empty(), Optional.empty(), EggPattern.UNKNOWN
    );

    /**
     * Absence must be given as Optional.empty(), never null; length is not checked here, so a
     * directly built instance can hold longer text than the codec accepts.
     */
    public EggPresentation {
        Objects.requireNonNull(species, "species");
        Objects.requireNonNull(formName, "formName");
        Objects.requireNonNull(primaryType, "primaryType");
        Objects.requireNonNull(secondaryType, "secondaryType");
        Objects.requireNonNull(pattern, "pattern");
    }

    /**
     * A missing "pattern" key decodes as PLAIN, unlike the UNKNOWN constant above; only present
     * text values are length-checked, so a 257-character species fails while an absent one passes.
     */
    public static final Codec<EggPresentation> CODEC = RecordCodecBuilder.<EggPresentation>create(instance -> instance.group(
            Codec.STRING.optionalFieldOf("species").forGetter(EggPresentation::species),
            Codec.STRING.optionalFieldOf("form_name").forGetter(EggPresentation::formName),
            Codec.STRING.optionalFieldOf("primary_type").forGetter(EggPresentation::primaryType),
            Codec.STRING.optionalFieldOf("secondary_type").forGetter(EggPresentation::secondaryType),
            EggPattern.CODEC.optionalFieldOf("pattern", EggPattern.PLAIN).forGetter(EggPresentation::pattern)
    ).apply(instance, EggPresentation::new)).validate(presentation -> Stream
            .of(presentation.species, presentation.formName, presentation.primaryType, presentation.secondaryType)
            .flatMap(Optional::stream)
            .anyMatch(EggPresentation::tooLong)
            ? DataResult.error(() -> "egg presentation field length out of range")
            : DataResult.success(presentation));

    /**
     * Counts UTF-16 chars, not code points.
     */
    private static boolean tooLong(String value) {
        return value.length() > MAX_FIELD_LENGTH;
    }
}
