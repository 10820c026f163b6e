// Stand-in for Cobblemon's PCStore: a player's PC, 30 boxes of 30 slots; its id is the player's UUID.
package com.cobblemon.mod.common.api.storage.pc;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokemon.PokemonGainedEvent;
import com.cobblemon.mod.common.api.storage.PokemonStore;
import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.UUID;

public class PCStore extends PokemonStore<Integer> {
    public static final int BOX_SIZE = 30;

    public PCStore(UUID playerUUID) {
        super(playerUUID, 30 * BOX_SIZE);
    }

    @Override
    public boolean isPlayerOwned() {
        return true;
    }

    @Override
    public boolean add(Pokemon pokemon) {
        boolean gained = !getUuid().equals(pokemon.getOwnerUUID());
        if (!super.add(pokemon)) return false;
        if (pokemon.getOriginalTrainer() == null) pokemon.setOriginalTrainer(getUuid().toString());
        if (gained) CobblemonEvents.POKEMON_GAINED.emit(new PokemonGainedEvent(getUuid()));
        return true;
    }
}
