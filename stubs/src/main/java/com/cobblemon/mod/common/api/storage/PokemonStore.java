// Stand-in for Cobblemon's PokemonStore: numbered slots; changes in it are emitted on its any-change observable.
package com.cobblemon.mod.common.api.storage;

import com.cobblemon.mod.common.api.reactive.SimpleObservable;
import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import kotlin.Unit;

public abstract class PokemonStore<P> implements Iterable<Pokemon> {
    private final UUID uuid;
    private final Pokemon[] slots;
    private final SimpleObservable<Unit> anyChangeObservable = new SimpleObservable<>();

    protected PokemonStore(UUID uuid, int size) {
        this.uuid = uuid;
        this.slots = new Pokemon[size];
    }

    public UUID getUuid() {
        return uuid;
    }

    /** The UUID of whoever owns what this store holds: a store's UUID is its owner's. */
    public UUID getOwnerUUID() {
        return uuid;
    }

    /** Whether this store belongs to a player (party or PC). */
    public boolean isPlayerOwned() {
        return false;
    }

    public SimpleObservable<Unit> getAnyChangeObservable() {
        return anyChangeObservable;
    }

    public int size() {
        return slots.length;
    }

    public Pokemon get(int slot) {
        return slot >= 0 && slot < slots.length ? slots[slot] : null;
    }

    public Pokemon get(UUID pokemonId) {
        for (Pokemon pokemon : slots) if (pokemon != null && pokemon.getUuid().equals(pokemonId)) return pokemon;
        return null;
    }

    /** Puts the Pokémon in the first free slot; false when full or already stored here. */
    public boolean add(Pokemon pokemon) {
        if (get(pokemon.getUuid()) != null) return false;
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null) {
                set(i, pokemon);
                return true;
            }
        }
        return false;
    }

    protected void set(int slot, Pokemon pokemon) {
        StoreCoordinates previous = pokemon.getStoreCoordinates().get();
        if (previous != null && previous.getStore() != this) previous.getStore().remove(pokemon);
        slots[slot] = pokemon;
        pokemon.getStoreCoordinates().set(new StoreCoordinates(this));
        anyChangeObservable.emit(Unit.INSTANCE);
    }

    public boolean remove(Pokemon pokemon) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == pokemon) {
                slots[i] = null;
                pokemon.getStoreCoordinates().set(null);
                anyChangeObservable.emit(Unit.INSTANCE);
                return true;
            }
        }
        return false;
    }

    /** The stored Pokémon, empty slots skipped. */
    @Override
    public Iterator<Pokemon> iterator() {
        List<Pokemon> stored = new ArrayList<>();
        for (Pokemon pokemon : slots) if (pokemon != null) stored.add(pokemon);
        return stored.iterator();
    }
}
