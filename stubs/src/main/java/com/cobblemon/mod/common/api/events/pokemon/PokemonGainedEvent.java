// Stand-in for Cobblemon's PokemonGainedEvent: a Pokémon entered a player's party or PC.
package com.cobblemon.mod.common.api.events.pokemon;

import java.util.UUID;

public record PokemonGainedEvent(UUID playerId) {
    public UUID getPlayerId() {
        return playerId;
    }
}
