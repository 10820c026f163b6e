package net.galvalor.brecher_breeding.breeding;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.galvalor.brecher_breeding.egg.IvSpread;

/**
 * Everything breeding needs to know about one parent, as plain values.
 *
 * @param inheritableFeatures features the parent can pass on, as {@code key}
 *        or {@code key=value} strings, filtered by the config whitelist when
 *        rolled
 */
public record ParentSnapshot(
        UUID pokemonId,
        String species,
        String formId,
        Set<String> eggGroups,
        ParentGender gender,
        IvSpread ivs,
        String nature,
        AbilitySlot ability,
        boolean abilityForced,
        Set<String> knownMoves,
        String ball,
        boolean shiny,
        boolean alpha,
        Optional<String> originalTrainer,
        String heldItem,
        List<String> inheritableFeatures,
        boolean neutered,
        boolean sterile) {

    /** The egg group of Dittos. */
    public static final String GROUP_DITTO = "ditto";

    /** The egg group of species that can never breed. */
    public static final String GROUP_UNDISCOVERED = "undiscovered";

    public enum ParentGender {
        MALE,
        FEMALE,
        GENDERLESS
    }

    /**
     * A Pokémon's ability: its name, its priority group and its index within
     * that group.
     */
    public record AbilitySlot(String name, String priority, int index) {
        /**
         * These are the priority keys looked up in SpeciesFacts.abilitiesByPriority.
         */
        public static final String HIDDEN = "LOW";
        public static final String COMMON = "LOWEST";

        public boolean hidden() {
            return HIDDEN.equals(priority);
        }
    }

    /**
     * Order-preserving copies, so later changes to the passed collections do not show here.
     * List.copyOf rejects null features.
     */
    public ParentSnapshot {
        eggGroups = Collections.unmodifiableSet(new LinkedHashSet<>(eggGroups));
        knownMoves = Collections.unmodifiableSet(new LinkedHashSet<>(knownMoves));
        inheritableFeatures = List.copyOf(inheritableFeatures);
    }

    public boolean isDitto() {
        // Any parent in the Ditto egg group counts as a Ditto, whatever its species.
        return eggGroups.contains(GROUP_DITTO);
    }

    public boolean isUndiscovered() {
        return eggGroups.contains(GROUP_UNDISCOVERED);
    }

    public boolean holds(String itemId) {
        // A null held item matches nothing, but itemId itself must not be null.
        return itemId.equals(heldItem);
    }
}
