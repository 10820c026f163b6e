package net.galvalor.brecher_breeding.config;

import java.util.Locale;
import java.util.Optional;

/**
 * Pure conversion between a config entry's typed value and the text shown in
 * the in-game settings editor. Free of every loader and Minecraft class.
 * <p>
 * Parsing is strict and range-checked here, in one place. Entries whose upper
 * bound is {@code >= 1e9} are presented as "at least {@code min}".
 */
public final class ConfigForm {

    /**
     * Upper bound on an accepted raw text entry. Longer input is rejected.
     */
    public static final int MAX_TEXT_LENGTH = 2048;

    private ConfigForm() {
    }

    /**
     * Renders a stored value for display: integral doubles are shown with one
     * decimal place, without exponent notation.
     */
    public static String format(final BreedingConfig.Spec spec, final Object value) {
        // A missing value is shown as the entry's default.
        final Object shown = value == null ? spec.defaultValue() : value;
        if (spec.kind() == BreedingConfig.Kind.DOUBLE && shown instanceof Number number) {
            final double d = number.doubleValue();
            // Whole numbers get one decimal without an exponent: 4 becomes "4.0" and 1e9 becomes
            // "1000000000.0" rather than "1.0E9". Values such as 0.05, NaN, or whole numbers of
            // magnitude 1e15 or more use Double.toString.
            return d == Math.rint(d) && Math.abs(d) < 1e15
                    ? String.format(Locale.ROOT, "%.1f", Double.valueOf(d))
                    : Double.toString(d);
        }
        return String.valueOf(shown);
    }

    /**
     * Parses entered text into a typed value, or empty when it is not a
     * well-formed, in-range value for the entry. Booleans accept
     * {@code true}/{@code false} case-insensitively. String entries are
     * length-capped.
     */
    public static Optional<Object> parse(final BreedingConfig.Spec spec, final String text) {
        // Null text becomes "", which parses to empty for BOOL, INT and DOUBLE. STRING checks the
        // untrimmed text itself.
        final String trimmed = text == null ? "" : text.trim();
        try {
            return switch (spec.kind()) {
                case BOOL -> trimmed.equalsIgnoreCase("true") ? Optional.of(Boolean.TRUE)
                        : trimmed.equalsIgnoreCase("false") ? Optional.of(Boolean.FALSE)
                        : Optional.empty();
                case INT -> {
                    // Parsed as long, so a value beyond int range fails the range test instead of
                    // wrapping. Text like "1.5" or a number beyond long range throws and yields
                    // empty.
                    final long value = Long.parseLong(trimmed);
                    yield (value < spec.min() || value > Math.min(spec.max(), Integer.MAX_VALUE))
                            ? Optional.empty()
                            : Optional.of(Integer.valueOf((int) value));
                }
                case DOUBLE -> {
                    // parseDouble also accepts forms like "1e3", "NaN" and "Infinity". isFinite
                    // rejects NaN, which would otherwise pass both comparisons because every
                    // comparison with NaN is false.
                    final double value = Double.parseDouble(trimmed);
                    yield (!Double.isFinite(value) || value < spec.min() || value > spec.max())
                            ? Optional.empty()
                            : Optional.of(Double.valueOf(value));
                }
                // String entries keep their original, untrimmed text. An empty string is accepted,
                // and only length is limited.
                case STRING -> text != null && text.length() <= MAX_TEXT_LENGTH
                        ? Optional.of(text) : Optional.empty();
            };
        } catch (final NumberFormatException notANumber) {
            // Only NumberFormatException is caught. Any other exception propagates.
            return Optional.empty();
        }
    }

    /**
     * A "min to max" range hint for numeric entries, or {@code ""} for entries
     * without numeric bounds (booleans and strings). Entries whose upper bound
     * is {@code >= 1e9} are hinted "at least min".
     */
    public static String rangeHint(final BreedingConfig.Spec spec) {
        if (spec.kind() != BreedingConfig.Kind.INT && spec.kind() != BreedingConfig.Kind.DOUBLE) {
            return "";
        }
        // Must match BreedingConfig.BIG. An entry bounded by BIG, such as
        // max_active_pastures_per_player (min -1), is hinted "at least -1".
        final boolean open = spec.max() >= 1e9D;
        // INT bounds show as whole numbers, for example "20". DOUBLE bounds go through format, so
        // egg_hatch_multiplier shows "0.001 to 1000.0".
        final String min = spec.kind() == BreedingConfig.Kind.INT
                ? Long.toString((long) spec.min())
                : format(spec, Double.valueOf(spec.min()));
        final String max = spec.kind() == BreedingConfig.Kind.INT
                ? Long.toString((long) spec.max())
                : format(spec, Double.valueOf(spec.max()));
        return open ? "at least " + min : min + " to " + max;
    }
}
