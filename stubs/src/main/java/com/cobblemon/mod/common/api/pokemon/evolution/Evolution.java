// Stand-in for Cobblemon's Evolution: the properties a Pokémon evolves into.
package com.cobblemon.mod.common.api.pokemon.evolution;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.pokemon.Pokemon;

public final class Evolution {
    private final PokemonProperties result;

    public Evolution(PokemonProperties result) {
        this.result = result;
    }

    public PokemonProperties getResult() {
        return result;
    }


    /** Evolves the Pokémon in place, whatever its level: the same object takes the result's species. */
    public void forceEvolve(Pokemon pokemon) {
        result.apply(pokemon);
        pokemon.onChange(null);
    }
}
