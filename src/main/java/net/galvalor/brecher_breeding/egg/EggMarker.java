package net.galvalor.brecher_breeding.egg;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/** The traits an egg may show beside its name and on its icon, in display order. */
public enum EggMarker {
    SHINY("shiny", 0.25f),
    PERFECT_IVS("perfect_ivs", 0.75f);

    private final String key;
    /** Share of the icon value; the shares add up to 1, so each combination gets its own value. */
    private final float iconShare;

    EggMarker(String key, float iconShare) {
        this.key = key;
        this.iconShare = iconShare;
    }

    public String translationKey() {
        return "tooltip.brecher_breeding.egg.marker." + key;
    }

    /** Shiny first, then perfect IVs; an unknown shininess is not shiny. */
    public static List<EggMarker> of(Optional<Boolean> shiny, IvSpread ivs) {
        List<EggMarker> markers = new ArrayList<>(2);
        if (shiny.orElse(false)) {
            markers.add(SHINY);
        }
        if (ivs.isPerfect()) {
            markers.add(PERFECT_IVS);
        }
        return List.copyOf(markers);
    }

    /** The {@code brecher_breeding:marker} model predicate: 0 for none, 0.25 shiny, 0.75 perfect, 1 both. */
    public static float iconValue(List<EggMarker> markers) {
        float value = 0f;
        // Each marker counts once, however often the list repeats it.
        for (EggMarker marker : values()) {
            if (markers.contains(marker)) {
                value += marker.iconShare;
            }
        }
        return value;
    }
}
