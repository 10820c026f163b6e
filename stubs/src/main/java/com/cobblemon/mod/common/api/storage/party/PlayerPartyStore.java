// Stand-in for Cobblemon's PlayerPartyStore: a player's party; when it is full a new Pokémon goes to the PC.
package com.cobblemon.mod.common.api.storage.party;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokemon.PokemonGainedEvent;
import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.UUID;

public class PlayerPartyStore extends PartyStore {
    public PlayerPartyStore(UUID playerUUID) {
        super(playerUUID);
    }

    @Override
    public boolean isPlayerOwned() {
        return true;
    }

    /** Stores the Pokémon here, or in the owner's PC when the party is full. A Pokémon new to the player
     *  takes the player as original trainer, and POKEMON_GAINED is emitted. */
    @Override
    public boolean add(Pokemon pokemon) {
        if (get(pokemon.getUuid()) != null) return false;
        boolean gained = !getUuid().equals(pokemon.getOwnerUUID());
        if (occupied() >= size()) return Cobblemon.INSTANCE.getStorage().getPC(getUuid()).add(pokemon);
        if (pokemon.getOriginalTrainer() == null) pokemon.setOriginalTrainer(getUuid().toString());
        super.add(pokemon);
        if (gained) CobblemonEvents.POKEMON_GAINED.emit(new PokemonGainedEvent(getUuid()));
        return true;
    }
}
