// Stand-in for Cobblemon's StringSpeciesFeature: a feature holding one text value.
package com.cobblemon.mod.common.api.pokemon.feature;

import com.cobblemon.mod.common.api.properties.CustomPokemonProperty;
import com.cobblemon.mod.common.pokemon.Pokemon;

public class StringSpeciesFeature implements SpeciesFeature, CustomPokemonProperty {
    private final String name;
    private String value;

    public StringSpeciesFeature(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public SpeciesFeature copy() {
        return new StringSpeciesFeature(name, value);
    }

    @Override
    public String asString() {
        return name + "=" + value;
    }

    /** Sets the Pokémon's own feature of this name; a species without it is left alone. */
    @Override
    public void apply(Pokemon pokemon) {
        if (pokemon.getFeature(name) instanceof StringSpeciesFeature own) {
            own.setValue(value);
            pokemon.markFeatureDirty(own);
            pokemon.updateAspects();
        }
    }

    @Override
    public boolean matches(Pokemon pokemon) {
        return pokemon.getFeature(name) instanceof StringSpeciesFeature own && own.getValue().equals(value);
    }

    @Override
    public String toString() {
        return asString();
    }
}
