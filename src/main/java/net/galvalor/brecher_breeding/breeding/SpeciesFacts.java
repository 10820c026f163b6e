package net.galvalor.brecher_breeding.breeding;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.random.RandomGenerator;

import net.galvalor.brecher_breeding.config.BreedingConfig;

/**
 * Data-driven species facts the breeding rules need: baby-form lookup, offspring
 * choices, per-form egg-move lists and abilities, and species eligibility. The
 * pure rules depend only on this interface.
 *
 * @see ParentSnapshot
 */
public interface SpeciesFacts {

	/**
	 * The baby form a parent's eggs start from, or empty when there is none.
	 *
	 * @param parent the parent
	 * @return the baby form, or empty
	 */
	Optional<OffspringForm> babyOf(ParentSnapshot parent);

	/**
	 * The offspring forms a pair with this baby form may produce.
	 *
	 * @param baby the resolved baby form
	 * @return the offspring choices
	 */
	List<OffspringForm> offspringChoices(OffspringForm baby);

	/**
	 * The egg moves of an offspring form.
	 *
	 * @param offspring the offspring form
	 * @return the egg-move ids
	 */
	Set<String> eggMoves(OffspringForm offspring);

	/**
	 * The form's abilities by priority bucket name
	 * ({@link ParentSnapshot.AbilitySlot#COMMON}, {@link ParentSnapshot.AbilitySlot#HIDDEN}).
	 *
	 * @param offspring the offspring form
	 * @return priority-bucket name to the form's abilities in that bucket
	 */
	Map<String, List<String>> abilitiesByPriority(OffspringForm offspring);

	/**
	 * Whether a species is flagged unbreedable.
	 *
	 * @param species species id
	 * @return true when the species is unbreedable
	 */
	boolean isUnbreedable(String species);

	/**
	 * A random offspring form allowed under the config, for random-species eggs.
	 *
	 * @param random the RNG
	 * @param config the live config snapshot
	 * @return the rolled form
	 */
	OffspringForm randomAllowed(RandomGenerator random, BreedingConfig.Snapshot config);

}
