/*
 * Holds the immutable spec stored in an egg, with each absent attribute as an empty Optional.
 * Every construction path ends in the compact canonical constructor, which rejects nulls and makes
 * the move and feature lists unmodifiable. The thirteen-argument constructor and legacy() both
 * supply EggProvenance.NONE, and withProvenance() always moves a payload to schema 2. The schema
 * value is otherwise unchecked, and only schema 1 paired with a real provenance is refused.
 */
package net.galvalor.brecher_breeding.egg;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * The pokemon spec stored in an egg.
 *
 * <h3>Schema 2</h3>
 *
 * <p>Schema 2 adds {@code provenance} as the last component; a schema 1 payload carries none.
 */
public record EggPayload(
        int schema,
        Optional<String> species,
        Optional<String> form,
        IvSpread ivs,
        Optional<String> nature,
        Optional<String> ability,
        List<String> moves,
        Optional<String> ball,
        Optional<Boolean> shiny,
        Optional<Boolean> alpha,
        List<String> features,
        boolean randomSpecies,
        Optional<String> legacyProperties,
        EggProvenance provenance
) {

    public static final int SCHEMA = 2;
    /**
     * Schema 1 payloads may only carry EggProvenance.NONE, as enforced in the compact constructor.
     */
    public static final int SCHEMA_UNOWNED = 1;

    /** A payload without provenance. */
    public EggPayload(int schema, Optional<String> species, Optional<String> form, IvSpread ivs,
                      Optional<String> nature, Optional<String> ability, List<String> moves,
                      Optional<String> ball, Optional<Boolean> shiny, Optional<Boolean> alpha,
                      List<String> features, boolean randomSpecies, Optional<String> legacyProperties) {
        // The caller's schema passes through unchanged, so a schema 1 call is accepted because
        // NONE passes the schema 1 check.
        this(schema, species, form, ivs, nature, ability, moves, ball, shiny, alpha, features,
                randomSpecies, legacyProperties, EggProvenance.NONE);
    }

    public EggPayload {
        Objects.requireNonNull(species, "species");
        Objects.requireNonNull(form, "form");
        Objects.requireNonNull(ivs, "ivs");
        Objects.requireNonNull(nature, "nature");
        Objects.requireNonNull(ability, "ability");
        Objects.requireNonNull(moves, "moves");
        Objects.requireNonNull(ball, "ball");
        Objects.requireNonNull(shiny, "shiny");
        Objects.requireNonNull(alpha, "alpha");
        Objects.requireNonNull(features, "features");
        Objects.requireNonNull(legacyProperties, "legacyProperties");
        Objects.requireNonNull(provenance, "provenance");
        // Any other schema value, including unknown ones, accepts any provenance.
        if (schema == SCHEMA_UNOWNED && !provenance.equals(EggProvenance.NONE)) {
            // Schema 1 has no provenance.
            throw new IllegalArgumentException("a schema 1 egg payload cannot carry provenance");
        }
        // List.copyOf gives an unmodifiable list and throws NullPointerException on a null
        // element, so later edits to the caller's list do not reach the payload.
        moves = List.copyOf(moves);
        features = List.copyOf(features);
    }

    /** The same payload at schema 2 with the given provenance. */
    public EggPayload withProvenance(EggProvenance provenance) {
        // Forcing SCHEMA is required: copying a schema 1 payload with ownedBy(player) at schema 1
        // would throw. Even withProvenance(NONE) lifts the schema from 1 to 2.
        return new EggPayload(SCHEMA, species, form, ivs, nature, ability, moves, ball, shiny,
                alpha, features, randomSpecies, legacyProperties, provenance);
    }

    /** A payload that is only a raw properties string. */
    public static EggPayload legacy(String rawProperties, boolean randomSpecies) {
        // Delegates through the thirteen-argument constructor, so the provenance is NONE and every
        // structured field stays empty.
        return new EggPayload(
                SCHEMA,
                Optional.empty(),
                Optional.empty(),
                IvSpread.UNSET,
                Optional.empty(),
                Optional.empty(),
                List.of(),
                Optional.empty(),
                Optional.empty(),
                Optional.empty(),
                List.of(),
                randomSpecies,
                Optional.of(rawProperties)
        );
    }
}
