package net.galvalor.brecher_breeding.egg;

/**
 * The single definition of an egg's hatch progress bar.
 */
public final class EggProgressBar {

    /** The Minecraft item-bar width. */
    public static final int FULL_WIDTH = 13;

    private EggProgressBar() {
    }

    /**
     * Whether an egg has a bar at all: an egg with no total has none.
     */
    public static boolean shown(int totalTicks) {
        return totalTicks > 0;
    }

    /** The fraction of progress left, {@code 1.0} when nothing has elapsed. */
    public static float left(int remainingTicks, int totalTicks) {
        if (totalTicks <= 0) {
            return 0.0f;
        }
        // Clamp so an out-of-range remaining count never yields a fraction outside [0, 1].
        return (float) Math.max(0, Math.min(totalTicks, remainingTicks)) / totalTicks;
    }

    /**
     * The bar width in pixels, from 0 to {@link #FULL_WIDTH}.
     */
    public static int width(int remainingTicks, int totalTicks) {
        return Math.round(FULL_WIDTH * left(remainingTicks, totalTicks));
    }
}
