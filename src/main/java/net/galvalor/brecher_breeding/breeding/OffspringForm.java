package net.galvalor.brecher_breeding.breeding;

import java.util.Optional;

/**
 * One offspring form a pair may produce: its species and form ids with their
 * display names, its types, and its egg cycles.
 */
public record OffspringForm(
		String species,
		String speciesName,
		String formId,
		String formName,
		String primaryType,
		Optional<String> secondaryType,
		int eggCycles) {
}
