/*
 * Enumerates each unordered pair of candidate parents and turns those that can breed into breeding
 * plans. evaluate walks the pairs and hands each to pair, which rejects same-id and ineligible
 * parents, then routes Ditto pairings and male-female pairs sharing an egg group to offspringOf.
 * offspringOf asks the species facts for the dam's baby and its offspring choices. Plans come out
 * in candidate order.
 */
package net.galvalor.brecher_breeding.breeding;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.galvalor.brecher_breeding.config.BreedingConfig;

/**
 * Decides which pairs of candidates can breed and what their offspring
 * choices are.
 */
public final class PairEvaluator {
    private PairEvaluator() {
    }

    /** Every breeding plan among the candidates; none when breeding is disabled. */
    public static List<BreedingPlan> evaluate(List<ParentSnapshot> candidates, SpeciesFacts facts, BreedingConfig.Snapshot config) {
        if (!config.breedingEnabled()) {
            return List.of();
        }
        List<BreedingPlan> plans = new ArrayList<>();
        for (int i = 0; i < candidates.size(); i++) {
            // Starting j at i + 1 visits each pair once: three candidates give (0,1), (0,2) and
            // (1,2).
            for (int j = i + 1; j < candidates.size(); j++) {
                pair(candidates.get(i), candidates.get(j), facts, config).ifPresent(plans::add);
            }
        }
        return List.copyOf(plans);
    }

    static Optional<BreedingPlan> pair(ParentSnapshot a, ParentSnapshot b, SpeciesFacts facts, BreedingConfig.Snapshot config) {
        // A parent listed twice under the same id cannot pair with itself.
        if (a.pokemonId().equals(b.pokemonId())) {
            return Optional.empty();
        }
        if (!eligible(a, facts) || !eligible(b, facts)) {
            return Optional.empty();
        }
        // Two Dittos give a random-species egg only when configured.
        if (a.isDitto() && b.isDitto()) {
            return config.dittoDittoRandomEgg()
                    ? Optional.of(new BreedingPlan(a, b, List.of(), true)) : Optional.empty();
        }
        // A Ditto pairing skips the egg-group and gender checks below, and the Ditto is always
        // passed as sire, so the other parent, whatever its gender, acts as dam.
        if (a.isDitto()) {
            return withDitto(a, b, facts);
        }
        if (b.isDitto()) {
            return withDitto(b, a, facts);
        }
        if (!sharesEggGroup(a, b)) {
            return Optional.empty();
        }
        // Only a male paired with a female reaches offspringOf; genderless or same-gender pairs
        // fall through to the empty result.
        if (a.gender() == ParentSnapshot.ParentGender.MALE && b.gender() == ParentSnapshot.ParentGender.FEMALE) {
            return offspringOf(a, b, facts);
        }
        if (b.gender() == ParentSnapshot.ParentGender.MALE && a.gender() == ParentSnapshot.ParentGender.FEMALE) {
            return offspringOf(b, a, facts);
        }
        return Optional.empty();
    }

    /** Sterile, neutered, undiscovered and unbreedable parents never breed. */
    private static boolean eligible(ParentSnapshot parent, SpeciesFacts facts) {
        return !parent.sterile()
                && !parent.neutered()
                && !parent.isUndiscovered()
                && !facts.isUnbreedable(parent.species());
    }

    private static boolean sharesEggGroup(ParentSnapshot a, ParentSnapshot b) {
        for (String group : a.eggGroups()) {
            if (b.eggGroups().contains(group)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The non-Ditto parent fills the dam role, so its species decides the baby form.
     */
    private static Optional<BreedingPlan> withDitto(ParentSnapshot ditto, ParentSnapshot other, SpeciesFacts facts) {
        return offspringOf(ditto, other, facts);
    }

    /** A dam without a baby form gives no plan. */
    private static Optional<BreedingPlan> offspringOf(
            ParentSnapshot sire,
            ParentSnapshot dam,
            SpeciesFacts facts) {
        // When babyOf is empty the map leaves the result empty, so the pair yields no plan.
        return facts.babyOf(dam).map(baby -> new BreedingPlan(
                sire, dam, facts.offspringChoices(baby), false));
    }
}
