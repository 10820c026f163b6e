// Stand-in for Cobblemon's StoreCoordinates: the store a Pokémon lives in.
package com.cobblemon.mod.common.api.storage;

public record StoreCoordinates(PokemonStore<?> store) {
    public PokemonStore<?> getStore() {
        return store;
    }
}
