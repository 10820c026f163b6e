// Stand-in for Cobblemon's StoreCoordinates: the store a Pokémon lives in and its slot there.
package com.cobblemon.mod.common.api.storage;

public record StoreCoordinates(PokemonStore<?> store, int position) {
    public PokemonStore<?> getStore() {
        return store;
    }

    public int getPosition() {
        return position;
    }
}
