package net.galvalor.brecher_breeding.breeding;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * Mirror Herb: the holder learns egg moves known by the other parents in its
 * group. Egg moves are looked up on the holder's baby form
 * ({@link SpeciesFacts#babyOf}), not on its own species.
 */
public final class MirrorHerb {

	private MirrorHerb() {
	}

	/**
	 * Egg moves the Mirror Herb holder can be taught: known by another parent of
	 * the group, in the holder's baby egg-move list, and not already known by the
	 * holder.
	 *
	 * @param holder the parent holding the Mirror Herb
	 * @param otherParents the parents in the breeding group
	 * @param facts the seam resolving baby-form egg moves
	 * @return the teachable Mirror Herb egg moves
	 */
	public static Set<String> movesToTeach(ParentSnapshot holder, List<ParentSnapshot> otherParents, SpeciesFacts facts) {
		Set<String> teachable = new LinkedHashSet<>();
		// A parent without a Mirror Herb gets an empty set.
		if (!holder.holds(BreedingItems.MIRROR_HERB)) {
			return teachable;
		}
		Optional<OffspringForm> baby = facts.babyOf(holder);
		if (baby.isEmpty()) {
			return teachable;
		}
		Set<String> eggMoves = facts.eggMoves(baby.get());
		for (ParentSnapshot other : otherParents) {
			// The holder is skipped by id, so callers may pass the whole group including it.
			if (other.pokemonId().equals(holder.pokemonId())) {
				continue;
			}
			for (String move : other.knownMoves()) {
				// The set drops a move that several parents know and keeps first-seen order.
				if (eggMoves.contains(move) && !holder.knownMoves().contains(move)) {
					teachable.add(move);
				}
			}
		}
		return teachable;
	}

}
