// Stand-in for Cobblemon's FormData: a form of a species; what it leaves unset comes from the species.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.abilities.AbilityPool;
import com.cobblemon.mod.common.api.moves.Learnset;
import com.cobblemon.mod.common.api.pokemon.egg.EggGroup;
import com.cobblemon.mod.common.api.pokemon.evolution.Evolution;
import com.cobblemon.mod.common.api.types.ElementalType;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class FormData {
    private final String name;
    private final List<String> aspects;
    Species species;
    ElementalType primaryType;
    ElementalType secondaryType;
    AbilityPool abilities;
    Learnset moves;
    Set<EggGroup> eggGroups;
    Set<String> labels = Set.of();
    boolean ownTypes;

    public FormData(String name, List<String> aspects) {
        this.name = name;
        this.aspects = List.copyOf(aspects);
    }

    public String getName() {
        return name;
    }

    /** The form's own id: "normal" for the standard form, "alola" for Alola. */
    public String formOnlyShowdownId() {
        return name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
    }

    public String showdownId() {
        return species.showdownId() + (this == species.getStandardForm() ? "" : "-" + formOnlyShowdownId());
    }

    public Species getSpecies() {
        return species;
    }

    public List<String> getAspects() {
        return aspects;
    }

    public ElementalType getPrimaryType() {
        return ownTypes ? primaryType : species.getPrimaryType();
    }

    public ElementalType getSecondaryType() {
        return ownTypes ? secondaryType : species.getSecondaryType();
    }

    public AbilityPool getAbilities() {
        return abilities != null ? abilities : species.getAbilities();
    }

    public Learnset getMoves() {
        return moves != null ? moves : species.getMoves();
    }

    public Set<EggGroup> getEggGroups() {
        return eggGroups != null ? eggGroups : species.getEggGroups();
    }

    public Set<String> getLabels() {
        Set<String> all = new LinkedHashSet<>(species.getLabels());
        all.addAll(labels);
        return all;
    }

    /**
     * Always the species' evolutions in this stub; Cobblemon's FormData can hold its own and falls
     * back to the species' only when it has none.
     */
    public List<Evolution> getEvolutions() {
        return species.getEvolutions();
    }

    @Override
    public String toString() {
        return showdownId();
    }
}
