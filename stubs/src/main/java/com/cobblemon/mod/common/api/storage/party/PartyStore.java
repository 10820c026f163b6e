// Stand-in for Cobblemon's PartyStore: six slots.
package com.cobblemon.mod.common.api.storage.party;

import com.cobblemon.mod.common.api.storage.PokemonStore;
import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.UUID;

public class PartyStore extends PokemonStore<Integer> {
    public PartyStore(UUID uuid) {
        super(uuid, 6);
    }

    public int occupied() {
        int count = 0;
        for (Pokemon ignored : this) count++;
        return count;
    }
}
