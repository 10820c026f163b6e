package net.galvalor.brecher_breeding.client;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.galvalor.brecher_breeding.Constants;
import net.galvalor.brecher_breeding.egg.EggMarker;
import net.galvalor.brecher_breeding.egg.EggTraits;

/**
 * Drives the egg's item marker icon from the traits the egg shows (shiny and
 * IVs), through the shared {@link EggMarker} composition. An egg that shows
 * no traits gets no marker.
 */
public final class EggMarkerIcon {

    private EggMarkerIcon() {
    }

    /** The float model-predicate this driver reads. */
    public static final class_2960 PREDICATE = Constants.id("marker");

    /** Resolves the driver value for {@code stack}. */
    public static float value(final class_1799 stack) {
        // An egg showing no traits passes an empty marker list, so iconValue decides the value for
        // "no marker" in the same place as for any other list.
        return EggMarker.iconValue(
                EggTraits.shown(stack)
                        .map(p -> EggMarker.of(p.shiny(), p.ivs()))
                        .orElse(List.of()));
    }
}
