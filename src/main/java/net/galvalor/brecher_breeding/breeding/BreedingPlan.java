package net.galvalor.brecher_breeding.breeding;

import java.util.List;

/**
 * A decided pairing and the offspring forms it may produce.
 *
 * @param sire      the sire
 * @param dam       the dam, which carries the egg
 * @param offspring the forms this pair may produce
 * @param randomSpecies true when the egg's species is rolled at random
 */
public record BreedingPlan(
		ParentSnapshot sire,
		ParentSnapshot dam,
		List<OffspringForm> offspring,
		boolean randomSpecies) {

	/**
	 * Copied so the plan is unaffected by later changes to the caller's list. List.copyOf also
	 * rejects null elements.
	 */
	public BreedingPlan {
		offspring = List.copyOf(offspring);
	}

}
