// Stand-in for Cobblemon's PokedexManager: a player's Pokédex; nothing in the stand-in host reads one, so
// obtaining a Pokémon records nothing.
package com.cobblemon.mod.common.api.pokedex;

import com.cobblemon.mod.common.pokemon.Pokemon;

public class PokedexManager {
    public void obtain(Pokemon pokemon) {
    }
}
