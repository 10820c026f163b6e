package net.galvalor.brecher_breeding.config;

/** Range clamps for config values; a value that is not finite takes the fallback. */
public final class ConfigRanges {

    private ConfigRanges() {
    }

    public static double clamp(final double value, final double fallback, final double min, final double max) {
        if (!Double.isFinite(value)) {
            return fallback;
        }
        return Math.max(min, Math.min(max, value));
    }

    public static int clampInt(final double value, final int fallback, final int min, final int max) {
        if (!Double.isFinite(value)) {
            return fallback;
        }
        // The cast truncates toward zero and saturates at the int range before the bounds apply.
        return Math.max(min, Math.min(max, (int) value));
    }
}
