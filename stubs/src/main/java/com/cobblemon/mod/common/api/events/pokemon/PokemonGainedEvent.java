// Stand-in for Cobblemon's PokemonGainedEvent: a Pokémon entered a player's party or PC.
package com.cobblemon.mod.common.api.events.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.UUID;

public record PokemonGainedEvent(UUID playerId, Pokemon pokemon) {
    public UUID getPlayerId() {
        return playerId;
    }

    public Pokemon getPokemon() {
        return pokemon;
    }
}
