package net.galvalor.brecher_breeding.egg;

import io.netty.buffer.ByteBuf;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Objects;

import net.minecraft.class_1799;
import net.minecraft.class_9135;
import net.minecraft.class_9139;
import net.galvalor.brecher_breeding.registry.ModRegistries;

/**
 * An egg's incubation stamp: the speed at that moment, where the figure came from, and the
 * game time it was taken.
 */
public record EggIncubation(double speed, String source, long gameTime) {

    public static final String INCUBATOR = "incubator";
    public static final String NEEDS_INCUBATOR = "needs_incubator";

    /** How many ticks of game time either side of now a stamp still counts as current. */
    public static final long CURRENT_TICKS = 60;

    public static final class_9139<ByteBuf, EggIncubation> STREAM_CODEC =
            class_9139.method_56436(
                    class_9135.field_48553, EggIncubation::speed,
                    class_9135.method_56364(64), EggIncubation::source,
                    class_9135.field_48551, EggIncubation::gameTime,
                    EggIncubation::new);

    /**
     * STREAM_CODEC builds through this constructor, so decoded stamps get the same speed fallback;
     * a null source throws NullPointerException.
     */
    public EggIncubation {
        // A non-finite or non-positive speed falls back to 1.
        if (!Double.isFinite(speed) || speed <= 0.0) {
            speed = 1.0;
        }
        source = Objects.requireNonNull(source, "source");
    }

    /** Stamps the egg with its current incubation speed, source and game time. */
    public static void stamp(class_1799 egg, double speed, String source, long gameTime) {
        egg.method_57379(ModRegistries.EGG_INCUBATION.get(),
                new EggIncubation(speed, source, gameTime));
    }

    /** The canonical rendering of a multiplier: rounded half-up to two places, trailing zeros
     *  removed. */
    public static String factor(double speedMultiplier) {
        // Examples: 1.005 gives "1.01", 2.0 gives "2", and 10.0 gives "10" rather than "1E+1". A
        // NaN or infinite multiplier throws NumberFormatException.
        return BigDecimal.valueOf(speedMultiplier)
                .setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /** Whether the stamp lies within {@link #CURRENT_TICKS} of the given game time. */
    public boolean isCurrent(long gameTime) {
        // Both ends are inclusive: a stamp taken at 1000 is current for game times 940 to 1060.
        return this.gameTime >= gameTime - CURRENT_TICKS
                && this.gameTime <= gameTime + CURRENT_TICKS;
    }
}
