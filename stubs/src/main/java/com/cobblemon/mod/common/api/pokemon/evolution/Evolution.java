// Stand-in for Cobblemon's Evolution: a result and the level it needs (0: not by level).
package com.cobblemon.mod.common.api.pokemon.evolution;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.pokemon.Pokemon;

public final class Evolution {
    private final String id;
    private final PokemonProperties result;
    private final int level;

    public Evolution(String id, PokemonProperties result, int level) {
        this.id = id;
        this.result = result;
        this.level = level;
    }

    public String getId() {
        return id;
    }

    public PokemonProperties getResult() {
        return result;
    }

    public int getLevel() {
        return level;
    }

    /** Evolves the Pokémon in place, whatever its level: the same object takes the result's species. */
    public void forceEvolve(Pokemon pokemon) {
        result.apply(pokemon);
        pokemon.onChange(null);
    }
}
