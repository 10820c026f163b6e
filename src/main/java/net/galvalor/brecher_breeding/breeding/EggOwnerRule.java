package net.galvalor.brecher_breeding.breeding;

import java.util.UUID;

/**
 * Picks the parent an egg belongs to: the dam, or for random-species plans
 * the parent with the lower id.
 */
public final class EggOwnerRule {
    private EggOwnerRule() {
    }

    public static UUID owningParent(BreedingPlan plan) {
        UUID sireId = plan.sire().pokemonId();
        UUID damId = plan.dam().pokemonId();
        if (plan.randomSpecies()) {
            // Ties go to the sire. The lower id follows UUID.compareTo order.
            return sireId.compareTo(damId) <= 0 ? sireId : damId;
        }
        return damId;
    }
}
