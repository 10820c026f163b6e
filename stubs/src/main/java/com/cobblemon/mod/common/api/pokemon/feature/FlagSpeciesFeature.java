// Stand-in for Cobblemon's FlagSpeciesFeature: an on/off feature; when on, its name is an aspect.
package com.cobblemon.mod.common.api.pokemon.feature;

import com.cobblemon.mod.common.api.properties.CustomPokemonProperty;
import com.cobblemon.mod.common.pokemon.Pokemon;

public class FlagSpeciesFeature implements SpeciesFeature, CustomPokemonProperty {
    private final String name;
    private boolean enabled;

    public FlagSpeciesFeature(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }

    @Override
    public String getName() {
        return name;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public SpeciesFeature copy() {
        return new FlagSpeciesFeature(name, enabled);
    }

    @Override
    public String asString() {
        return name + "=" + enabled;
    }

    /** Sets the Pokémon's own feature of this name; a species without it is left alone. */
    @Override
    public void apply(Pokemon pokemon) {
        if (pokemon.getFeature(name) instanceof FlagSpeciesFeature own) {
            own.setEnabled(enabled);
            pokemon.markFeatureDirty(own);
            pokemon.updateAspects();
        }
    }

    @Override
    public boolean matches(Pokemon pokemon) {
        return pokemon.getFeature(name) instanceof FlagSpeciesFeature own && own.getEnabled() == enabled;
    }

    @Override
    public String toString() {
        return asString();
    }
}
