package net.galvalor.brecher_breeding.migration;

import java.util.Locale;
import java.util.Optional;
import java.util.regex.Pattern;

/**
 * Registry-free shape classification for legacy egg fields, kept out of
 * {@link LegacyEggMigrator}.
 */
public final class LegacyClassifier {
	private LegacyClassifier() {
	}

	/**
	 * Shape of a legacy egg's stored property data.
	 */
	public enum Kind {
		/**
		 * Plaintext in the properties component.
		 */
		PLAINTEXT_COMPONENT,

		/**
		 * Plaintext in the egg info component.
		 */
		PLAINTEXT_EGG_INFO,

		/**
		 * Egg info written by a major version of 2 or higher, treated as encrypted.
		 */
		ENCRYPTED,

		/**
		 * Neither a property string nor egg info present.
		 */
		EMPTY
	}

	/**
	 * True only when the leading species token is "random".
	 */
	public static boolean isRandom(String propertyString) {
		// This uses speciesToken's validation, so a null, blank or malformed string is never
		// random.
		return speciesToken(propertyString).filter("random"::equals).isPresent();
	}

	/** Valid leading species token; anything containing '=' is rejected separately. */
	private static final Pattern SPECIES_TOKEN = Pattern.compile("[a-z0-9_:]+");

	/**
	 * Field-presence classification: properties / eggInfo / legacyVersion.
	 * Plaintext properties always win over the version field.
	 */
	public static Kind classify(String properties, String eggInfo, String legacyVersion) {
		if (properties != null && !properties.isBlank()) {
			return Kind.PLAINTEXT_COMPONENT;
		}
		if (eggInfo != null && !eggInfo.isBlank()) {
			// The version is read only when egg info is present; egg info with a missing or sub-2
			// version is plaintext.
			return isAtLeast2(legacyVersion) ? Kind.ENCRYPTED : Kind.PLAINTEXT_EGG_INFO;
		}
		return Kind.EMPTY;
	}

	/**
	 * Numeric compare on the major version only (2, 2.0.5, 2.10); unparsable
	 * versions count as below 2.
	 */
	static boolean isAtLeast2(String legacyVersion) {
		if (legacyVersion == null) {
			return false;
		}
		String trimmed = legacyVersion.trim();
		int dot = trimmed.indexOf('.');
		// Only the text before the first dot counts: "2.10" gives 2, " 3 " gives 3, and "v2" fails
		// to parse and counts as below 2.
		String major = dot < 0 ? trimmed : trimmed.substring(0, dot);
		try {
			return Integer.parseInt(major) >= 2;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * The lower-cased leading token of a property string, when valid.
	 */
	public static Optional<String> speciesToken(String properties) {
		if (properties == null) {
			return Optional.empty();
		}
		String stripped = properties.strip();
		if (stripped.isEmpty()) {
			return Optional.empty();
		}
		int space = stripped.indexOf(' ');
		// Only a space ends the token, so a tab after the species makes the token fail the
		// pattern. Lower-casing happens before the match, so "Pikachu" yields "pikachu".
		String token = (space < 0 ? stripped : stripped.substring(0, space)).toLowerCase(Locale.ROOT);
		if (token.contains("=") || !SPECIES_TOKEN.matcher(token).matches()) {
			return Optional.empty();
		}
		return Optional.of(token);
	}
}
