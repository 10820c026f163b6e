// Stand-in for Cobblemon's SpeciesFeature: a named per-Pokémon trait that a species declares.
package com.cobblemon.mod.common.api.pokemon.feature;

public interface SpeciesFeature {
    String getName();

    /** A fresh copy, so Pokémon never share a feature object. */
    SpeciesFeature copy();
}
