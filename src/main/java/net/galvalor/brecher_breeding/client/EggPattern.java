package net.galvalor.brecher_breeding.client;

import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.galvalor.brecher_breeding.Constants;
import net.galvalor.brecher_breeding.egg.EggData;
import net.galvalor.brecher_breeding.egg.EggPresentation;
import net.galvalor.brecher_breeding.item.LegacyEggItem;
import net.galvalor.brecher_breeding.registry.LegacyIds;
import net.galvalor.brecher_breeding.registry.ModRegistries;

/**
 * The <em>pattern</em> an egg is rendered with. It is a pure function of the
 * egg's own inputs: the egg data component's {@link EggPresentation}, or for a
 * legacy egg its item path. It drives the egg model's {@code pattern}
 * predicate.
 */
public final class EggPattern {

    private EggPattern() {
    }

    /** The float model-predicate this driver reads. */
    public static final class_2960 PREDICATE = Constants.id("pattern");

    /** Single type, plain. */
    public static final float PLAIN = 0.0F;
    /** Dual-type, spotted. */
    public static final float SPOTTED = 1.0F / 3.0F;
    /** Manaphy. */
    public static final float MANAPHY = 2.0F / 3.0F;
    /** Unrecognised pattern. */
    public static final float UNKNOWN = 1.0F;

    /** The egg's pattern from its own inputs (pure). An egg with a data
     * component reads its precomputed {@link EggPresentation#pattern()}; a
     * legacy egg derives it from its item path; anything else is
     * {@link #UNKNOWN}. */
    public static EggPresentation.EggPattern of(final class_1799 stack) {
        // The data component is checked before the item type, so a legacy item that carries egg
        // data uses the precomputed presentation, not its path.
        final EggData data = stack.method_57824(ModRegistries.EGG_DATA.get());
        if (data != null) {
            return data.presentation().pattern();
        }
        // Legacy egg: manaphy_egg is its own pattern, otherwise the number of
        // types named by the path decides between plain and spotted.
        if (stack.method_7909() instanceof LegacyEggItem named) {
            final String path = named.legacyPath();
            if (path.equals("manaphy_egg")) {
                return EggPresentation.EggPattern.MANAPHY;
            }
            final int count = LegacyIds.typesOf(path).size();
            // Two or more types give spotted, exactly one gives plain, and none gives unknown. For
            // example, a path naming fire and flying is spotted.
            return count > 1
                    ? EggPresentation.EggPattern.SPOTTED
                    : (count == 1 ? EggPresentation.EggPattern.PLAIN : EggPresentation.EggPattern.UNKNOWN);
        }
        return EggPresentation.EggPattern.UNKNOWN;
    }

    /** The float value the predicate reads. */
    public static float value(final class_1799 stack) {
        // This switch has no default, so adding a pattern constant stops compilation here until
        // the new constant gets a float value. The floats are spaced evenly from 0 to 1.
        return switch (of(stack)) {
        case PLAIN -> PLAIN;
        case SPOTTED -> SPOTTED;
        case MANAPHY -> MANAPHY;
        case UNKNOWN -> UNKNOWN;
        };
    }
}
