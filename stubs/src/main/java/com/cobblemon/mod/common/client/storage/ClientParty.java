// Stand-in for Cobblemon's ClientParty: the client's copy of the player's six party slots (null for an empty one),
// filled by the host as the server syncs the party.
package com.cobblemon.mod.common.client.storage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import com.cobblemon.mod.common.pokemon.Pokemon;

public final class ClientParty {
    private final List<Pokemon> slots = new ArrayList<>(Collections.nCopies(6, null));

    public List<Pokemon> getSlots() {
        return slots;
    }

    /** The party Pokémon with this id, null if none. */
    public Pokemon findByUUID(UUID uuid) {
        return slots.stream().filter(p -> p != null && p.getUuid().equals(uuid)).findFirst().orElse(null);
    }
}
