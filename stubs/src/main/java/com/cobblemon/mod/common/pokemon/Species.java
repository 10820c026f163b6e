// Stand-in for Cobblemon's Species, filled from the shipped data (cobblemon/species.json).
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.abilities.AbilityPool;
import com.cobblemon.mod.common.api.moves.Learnset;
import com.cobblemon.mod.common.api.pokemon.egg.EggGroup;
import com.cobblemon.mod.common.api.pokemon.evolution.Evolution;
import com.cobblemon.mod.common.api.pokemon.evolution.PreEvolution;
import com.cobblemon.mod.common.api.types.ElementalType;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5250;

public final class Species {
    private final String name;
    private final String showdownId;
    private final FormData standardForm;
    final List<FormData> forms = new ArrayList<>();
    final List<Evolution> evolutions = new ArrayList<>();
    ElementalType primaryType;
    ElementalType secondaryType;
    float maleRatio;
    int eggCycles;
    Set<EggGroup> eggGroups;
    AbilityPool abilities;
    Learnset moves;
    Set<String> labels = Set.of();
    List<String> features = List.of();
    PreEvolution preEvolution;
    boolean implemented = true;

    public Species(String name, String showdownId) {
        this.name = name;
        this.showdownId = showdownId;
        this.standardForm = new FormData("Normal", List.of());
        standardForm.species = this;
    }

    public String getName() {
        return name;
    }

    public String showdownId() {
        return showdownId;
    }

    /**
     * Always in the cobblemon namespace in this stub, unlike Cobblemon, where a species keeps the
     * identifier its data was registered under.
     */
    public class_2960 getResourceIdentifier() {
        return class_2960.method_60655("cobblemon", showdownId());
    }

    public class_5250 getTranslatedName() {
        return class_2561.method_43471("cobblemon.species." + showdownId() + ".name");
    }

    public FormData getStandardForm() {
        return standardForm;
    }

    /** The alternate forms; empty when the species has only its standard form. */
    public List<FormData> getForms() {
        return forms;
    }

    /** The form with that id, else the standard form. */
    public FormData getFormByShowdownId(String id) {
        for (FormData form : forms) if (form.formOnlyShowdownId().equals(id)) return form;
        return standardForm;
    }

    public ElementalType getPrimaryType() {
        return primaryType;
    }

    public ElementalType getSecondaryType() {
        return secondaryType;
    }

    /** Share of males, -1 for genderless species. */
    public float getMaleRatio() {
        return maleRatio;
    }

    public int getEggCycles() {
        return eggCycles;
    }

    public Set<EggGroup> getEggGroups() {
        return eggGroups;
    }

    public AbilityPool getAbilities() {
        return abilities;
    }

    public Learnset getMoves() {
        return moves;
    }

    public Set<String> getLabels() {
        return labels;
    }

    /** Names of the species features its Pokémon carry. */
    public List<String> getFeatures() {
        return features;
    }

    public PreEvolution getPreEvolution() {
        return preEvolution;
    }

    public List<Evolution> getEvolutions() {
        return evolutions;
    }

    public boolean getImplemented() {
        return implemented;
    }

    @Override
    public String toString() {
        return showdownId();
    }
}
