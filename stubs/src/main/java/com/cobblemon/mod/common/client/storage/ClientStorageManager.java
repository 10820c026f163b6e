// Stand-in for Cobblemon's ClientStorageManager: the client's copy of the player's Pokémon storage.
package com.cobblemon.mod.common.client.storage;

public final class ClientStorageManager {
    private final ClientParty party = new ClientParty();

    public ClientParty getParty() {
        return party;
    }
}
